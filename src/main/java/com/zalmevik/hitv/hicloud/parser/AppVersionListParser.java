/*
 * Parses an app-version XML reply into an AppListReply with the same pull-parser loop as the
 * app-list parser. The item element here is AppList, and it reads only id, version name, version
 * code and size. Error tags fill errorInfo, a count of zero stops parsing early, and each item's
 * end tag appends its AppInfo to the reply list.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AppVersionListParser extends ResponseParser{
	final String listTag = "AppVersions";
	/**
	 * One element per app, as in the app list reply; its AppVersion child holds the version name.
	 */
	final String itemTag = "AppList";
	final String countTag = "AppNum";
	/**
	 * The tag match ignores case, so this also matches an element written as appId.
	 */
	final String idTag = "Appid";
	final String versionTag = "AppVersion";
	final String versionCodeTag = "appVersionCode";
	final String sizeTag = "AppSize";
	
	AppListReply reply = new AppListReply();
	AppInfo currentApp;
	
	@Override
	public void parse(){
		// Empty content returns the empty reply without parsing.
		if(SDKUtil.isEmpty(content)){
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
					// A tag named root matches nothing in this block, but the inItem block below
					// still runs for it.
					if (!tag.equalsIgnoreCase("root")) {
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
						} else if (tag.equalsIgnoreCase(countTag)) {
							text = parser.nextText();
							if(!SDKUtil.isEmpty(text))
								reply.setTotalCount(Integer.parseInt(text));
							// If the count text is empty and the total is still zero, parsing also
							// ends here with no items.
							if(reply.getTotalCount() ==0){
								finished = true;
							}
						} else if (tag.equalsIgnoreCase(listTag)) {
							//do nothing
						} else if (tag.equalsIgnoreCase(itemTag)) {
							currentApp = new AppInfo();
							inItem = true;
						}
					}
					// Child tags are read only between an item's start and end tags; the same tags
					// outside an item are ignored.
					if (inItem) {
						if (tag.equalsIgnoreCase(idTag)) {
							// nextText leaves the parser on this element's end tag, so that end
							// tag never reaches the END_TAG case below.
							text = parser.nextText();
							if(!SDKUtil.isEmpty(text))
								currentApp.setId(Long.parseLong(text));
						} else if (tag.equalsIgnoreCase(versionTag)) {
							text = parser.nextText();
							text = (text != null) ? text.trim() : "";
							currentApp.setVersion(text);
						} else if (tag.equalsIgnoreCase(versionCodeTag)) {
							text = parser.nextText();
							if(!SDKUtil.isEmpty(text))
								currentApp.setVersionCode(Integer.parseInt(text));
						}  else if (tag.equalsIgnoreCase(sizeTag)) {
							text = parser.nextText();
							if(!SDKUtil.isEmpty(text))
								currentApp.setPackageSize(Long.parseLong(text));
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					// Closing the item adds its AppInfo to the list and clears inItem, so child
					// tags after it are ignored until the next item opens.
					if (tag.equalsIgnoreCase(itemTag)) {
						reply.getList().add(currentApp);
						inItem = false;
					} else if (tag.equalsIgnoreCase(listTag)) {
						finished = true;
					}  else if (tag.equalsIgnoreCase("root")) {
						finished = true;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();

			}
			
		} catch (Exception e) {
			// On any exception, the loop stops and items added so far are kept.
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
		// Set after the finally block, so callers get the reply whether or not parsing succeeded.
		result = reply;
	}
}
