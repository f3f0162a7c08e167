/*
 * Turns an XML prize-list reply into a PrizeInfoListReply by pulling parser events one at a time.
 * A PrizeInfo is created at each prizeInfo start tag, filled by the child tags that follow, and
 * appended to the reply's list at the matching end tag, so currentPrize is the state that links
 * those steps. Error tags fill the inherited errorInfo, resultCode and totalNum go straight onto
 * the reply, and the loop stops at the end of root or of the document. Whatever was built is
 * stored in result, even when parsing stops on an exception.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.PrizeInfoListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.PrizeInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PrizeInfoListParser  extends ResponseParser{
	
	final String resultCodeKey = "resultCode";
	final String prizeInfoKey = "prizeInfo";
	final String prizeIdKey = "prizeId";
	final String prizeNameKey = "prizeName";
	final String prizePictureKey = "prizePicture";
	final String recommendFlagKey = "recommendFlag";
	final String scoreKey = "score";
	final String leftNumKey = "leftNum";
	final String totalNumKey = "totalNum";
	
	
	/**
	 * Filled in place during parse and handed over as result; it is created once per parser
	 * instance.
	 */
	PrizeInfoListReply prizeInfoListReply =  new PrizeInfoListReply();
	/**
	 * Set at each prizeInfo start tag; a prize field tag read before any prizeInfo start finds it
	 * null, the exception is caught below and parsing ends.
	 */
	PrizeInfo currentPrize;
	@Override
	public void parse() {
		
		// Empty content skips parsing and returns the empty reply rather than an error.
		if (SDKUtil.isEmpty(content)) {
			result = prizeInfoListReply;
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
					// Cleared on every event so a value read for one tag never carries over to a
					// tag that reads none.
					text = "";
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						
						if (tagName.equalsIgnoreCase("error_code")) {
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							// errorInfo is made on first use, so error_code and error_name land in
							// the same object whatever their order.
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorCode(text);
							
						} else if (tagName.equalsIgnoreCase("error_name")){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							errorInfo = errorInfo == null?new ErrorInfo():errorInfo;
							errorInfo.setErrorName(text);
							
						} else if (tagName.equalsIgnoreCase(resultCodeKey)) {
							
							text = parser.nextText();
						    text = text == null?"":text.trim();
						    prizeInfoListReply.setResult(text);
						    
						} else if (tagName.equalsIgnoreCase(prizeInfoKey)) {
							
							currentPrize = new PrizeInfo();
							
						}  else if (tagName.equalsIgnoreCase(prizeIdKey)){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							currentPrize.setPrizeId(text);
							
						} else if (tagName.equalsIgnoreCase(prizeNameKey)){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							currentPrize.setPrizeName(text);
							
						} else if (tagName.equalsIgnoreCase(prizePictureKey)){
							
							text = parser.nextText();
							text = text == null?"":text.trim();
							currentPrize.setPrizePicture(text);
						
						} else if (tagName.equalsIgnoreCase(scoreKey)){
							text = parser.nextText();
							text = text == null?"":text.trim();
							// Numeric fields use Integer.parseInt on the trimmed text; an empty or
							// non-numeric value throws, the inner catch logs it, and the prizes
							// already appended are kept.
							currentPrize.setCredits(Integer.parseInt(text));
							
						} else if (tagName.equalsIgnoreCase(leftNumKey)){
							text = parser.nextText();
							text = text == null?"":text.trim();
							currentPrize.setLeftNum(Integer.parseInt(text));
							
						} else if (tagName.equalsIgnoreCase(recommendFlagKey)){
							text = parser.nextText();
							text = text == null?"":text.trim();
							
							// Inverted flag: "1" gives commonPrize false, and any other value,
							// including an empty one, gives true.
							boolean temp = "1".equals(text)?false:true;
							
							currentPrize.setCommonPrize(temp);
							
						} else if (tagName.equalsIgnoreCase(totalNumKey)){
							text = parser.nextText();
							text = text == null?"":text.trim();
							// totalNum belongs to the whole reply, not to currentPrize.
							prizeInfoListReply.setTotalNum(Integer.parseInt(text));
							
						}
						
						break;
					case XmlPullParser.END_TAG: {
						
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase("root")) {
							finished = true;
						} else if (tagName.equalsIgnoreCase(prizeInfoKey)){
							// Appending at the end tag means a prize is listed only once its
							// element is closed and all its fields are read.
							prizeInfoListReply.getPrizeInfoList().add(currentPrize);
						} 
					}
					}
					// After nextText the parser sits on that element's end tag, so this step moves
					// past it and leaf end tags never reach the switch.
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
		// Reached after success, a caught exception or an early finish, so callers always get a
		// reply object, possibly only partly filled.
		result = prizeInfoListReply;
		
		
	}

}
