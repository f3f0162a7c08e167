/*
 * Reads payment and recharge JSON replies into beans: read turns the text into a JSONObject,
 * CatalogJsonParser.parseStatus sets the status and error, and the methods then copy their own
 * fields. parseChannelUrl builds on parseRechargeResult and adds one more field.
 */
package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.recharge.PayResult;
import com.zalmevik.hitv.hicloud.bean.recharge.PaymentInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.RechargeResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON replies of the pay/ calls; null for an empty reply, IOException for bad JSON.
 */
public class PaymentJsonParser {

	public static PaymentInfo parsePaymentInfo(String json) throws IOException {
		JSONObject obj = read(json);
		if (obj == null) {
			return null;
		}
		PaymentInfo info = new PaymentInfo();
		CatalogJsonParser.parseStatus(obj, info);
		info.setMinAmount(obj.optLong("minAmount"));
		info.setMaxAmount(obj.optLong("maxAmount"));
		List<String> channels = new ArrayList<String>();
		JSONArray array = obj.optJSONArray("payChannels");
		// An absent payChannels gives an empty list; entries that are not strings are kept in
		// their text form via optString.
		for (int i = 0; array != null && i < array.length(); i++) {
			channels.add(array.optString(i));
		}
		info.setPayChannels(channels);
		return info;
	}

	public static RechargeResult parseRechargeResult(String json) throws IOException {
		JSONObject obj = read(json);
		if (obj == null) {
			return null;
		}
		RechargeResult result = new RechargeResult();
		CatalogJsonParser.parseStatus(obj, result);
		result.setOrderId(obj.optString("orderId"));
		// A missing paid member reads as false.
		result.setPaid(obj.optBoolean("paid"));
		return result;
	}

	public static RechargeResult parseChannelUrl(String json) throws IOException {
		RechargeResult result = parseRechargeResult(json);
		if (result != null) {
			// read cannot return null or throw here: parseRechargeResult just parsed the same text
			// successfully, so the second parse only fetches channelUrl.
			result.setChannelUrl(read(json).optString("channelUrl"));
		}
		return result;
	}

	public static PayResult parsePayResult(String json) throws IOException {
		JSONObject obj = read(json);
		if (obj == null) {
			return null;
		}
		PayResult result = new PayResult();
		CatalogJsonParser.parseStatus(obj, result);
		result.setTradeNo(obj.optString("tradeNo"));
		result.setPaid(obj.optBoolean("paid"));
		return result;
	}

	private static JSONObject read(String json) throws IOException {
		// Empty or null text maps to null so that every caller can return null for an empty reply.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
