/*
 * Collects the children of a FunctionUrl element into the actions of a ServiceListReply, keyed by
 * each child's tag name with its trimmed text as value. inItem marks the span inside FunctionUrl,
 * error_code and error_name fill the inherited errorInfo, and parsing ends at the first
 * FunctionUrl end tag or at root. The reply is stored in result even when parsing fails midway.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.ServiceListReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parser of ServiceList interface.
 * <p>Extends ResponseParser.</p>
 */
public class ServiceListParser extends ResponseParser {
	
	final String functionUrlKey = "FunctionUrl";

	//A bean object which contains the parsed data.
	ServiceListReply serviceListReply = new ServiceListReply();
	@Override
	public void parse() {
		
		
		if (SDKUtil.isEmpty(content)) {
			result = serviceListReply;
			return;
		}
		
		String tagName = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			Reader reader = new StringReader(content);
			try{
				parser.setInput(reader);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
					
					text = "";
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase("error_code")) {
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorCode(text);
							
						} else if (tagName.equalsIgnoreCase("error_name")){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorName(text);
							
						} else if (tagName.equalsIgnoreCase(functionUrlKey)) {
							
							// inItem is set before the check below, which then skips the
							// FunctionUrl tag itself.
							inItem = true;
							
						}
						
						if (inItem) {
							
							// every child of FunctionUrl maps its tag name to its text
							if (!tagName.equalsIgnoreCase("FunctionUrl")) {
								// nextText needs a text-only element; a child with its own child
								// tags throws, which ends parsing with only the entries read so
								// far.
								text = parser.nextText();
								text = text == null?"":text.trim();
								// Keys keep the tag's original case; for example a Login child is
								// stored under Login, although FunctionUrl itself is matched
								// ignoring case.
								serviceListReply.getActions().put(tagName, text);
							}
							
						}
						
						break;
					case XmlPullParser.END_TAG: {
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase(functionUrlKey)) {
							inItem = false;
							// Only the first FunctionUrl block is read; any later ones are never
							// reached.
							finished = true;
						} else if (tagName.equalsIgnoreCase("root")) {
							finished = true;
						}
					}
					}
					eventType = parser.next();
				}
				
				
				
			}catch (Exception e) {
				e.printStackTrace();
				Log.e("DataParser", "error in parse data");
			}finally{
				if(reader != null){
					try{
						reader.close();
					}catch(IOException e){
						e.printStackTrace();
						Log.e("DataParser", "error in parse data");
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.e("DataParser", "error in parse data");
		}
		result = serviceListReply;
		
		
	}

}
