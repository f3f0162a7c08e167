/*
 * Builds a PrizeDetailReply from the XML string in content with an Android pull parser and stores
 * it in result. Top-level tags such as resultCode, the recommend fields and allowExchange are
 * written straight onto the reply. prizeInfo and subscriberInfo each open a fresh object that
 * their child tags fill and that is attached when the element closes. The walk ends at the closing
 * root tag or at the first exception.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PrizeDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.PrizeInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PrizeDetailParser extends ResponseParser {

	final String resultCodeTag = "resultCode";
	final String prizeInfoTag = "prizeInfo";
	final String prizeIdTag = "prizeId";
	final String descriptionTag = "description";
	final String scoreTag = "score";
	final String leftNumTag = "leftNum";

	final String subscriberInfoTag = "subscriberInfo";
	final String subscriberNameTag = "subscriberName";
	final String telNumberTag = "telNumber";
	final String provinceTag = "province";
	final String cityTag = "city";
	final String addressTag = "address";

	final String recommendNameTag = "recommendName";
	final String recommendPictureTag = "recommendPicture";
	final String recommendTypeTag = "recommendType";
	final String recommendContentIdTag = "recommendContentId";
	final String allowExchangeTag = "allowExchange";

	/**
	 * Always handed out as result, so fields set before a parse failure are still visible to the
	 * caller.
	 */
	PrizeDetailReply reply = new PrizeDetailReply();
	/**
	 * Filled by prizeId, description, score and leftNum, and attached to the reply on the closing
	 * prizeInfo tag.
	 */
	PrizeInfo currentPrize;
	/**
	 * Holds the subscriber fields and stays null until a subscriberInfo start tag creates it.
	 */
	AddressInfoReply addressInfo;

	public PrizeDetailParser() {
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)) {
			result = reply;
			return;
		}

		Reader reader = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			reader = new StringReader(content);
			parser.setInput(reader);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
				text = "";
				switch (eventType) {
				case XmlPullParser.END_TAG:
					String name_end = parser.getName();
					// Only the closing root tag ends the loop early; there is no count check, so
					// every element up to it is read.
					if (name_end.equalsIgnoreCase("root")) {
						finished = true;
						break;
					} else if (name_end.equalsIgnoreCase(subscriberInfoTag)) {
						// The address and prize objects reach the reply only on their closing
						// tags, so a failure while reading their children leaves the reply without
						// them.
						reply.setAddressInfo(addressInfo);
					} else if (name_end.equalsIgnoreCase(prizeInfoTag)) {
						reply.setPrizeInfo(currentPrize);
					}

					break;
				case XmlPullParser.START_TAG:
					String name_start = parser.getName();
					if (name_start.equalsIgnoreCase("error_code")) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorCode(text);
					} else if (name_start.equalsIgnoreCase("error_name")) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorName(text);
					} else if (name_start.equalsIgnoreCase(resultCodeTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						reply.setResult(text);
					} else if (name_start.equalsIgnoreCase(recommendNameTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						reply.setRecommendName(text);
					} else if (name_start
							.equalsIgnoreCase(recommendPictureTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						reply.setRecommendPicture(text);
					} else if (name_start.equalsIgnoreCase(recommendTypeTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						// An empty or non-numeric recommendType such as "abc" makes parseInt throw
						// and ends parsing in the catch, so later tags such as allowExchange are
						// never read.
						int type = Integer.parseInt(text);
						reply.setRecommendType(type);
					} else if (name_start
							.equalsIgnoreCase(recommendContentIdTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						reply.setRecommendContentId(text);
					} else if (name_start.equalsIgnoreCase(allowExchangeTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						int exchange = Integer.parseInt(text);
						reply.setAllowExchange(exchange);
					}

					else if (name_start.equalsIgnoreCase(subscriberInfoTag)) {
						// A new object is made at each subscriberInfo start. With two blocks, the
						// second one's closing tag replaces the address attached by the first.
						addressInfo = new AddressInfoReply();
					} else if (name_start.equalsIgnoreCase(subscriberNameTag)) {
						// These setters need subscriberInfo to have opened first. A subscriberName
						// before it finds addressInfo null, and the NullPointerException ends
						// parsing through the catch.
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						addressInfo.setNickName(text);
					} else if (name_start.equalsIgnoreCase(telNumberTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						addressInfo.setTelNumber(text);
					} else if (name_start.equalsIgnoreCase(provinceTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						addressInfo.setProvince(text);
					} else if (name_start.equalsIgnoreCase(cityTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						addressInfo.setCity(text);
					} else if (name_start.equalsIgnoreCase(addressTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						addressInfo.setAddress(text);
					} else if (name_start.equalsIgnoreCase(prizeInfoTag)) {
						// The same ordering rule applies here: prizeId, description, score and
						// leftNum must follow a prizeInfo start, or currentPrize is null and
						// parsing stops.
						currentPrize = new PrizeInfo();
					} else if (name_start.equalsIgnoreCase(prizeIdTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						currentPrize.setPrizeId(text);
					} else if (name_start.equalsIgnoreCase(descriptionTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						currentPrize.setDescription(text);
					} else if (name_start.equalsIgnoreCase(scoreTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						// score is stored as the prize's credits after trimming, so " 300 "
						// becomes 300.
						currentPrize.setCredits(Integer.parseInt(text));
					} else if (name_start.equalsIgnoreCase(leftNumTag)) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						currentPrize.setLeftNum(Integer.parseInt(text));
					}
					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			// Logs the failure and falls through to close the reader and set result, so the caller
			// gets a partly filled reply instead of an exception.
			e.printStackTrace();
			Log.e("DataParser", "error in parse data");

		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("DataParser", "error in parse data");
				}
		}
		result = reply;
	}

}
