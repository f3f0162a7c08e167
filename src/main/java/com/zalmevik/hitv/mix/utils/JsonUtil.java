/*
 * Checks API replies shaped as a root object with a data object that may carry errorCode and
 * errorDesc. isReponseValid is true only when data parses and has no errorCode. getErrorCode
 * returns that code as a string, or null when it is absent or parsing fails.
 */
package com.zalmevik.hitv.mix.utils;

import com.zalmevik.hitv.logging.HiLog;

import org.json.JSONObject;

public class JsonUtil {
	public static boolean isReponseValid(String json) {
		boolean result = false;
		JSONObject jObject;
		try {
			JSONObject root = new JSONObject(json);
			jObject = root.getJSONObject("data");
			if (!jObject.has("errorCode")) {
				result = true;
			} else {
				HiLog.d("JsonUtil", "==================errorCode: " +
						jObject.getString("errorCode"));
				// getString throws when errorDesc is missing; the catch then keeps the result
				// false.
				HiLog.d("JsonUtil", "==================errorDesc: " + jObject.getString("errorDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String getErrorCode(String json) {
		JSONObject jObject;
		String errorCode = null;
		try {
			JSONObject root = new JSONObject(json);
			jObject = root.getJSONObject("data");
			if (jObject.has("errorCode")) {
				HiLog.d("JsonUtil", "==================errorCode: " +
						jObject.getString("errorCode"));
				// errorDesc may be missing, so it is read without throwing and errorCode is
				// still set.
				HiLog.d("JsonUtil", "==================errorDesc: " + jObject.optString("errorDesc"));
				errorCode = jObject.getString("errorCode");
			}
		} catch (Exception e) {
		}
		return errorCode;
	}
}
