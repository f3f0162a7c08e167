package com.zalmevik.hitv.hicloud.util;

import com.zalmevik.hitv.mix.util.AESUtil;

/**
 * The SDK's name for AESUtil: AES/CBC/PKCS5Padding encryption of request values.
 */
public class AesCipher extends AESUtil {

	/**
	 * Encrypt is AESUtil's own method; this only gives it a lower-case name.
	 */
	public String encrypt(String text, String key, String iv) {
		return Encrypt(text, key, iv);
	}
}
