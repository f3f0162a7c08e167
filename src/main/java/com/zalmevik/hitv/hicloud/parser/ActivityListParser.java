/*
 * Builds an ActivityListReply from an XML activity-list response held in the inherited content
 * string. Top-level tags set the result code, the error info and the two entry URLs on the reply.
 * Each activityInfo element starts a fresh AppStoreActivityInfo, which its child tags fill and
 * which is appended to the reply's list when the element closes. The activityInfo field carries
 * this entry under construction from one loop iteration to the next. The reply is created in the
 * constructor and is assigned to result whether content is empty, parsing completes or an
 * exception cuts it short.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.ActivityListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppStoreActivityInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Title:ActivityListParser</p>
 * <p>Description:The parser to parse activity list query response string to
 * bean {@link ActivityListReply}.</p>
 */
public class ActivityListParser extends ResponseParser {

	final String resultCodeTag = "resultCode";
	final String activityInfoListTag = "activityInfoList";
	final String activityInfoTag = "activityInfo";
	final String activityNameTag = "activityName";
	final String activityUrlTag = "activityUrl";
	final String templatePosNumTag = "templatePosNum";
	final String activityTypeTag = "activityType";
	final String packageNameTag = "packageName";
	final String activityPictureTag = "activityPicture";
	
	//《积分中心》入口URL
	final String centerUrlTag = "centerUrl";
	//《历史童币》入口URL
	final String historyUrlTag = "historyUrl";

	final String errorCodeTag = "errorCode";
	final String errorDescTag = "errorDesc";
	
	ActivityListReply listReply;
	/**
	 * The entry under construction; it is replaced at each activityInfo start tag and read by the
	 * child-tag branches and by the activityInfo end tag.
	 */
	AppStoreActivityInfo activityInfo;

	public ActivityListParser() {
		listReply = new ActivityListReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)){
			result = listReply;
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
						// nextText consumes the element's end tag along with its text, so leaf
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
						listReply.setResult(text);
						break;
					} else if (strName.equalsIgnoreCase(centerUrlTag)){
						text = parser.nextText();
						// An empty URL is skipped, so the reply keeps whatever value it already
						// held.
						if (!TextUtils.isEmpty(text)){
							listReply.setCenterUrl(text);
						}
						break;
					} else if (strName.equalsIgnoreCase(historyUrlTag)){
						text = parser.nextText();
						if (!TextUtils.isEmpty(text)){
							listReply.setHistoryUrl(text);
						}
						break;
					} else if (strName.equalsIgnoreCase(activityInfoTag)) {
						// No nextText is called here, so the parser goes on into the children and
						// the matching END_TAG is seen below, which is what appends the entry.
						activityInfo = new AppStoreActivityInfo();
					} else if (strName.equalsIgnoreCase(activityNameTag)) {
						// Child values are written into the current activityInfo, so they depend
						// on an activityInfo start tag having come first.
						text = parser.nextText();
						if (!TextUtils.isEmpty(text))
							activityInfo.setActivityName(text);
					} else if (strName.equalsIgnoreCase(activityUrlTag)) {
						text = parser.nextText();
						if (!TextUtils.isEmpty(text))
							activityInfo.setActivityUrl(text);
					} else if (strName.equalsIgnoreCase(activityPictureTag)) {
						text = parser.nextText();
						if (!TextUtils.isEmpty(text))
							activityInfo.setActivityPicture(text);
					} else if (strName.equalsIgnoreCase(templatePosNumTag)) {
						text = parser.nextText();
						// A non-numeric value makes parseInt throw. The outer catch then ends
						// parsing: entries already appended stay in the reply, and the current one
						// is never added.
						if (!TextUtils.isEmpty(text))
							activityInfo.setPositionCode(Integer.parseInt(text));
					} else if (strName.equalsIgnoreCase(activityTypeTag)) {
						text = parser.nextText();
						if (!TextUtils.isEmpty(text))
							activityInfo.setActivityType(Integer.parseInt(text));
					}  else if (strName.equalsIgnoreCase(packageNameTag)){
						text = parser.nextText();
						// 包名为空时也写入bean
						activityInfo.setPackageName(text);
					}

					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					if (strName.equalsIgnoreCase("root"))
						finished = true;
					else if (strName.equalsIgnoreCase(activityInfoTag)){
						// A new object is made for each activityInfo start tag, so the entries
						// share no state; for example, two activityInfo elements give two list
						// entries in document order.
						listReply.getList().add(activityInfo);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, and the reply built so far is still assigned below.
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
		result = listReply;
	}

}
