/*
 * Reads an XML reply with an Android pull parser and records in an AppStoreSettingsReply whether
 * commenting is allowed, along with any error_code and error_name values in the inherited
 * errorInfo. The loop stops at the end of the document or at the closing root tag. Parsing errors
 * are only logged, and result is always set to the settings object.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppStoreSettingsReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
* @ClassName: CommentFlagParser 
* @Description: 应用商店设置分析器
 */
public class CommentFlagParser extends ResponseParser {
	
	// 评论标记响应xml的TAG
	final String commentFlagTag = "commentflag";
		

	// xml分析后的应用商店设置响应对象
	AppStoreSettingsReply settingsReply = new AppStoreSettingsReply();


	/**
	 * Only a commentflag text equal to "1" after trimming turns commenting on; "0", any other
	 * value or a missing element leave the settings object's own default unchanged.
	 */
	@Override
	public void parse() {
		// xml为空时，直接返回空对象
		if (SDKUtil.isEmpty(content))
			result = settingsReply;
		else {
			XmlPullParser parser = null;
			Reader reader = null;
			try {
				// 创建一个新的分析器
				parser = Xml.newPullParser();
				reader = new StringReader(content);
				// 设置分析器解析源
				parser.setInput(reader);
				// 获取当前事件类型
				int eventId = parser.getEventType();
				// 如果没到文档尾，并且未完成对xml的分析
				while (eventId != XmlPullParser.END_DOCUMENT
						&& !finished) {
					// Cleared on every event so the previous element's value cannot carry over.
					text = "";
					switch (eventId) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (!tag.equalsIgnoreCase("root")) {
							if (tag.equalsIgnoreCase("error_code")) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								errorInfo = errorInfo == null ? new ErrorInfo()
										: errorInfo;
								errorInfo.setErrorCode(text);
							} else if (tag.equalsIgnoreCase("error_name")) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								errorInfo = errorInfo == null ? new ErrorInfo()
										: errorInfo;
								errorInfo.setErrorName(text);
							} else if (tag.equalsIgnoreCase(commentFlagTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								if(!TextUtils.isEmpty(text) && "1".equals(text)) {
									settingsReply.setCanComment(true);
								}
								
							} 
						}
						break;
					// Value elements are consumed by nextText(), so only container end tags arrive
					// here; the closing root tag ends the loop.
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if (tag.equalsIgnoreCase("root")) {
							// 如果是根节点结束标签，说明分析完毕
							finished = true;
						}
						break;
					default:
						break;
					}
					eventId = parser.next();
				}
			} catch (Exception e) {
				// Any failure is only logged; whatever the settings object held before the error
				// is still returned below.
				e.printStackTrace();
				Log.e("DataParser", "error in parse data");
			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("DataParser", "error in parse data");
					}
				}
			}
			result = settingsReply;
		}
	}
}
