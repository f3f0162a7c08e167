/*
 * Checks a server signature embedded in a response text. applySignatureResult finds the
 * signatureServer element and passes it to verifySignature. That method removes the element from
 * the text, hashes what is left with MD5, decrypts the element's content with the given key, and
 * compares the two after both go through bytesToString. The signature content is then replaced by
 * 0 on a match and by 1 otherwise. getPublicKey builds the embedded key once and caches it in a
 * static field.
 */
package com.zalmevik.hitv.hicloud.http;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class RsaSignatureUtil {

	private static PublicKey publicKey = null;
	private static PrivateKey privateKey = null;

	private static PublicKey buildPublicKey() throws Exception {
		String publicKeyBase64Text = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";

		byte[] keyBytes = Base64.decode(publicKeyBase64Text, 0);

		KeyFactory keyFact = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		PublicKey publicKey = keyFact.generatePublic(x509KeySpec);

		return publicKey;
	}
	
	/**
	 * Lazy init with a second check under the class lock, so only one thread builds the key. If
	 * building fails, the error is only printed and null is returned, and the next call tries
	 * again.
	 */
	public static PublicKey getPublicKey(){
		if(null == publicKey){
			synchronized (RsaSignatureUtil.class){
				if(null == publicKey){
					try {
						publicKey = buildPublicKey();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return publicKey;
	}

	public static String decryptToString(String cipherKey, Key decryptKey)
			throws Exception {

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, decryptKey);
		byte[] decryptedKeyBytes = cipher.doFinal(Base64.decode(cipherKey, 0));

		return bytesToString(decryptedKeyBytes);
	}

	/**
	 * Appends each byte's signed decimal value with no separator; for example, bytes {1, -2} give
	 * "1-2". Both the digest and the decrypted signature go through this method, so the comparison
	 * uses the same format on each side.
	 */
	public static String bytesToString(byte[] arr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public static boolean verifySignature(PublicKey key, String palinText,
			 String signatureTxt, String decryptSign ) throws Exception {
		if (key != null) {
			// The whole element, tags included, is cut out before hashing, because the digest
			// covers the text without its signature.
			String txtToSign = palinText.replace(signatureTxt, "");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			byte[] digestBin = md.digest(txtToSign.getBytes());
			String digestStr = bytesToString(digestBin);
			String decryptSignatureDigestStr = decryptToString(decryptSign , key);
			if (decryptSignatureDigestStr.equals(digestStr)) {
					return true;
			}
		}
		
		return false;
	}

	public static String applySignatureResult(String plainText,PublicKey key){
		Pattern signatureTxtRegex = Pattern.compile("<signatureServer>(.*?)</signatureServer>");
		Matcher matcher = signatureTxtRegex.matcher(plainText);
		String firstGroupText = null;
		String signatureText = null;
		// Each match overwrites the last, so if the text holds several signature elements only the
		// final one is checked.
		while (matcher.find()) {
			firstGroupText = matcher.group();
			signatureText = matcher.group(1);
		}
    
		String reuslt;
		// 1、验签成功 2、验签失败 3、无验签串
		try {
			if(null != signatureText){
				if(verifySignature(key, plainText, firstGroupText , signatureText)){
					// String.replace changes every occurrence of the signature string in the text,
					// not just the one inside the element.
					reuslt = plainText.replace(signatureText, "0");
				}else{
					reuslt = plainText.replace(signatureText, "1");
				}
			}else{
				reuslt = plainText;
			}
		} catch (Exception e) {
			// Only verifySignature can throw here, and it runs only when signatureText is set, so
			// this replace always has a value to work with.
			reuslt = plainText.replace(signatureText, "1");
			e.printStackTrace();
		}
		return reuslt;
	}
}
