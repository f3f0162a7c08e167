package com.zalmevik.hitv.hicloud.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption of request values, as Base64 text.
 */
public class AesCipher {

	/**
	 * Encrypts the text with the key (16, 24 or 32 UTF-8 bytes) and the 16-byte IV; "" for empty
	 * text, null when the key or IV is unusable.
	 */
	public String encrypt(String text, String key, String iv) {
		if (SDKUtil.isEmpty(text)) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			return SDKUtil.encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			SDKUtil.log("HiCloudSDK", "encrypt failed: " + e);
			return null;
		}
	}
}
