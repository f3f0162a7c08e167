/*
 * Reads an XML activity-remind response from the inherited content string into an
 * ActivityRemindReply that holds a list of RewardInfo entries. Each remindInfo element opens a new
 * RewardInfo in the rewardInfo field. Its remind and rewards children set the prompt and award
 * text, and the closing remindInfo tag appends the entry to the reply's list. Error tags fill a
 * lazily created ErrorInfo, and resultCode sets the reply's result. The reply made by the
 * constructor is stored in result even on empty content or a caught exception.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.ActivityRemindReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.RewardInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Title:ActivityRemindParser</p>
 * <p>Description:The parser to parse activity remind response string to
 * bean {@link ActivityRemindReply}.</p>
 */
public class ActivityRemindParser extends ResponseParser {

	final String resultCodeTag = "resultCode";
	final String remindInfoListTag = "remindInfoList";
	final String remindInfoTag = "remindInfo";
	final String remindTag = "remind";
	final String rewardsTag = "rewards";
	
	final String errorCodeTag = "errorCode";
	final String errorDescTag = "errorDesc";
	
	ActivityRemindReply remindReply;
	
	/**
	 * The entry being built; it stays null until the first remindInfo start tag.
	 */
	RewardInfo rewardInfo;

	public ActivityRemindParser() {
		remindReply = new ActivityRemindReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)){
			result = remindReply;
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
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					if (strName.equalsIgnoreCase(errorCodeTag)) {
						// nextText moves the parser onto this element's end tag, so such leaf
						// elements never reach the END_TAG branch.
						text = parser.nextText();
						text = text == null ? "" : text.trim();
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
						remindReply.setResult(text);
						break;
					} else if (strName.equalsIgnoreCase(remindInfoListTag)) {
						// The wrapper carries no value of its own, so it is passed over, and the
						// following next() calls visit its children.
						break;
					} else if (strName.equalsIgnoreCase(remindInfoTag)) {
						rewardInfo = new RewardInfo();
					} else if (strName.equalsIgnoreCase(remindTag)) {
						// Null is mapped to empty and the value is trimmed, so the prompt and
						// award are set to a string, never to null.
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						// This relies on a remindInfo start tag having already created rewardInfo.
						rewardInfo.setPrompt(text);
					} else if (strName.equalsIgnoreCase(rewardsTag)){
						text = parser.nextText();
						text = text == null ? "" : text.trim();
						rewardInfo.setAward(text);
					}

					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					if (strName.equalsIgnoreCase("root"))
						finished = true;
					else if (strName.equalsIgnoreCase(remindInfoTag)
							&& rewardInfo != null) {
						// The null check skips the append while no entry has been started yet.
						remindReply.getList().add(rewardInfo);
					} 

					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Parse errors are logged and swallowed, and the entries collected so far stay in the
			// reply.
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
		result = remindReply;
	}

}
