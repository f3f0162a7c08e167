/*
 * Reads a short XML reply that carries one result value and one operation-result value into a
 * CommonResultReply. Each start tag is matched case-insensitively against error tags and two
 * groups of value tags, and the element text is read with nextText. Parsing ends at the end of the
 * document or at the root end tag.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.CommonResultReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class CommonResultParser extends ResponseParser {
	final String resultTag = "result";
	final String resultCodeTag = "resultCode";
	final String filterResultTag = "filterresult";
	final String countTag = "AppNum";
	final String scoreTag = "AppScore";
	final String allowExchangeTag = "allowExchange";
	final String scoreToastTag = "scoreToast";
	
	CommonResultReply reply = new CommonResultReply();
	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)) {
			result = reply;
			return;
		}
		// handle the reply xml string
		Reader reader = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			reader = new StringReader(content);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			String tag = "";
			while (eventType != XmlPullParser.END_DOCUMENT&&!finished) {
				text = "";
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Unlike the list parsers, error tags are matched at any depth here, since
					// there is no root or item check.
					if (tag.equalsIgnoreCase("error_code")) {
						text = parser.nextText();
						text = (text != null) ? text.trim() : "";
						errorInfo = (errorInfo == null) ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorCode(text);
					} else if (tag.equalsIgnoreCase("error_name")) {
						text = parser.nextText();
						text = (text != null) ? text.trim() : "";
						errorInfo = (errorInfo == null) ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorName(text);
					} else if (tag.equalsIgnoreCase(resultTag)
							|| tag.equalsIgnoreCase(resultCodeTag)
							|| tag.equalsIgnoreCase(countTag)
							|| tag.equalsIgnoreCase(scoreTag)) {
						// All four tags write the same field, so if several appear, the last one
						// in the document wins.
						text = parser.nextText();
						text = (text != null) ? text.trim() : "";
						reply.setResult(text);
					}else if (tag.equalsIgnoreCase(allowExchangeTag)
							|| tag.equalsIgnoreCase(scoreToastTag)
							|| tag.equalsIgnoreCase(filterResultTag) ) {
						// These three tags share the operation-result field with the same rule:
						// the last one present is kept.
						text = parser.nextText();
						text = (text != null) ? text.trim() : "";
						reply.setOpResult(text);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					// Only the root end tag ends parsing early; there is no count check here.
					if (tag.equalsIgnoreCase("root")) {
						finished = true;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();

			}
		} catch (Exception e) {
			// A failure leaves any values read before the error in the reply.
			e.printStackTrace();
			Log.e("DataParser", "error in parse data");
		} finally{
			try {
				if(reader !=null){
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("DataParser", "error in parse data");
			}
		}
		
		// The reply is returned even when no matching tag was found, with its fields at their
		// initial values.
		result = reply;
	}
}
