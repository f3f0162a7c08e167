/*
 * Converts an XML user-credits response held in the inherited content string into a
 * UserCreditsReply with a level and four credit totals. A single pass over the pull-parser events
 * maps each known tag onto one setter: the level is parsed as an int and the score tags as longs.
 * Error details come from the error_code and error_name tags and are collected into a lazily
 * created ErrorInfo. The reply built in the constructor is the value assigned to result whether
 * content is empty, parsing stops at the closing root tag, or an exception ends it early.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.UserCreditsReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class UserCreditsParser extends ResponseParser {

	final String resultCodeTag = "resultCode";
	final String levelTag = "level";
	final String totalScoreTag = "totalScore";
	final String usedScoreTag = "usedScore";
	final String restScoreTag = "restScore";
	final String nextLevelScoreTag = "nextLevelScore";
	
	/**
	 * Created once per parser instance and returned as result from every path through parse.
	 */
	UserCreditsReply creditsReply;

	public UserCreditsParser() {
		creditsReply = new UserCreditsReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)) {
			result = creditsReply;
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
				text = "";
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					// The error tags here use underscore names, so a response that sends errorCode
					// or errorDesc instead is not matched by these branches.
					if (strName.equalsIgnoreCase("error_code")) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						// Made only when the first error tag appears, so the code and the name
						// share one ErrorInfo.
						errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
						errorInfo.setErrorCode(text);
						break;
					} else if (strName
							.equalsIgnoreCase("error_name")) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
						errorInfo.setErrorName(text);
						break;
					} else if (strName.equalsIgnoreCase(resultCodeTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						creditsReply.setResult(text);
						break;
					} else if (strName.equalsIgnoreCase(levelTag)) {
						// The value is trimmed before parsing, so " 3 " gives level 3. An empty or
						// non-numeric value throws NumberFormatException, and the outer catch
						// stops parsing with only the fields set so far.
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						creditsReply.setLevel(Integer.parseInt(text));
					} else if (strName.equalsIgnoreCase(totalScoreTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						// The value is parsed as a long, so totals above the int range are
						// accepted; for example, 3000000000 parses here but would overflow
						// Integer.parseInt.
						creditsReply.setTotalCredits(Long.parseLong(text));
					} else if (strName.equalsIgnoreCase(usedScoreTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						creditsReply.setUsedCredits(Long.parseLong(text));
					} else if (strName.equalsIgnoreCase(restScoreTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						// restScore is the source of the reply's left-credits value.
						creditsReply.setLeftCredits(Long.parseLong(text));
					} else if (strName.equalsIgnoreCase(nextLevelScoreTag)) {
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						creditsReply.setNextLevelCredits(Long.parseLong(text));
					}

					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					// The closing root tag sets finished, which ends the loop before END_DOCUMENT
					// is reached.
					if (strName.equalsIgnoreCase("root"))
						finished = true;
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any failure is only logged, and whatever creditsReply holds at that point is still
			// assigned below.
			e.printStackTrace();
			Log.e("DataParser", "error in parse data");
		} finally {
			// The reader is closed in finally, so this runs after both a normal finish and a
			// caught exception.
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("DataParser", "error in parse data");
				}
		}
		result = creditsReply;
	}
}
