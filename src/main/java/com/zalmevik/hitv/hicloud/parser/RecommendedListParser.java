/*
 * Reads an XML recommendation list into a RecommendedListReply with a pull parser. Num sets the
 * total count and ends parsing at once when it is zero; each ObjectInfo element creates a
 * RecommendedInfo, sets inItem so that only its child tags fill currentInfo, and is appended at
 * its end tag. The startParam child holds a JSON object that is unpacked into a StartParam
 * together with its keyValue entries. Parsing stops at the end of List or root, and the reply
 * built so far is always stored in result.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.RecommendedListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.RecommendedInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.StartKeyValue;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.StartParam;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class RecommendedListParser extends ResponseParser{
	
	final String listKey = "List";
	final String objectInfoKey = "ObjectInfo";
	final String numKey = "Num";
	final String objectIdKey = "ObjectId";
	final String objectTypeKey= "ObjectType";
	final String objectNameKey = "ObjectName";
	final String objectPictureUrlKey = "ObjectPictureUrl";
	final String positionCodeKey = "positioncode";
	final String playModeKey = "AppPlaymode";
	final String objectNumKey = "objectNum";
	final String packageNameKey = "AppPackageName";
	final String versionCodeKey = "appVersionCode";
	final String startParamKey = "startParam";
	
	/**
	 * Set at each ObjectInfo start; only meaningful while inItem is true.
	 */
	RecommendedInfo currentInfo;
	RecommendedListReply recommendedListReply = new RecommendedListReply();
	@Override
	public void parse() {
		
		
		if (SDKUtil.isEmpty(content)) {
			result = recommendedListReply;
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
						
						// root start tags carry no data and fall through to the inItem check
						// below.
						if (tagName.equalsIgnoreCase("root")){
							 
						} else if (tagName.equalsIgnoreCase("error_code")) {
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorCode(text);
							
						} else if (tagName.equalsIgnoreCase("error_name")){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorName(text);
							
						} else if (tagName.equalsIgnoreCase(numKey)) {
							
							text = parser.nextText();
							// An empty Num leaves the total count untouched; a value with spaces
							// or letters makes parseInt throw and ends parsing.
							if (!SDKUtil.isEmpty(text)) {
								recommendedListReply.setTotalCount(Integer.parseInt(text));
							}
							// A zero count, whether parsed or left over, ends the loop before any
							// items are read; for example Num 0 yields an empty list.
							if (recommendedListReply.getTotalCount() == 0) {
								finished = true;
							}
							
						} else if (tagName.equalsIgnoreCase(listKey)) {
							
							
							
						} else if (tagName.equalsIgnoreCase(objectInfoKey)) {
							
							// inItem is set before the separate check below, but the ObjectInfo
							// tag matches none of the child names there, so nothing else happens
							// on this event.
							inItem = true;
							currentInfo = new RecommendedInfo();
							
						} 
						
						// A separate if rather than part of the chain above, so child tags are
						// read only between an ObjectInfo start and end; the same names outside an
						// item are ignored.
						if (inItem){
							
							if (tagName.equalsIgnoreCase(objectIdKey)){
								
								// Numeric children are parsed as given, without trimming, and only
								// when non-empty; an empty value leaves the field unset.
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									currentInfo.setId(Long.parseLong(text));
								}
								
							} else if (tagName.equalsIgnoreCase(objectTypeKey)){
								
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									currentInfo.setRecommendedType(Integer.parseInt(text));
								}
								
							} else if (tagName.equalsIgnoreCase(objectNameKey)){
								
								text = parser.nextText();
								// Text children are trimmed and stored even when empty.
								text = text == null?"":text.trim();
								currentInfo.setName(text);
								
							} else if (tagName.equalsIgnoreCase(objectPictureUrlKey)){
								
								text = parser.nextText();
								text = text == null?"":text.trim();
								currentInfo.setPictureUrl(text);
								
							} else if (tagName.equalsIgnoreCase(positionCodeKey)){
								
								text = parser.nextText();
								text = text == null?"":text.trim();
								currentInfo.setPositionCode(text);
								
							} else if (tagName.equalsIgnoreCase(playModeKey)){
								
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									currentInfo.setPlayMode(Integer.parseInt(text));
								}
								
							} else if (tagName.equalsIgnoreCase(objectNumKey)){
								
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									currentInfo.setObjectCount(Integer.parseInt(text));
								}
								
							} else if (tagName.equalsIgnoreCase(packageNameKey)){
								
								text = parser.nextText();
								text = text == null?"":text.trim();
								currentInfo.setPackageName(text);
								
							} else if (tagName.equalsIgnoreCase(versionCodeKey)){
								
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									currentInfo.setVersionCode(Integer.parseInt(text));
								}
								
							} else if (tagName.equalsIgnoreCase(startParamKey)){
								
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text)) {
									StartParam param = new StartParam();
									// Text that is not a valid JSON object throws here, the inner
									// catch logs it, and the rest of the document is skipped.
									JSONObject object = new JSONObject(text);
									// optString returns an empty string for a missing key, so
									// absent fields become empty rather than null.
									String data = object.optString("data");
									String type = object.optString("type");
									String action = object.optString("action");
									String packageName = object.optString("packageName");
									String className = object.optString("className");
									String category = object.optString("category");
									String startType = object.optString("startType");
									String storePackageName = object.optString("storePackageName");
									param.setAction(action);
									param.setCategory(category);
									param.setClassName(className);
									param.setData(data);
									param.setPackageName(packageName);
									param.setStartType(startType);
									param.setType(type);
									param.setStorePackageName(storePackageName);
									
									JSONArray jsonArray = object.optJSONArray("keyValue");
									// A missing or non-array keyValue leaves the list empty;
									// entries that are not objects are skipped, so for ["x",
									// {"key":"a"}] one StartKeyValue is added, with key a and
									// empty value and type.
									if (jsonArray != null) {
										int length = jsonArray.length();
										for (int i = 0; i < length; i++){
											JSONObject jsonObject = jsonArray.optJSONObject(i);
											if (jsonObject != null) {
												StartKeyValue keyValue = new StartKeyValue();
												keyValue.setKey(jsonObject.optString("key"));
												keyValue.setValue(jsonObject.optString("value"));
												keyValue.setType(jsonObject.optString("type"));
												param.getStartKeyValue().add(keyValue);
											}
										}
									}
									
									currentInfo.setStartParam(param);
								}
								
							}
						}
						
						break;
					case XmlPullParser.END_TAG: {
						
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase(objectInfoKey)) {
							
							// Each closed ObjectInfo adds currentInfo and clears inItem, so tags
							// between items are not applied to the previous one.
							recommendedListReply.getList().add(currentInfo);
							inItem = false;
							
						} else if (tagName.equalsIgnoreCase(listKey)){
							// Ending at List stops parsing before any later tags inside root are
							// read.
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
		// Set whether parsing ended normally, early, or on an exception.
		result = recommendedListReply;
		
		
	}

}
