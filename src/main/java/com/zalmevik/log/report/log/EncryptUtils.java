package com.zalmevik.log.report.log;

import com.zalmevik.log.report.common.LogConstants;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the uploaded logs. The key is the library's secret (LogConstants.APP_SECRET) as the
 * app gives it, its bytes fitted to an AES-128 key (zero-padded or cut to 16).
 */
public class EncryptUtils {

	public static byte[] AESEncrypt(byte[] src) {
		try {
			// Copying to 16 bytes zero-pads a shorter secret and drops bytes past the 16th, so
			// secrets that differ only after byte 16 give the same key.
			byte[] raw = Arrays.copyOf(LogConstants.APP_SECRET.getBytes("UTF-8"), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null for any failure, not an exception.
			return null;
		}
	}

	// The text is carried one byte per char (ISO-8859-1), as the callers measure the result.
	public static String AESEncrypt(String src) {
		try {
			// ISO-8859-1 maps each byte to one char and back, so the result's length equals the
			// ciphertext length, a multiple of 16; chars above U+00FF in src become '?'.
			byte[] encrypted = AESEncrypt(src.getBytes("ISO-8859-1"));
			return encrypted == null ? null : new String(encrypted, "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
