/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the given key
 * and IV, then turns the ciphertext into text with SDKUtil.byte2string.
 */
package com.zalmevik.hitv.mix.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	public String Encrypt(String sSrc, String enKey,String ivParam) {
		String strResult = "";
		// Empty input returns an empty string without building a cipher.
		if(SDKUtil.isEmpty(sSrc)) return strResult;
		try {
			byte[] raw = enKey.getBytes("UTF-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			
			IvParameterSpec iv = new IvParameterSpec(ivParam.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
			
			strResult = SDKUtil.byte2string(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null, such as a key that is not 16, 24 or 32 bytes long.
			strResult = null;
		}
		return strResult;
	}
	

}
