/*
 * Hashes the text given to the constructor anew on each compute call, and returns an empty string
 * if hashing fails.
 */
package com.zalmevik.log.report.util;

import java.security.MessageDigest;

/**
 * MD5 of a text's UTF-8 bytes, as lower-case hex.
 */
public class MD5 {
	private String data;

	public MD5(String data) {
		this.data = data;
	}

	public String compute() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte to two digits, e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
