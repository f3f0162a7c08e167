package com.zalmevik.hitv.hicloud.util;

import android.util.Base64;

import com.zalmevik.hitv.hicloud.bean.chca.Resolution;
import com.zalmevik.hitv.logging.HiLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Small helpers shared by the cloud services.
 */
public class SDKUtil {

	public static boolean isEmpty(String str) {
		// Whitespace counts as content: " " is not empty.
		return str == null || str.length() == 0;
	}

	public static void log(String tag, String msg) {
		HiLog.d(tag, msg);
	}

	/**
	 * URL-encodes a query value in UTF-8; null becomes "".
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this unencoded fallback is not reached in practice.
			return value;
		}
	}

	/**
	 * Base64 text of the bytes, without line breaks.
	 */
	public static String encodeToString(byte[] data) {
		// NO_WRAP matters: the default flags insert a line break every 76 characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Joins the items with the separator, e.g. ["a","b"] and "*" give "a*b"; a null list gives "".
	 */
	public static String join(java.util.List<String> list, String separator) {
		// An empty list also gives "".
		return list == null ? "" : android.text.TextUtils.join(separator, list);
	}

	/**
	 * Writes the named fields of each item as a JSON array of objects, e.g.
	 * [{"packageName":"a.b","versionCode":3}]. Fields are read from the item's class or its superclasses.
	 */
	public static String formatList(java.util.List<?> list, String[] fields) {
		org.json.JSONArray array = new org.json.JSONArray();
		// A null list gives "[]". A null item throws at getClass(). A field found in no class is
		// left out of that object.
		for (Object item : list == null ? java.util.Collections.emptyList() : list) {
			org.json.JSONObject object = new org.json.JSONObject();
			for (String name : fields) {
				for (Class<?> type = item.getClass(); type != null; type = type.getSuperclass()) {
					try {
						java.lang.reflect.Field field = type.getDeclaredField(name);
						field.setAccessible(true);
						object.put(name, field.get(item));
						// Stops at the nearest class that declares the name, so a subclass field
						// hides a superclass field of the same name. A null value leaves the key
						// out, since JSONObject.put removes a key put with null.
						break;
					} catch (Exception e) {
						// not declared here: look in the superclass
					}
				}
			}
			array.put(object);
		}
		return array.toString();
	}

	/**
	 * AES/CBC with the MD5 of key as the AES key. Mode 0 encrypts text to Base64 (random IV first),
	 * any other mode decrypts such a text. Returns null when text is null or the text can't be read.
	 */
	public static String crypt(int mode, String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			// MD5 always yields 16 bytes, so the key is AES-128 whatever the length of key.
			javax.crypto.spec.SecretKeySpec secret = new javax.crypto.spec.SecretKeySpec(
					java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			if (mode == 0) {
				byte[] iv = new byte[16];
				// A fresh IV per call: the same text encrypts differently each time.
				new java.security.SecureRandom().nextBytes(iv);
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secret, new javax.crypto.spec.IvParameterSpec(iv));
				byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
				// Layout is IV (16 bytes) then ciphertext. E.g. 5 bytes of text pad to 16, giving
				// 32 bytes and 44 Base64 characters.
				byte[] out = java.util.Arrays.copyOf(iv, 16 + sealed.length);
				System.arraycopy(sealed, 0, out, 16, sealed.length);
				return Base64.encodeToString(out, Base64.NO_WRAP);
			}
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			// Input under 16 bytes, a wrong key or altered bytes throw here and end as null.
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secret, new javax.crypto.spec.IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			log("SDKUtil", "crypt failed: " + e);
			return null;
		}
	}

	/**
	 * The resolutions as XML, e.g. &lt;resolutions&gt;&lt;resolution&gt;&lt;width&gt;1920&lt;/width&gt;
	 * &lt;height&gt;1080&lt;/height&gt;&lt;/resolution&gt;&lt;/resolutions&gt;; "" for none.
	 */
	public static String a(List<Resolution> resolutions) {
		// Only a null list gives ""; an empty list gives "<resolutions></resolutions>".
		if (resolutions == null) {
			return "";
		}
		StringBuilder xml = new StringBuilder("<resolutions>");
		for (Resolution resolution : resolutions) {
			xml.append("<resolution><width>").append(resolution.getWidth()).append("</width><height>")
					.append(resolution.getHeight()).append("</height></resolution>");
		}
		return xml.append("</resolutions>").toString();
	}
}
