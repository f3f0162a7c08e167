/*
 * Turns an XML activity-config response held in the inherited content string into an
 * ActivityConfigReply and stores it in result. The constructor creates the reply up front, so
 * parse hands back that same object in every case: empty content, a complete read, or a read cut
 * short by an exception. Error tags fill a shared ErrorInfo that is created on first use, and the
 * other known tags set fields on the reply. The loop stops at the end of the document or at the
 * closing root tag, whichever comes first.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.ActivityConfigReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Title:ActivityConfigParser</p>
 * <p>Description:The parser to parse activity config response string to bean
 * {@link ActivityConfigReply}.</p>
 */
public class ActivityConfigParser extends ResponseParser {

	/**
	 * Tag names are compared with equalsIgnoreCase, so the mixed casing of the show-activity tag
	 * matches "showActivity" in any casing.
	 */
	final String resultCodeTag = "resultCode";
	//活动是否展示标签（非0即展示）
	final String showActivityTag = "showACtivity";
	final String scoreToastTag = "scoreToast";
	final String errorCodeTag = "errorCode";
	final String errorDescTag = "errorDesc";
	
	ActivityConfigReply configReply;


	public ActivityConfigParser() {
		configReply = new ActivityConfigReply();
	}

	@Override
	public void parse() {
		// Empty content skips the XML reader entirely and returns the reply with its default
		// values.
		if (SDKUtil.isEmpty(content)){
			result = configReply;
			return;
		}
		XmlPullParser parser = null;
		StringReader reader = null;
		try {
			parser = Xml.newPullParser();
			reader = new StringReader(content);
			parser.setInput(reader);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT && !finished) {
				// Reset on every event so a value read for one tag cannot carry over into the next
				// event.
				text = "";
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					if (strName.equalsIgnoreCase(errorCodeTag)) {
						// nextText leaves the parser on this element's end tag, so the next() at
						// the bottom of the loop steps past it and the END_TAG branch never sees
						// these leaf elements.
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						// Created only on first use, so errorCode and errorDesc end up in the same
						// ErrorInfo whichever comes first.
						errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
						errorInfo.setErrorCode(text);
						break;
					} else if (strName.equalsIgnoreCase(errorDescTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
						errorInfo.setErrorName(text);
						break;
					} else if (strName.equalsIgnoreCase(resultCodeTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						configReply.setResult(text);
						break;
					} else if (strName.equalsIgnoreCase(showActivityTag)){
						// An empty value skips the setter and leaves the reply's default. A value
						// that fails to parse keeps 0 and turns the activity off: "2" gives on,
						// while "0", "abc" or an untrimmed " 1" give off.
						int showActivity = 0;
						text = parser.nextText();
						if (!TextUtils.isEmpty(text)){
							try {
								showActivity = Integer.parseInt(text);
							} catch (Exception ex){
								ex.printStackTrace();
							}
							configReply.setActivityOn((showActivity != 0));
						}
					} else if (strName.equalsIgnoreCase(scoreToastTag)){
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						configReply.setToastMsg(text);
					}

					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					// The closing root tag ends the loop even if more content follows it.
					if (strName.equalsIgnoreCase("root"))
						finished = true;
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any exception, malformed XML included, is only logged, and the partly filled reply
			// is still assigned below.
			e.printStackTrace();
			Log.e("DataParser", "error in parse data");
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("DataParser", "error in parse data");
				}
		}
		result = configReply;
	}
}
