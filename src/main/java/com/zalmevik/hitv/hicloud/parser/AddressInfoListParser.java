/*
 * Turns an XML reply that holds a list of subscriber address entries into an AddressInfoListReply
 * and stores it in result. parse() walks the document with an Android pull parser. Each
 * subscriberInfo start tag opens a fresh AddressInfoReply in currentInfo, the leaf tags after it
 * fill that object, and the subscriberInfo end tag appends it to reply's address list. error_code
 * and error_name fill an ErrorInfo that is created on first use, and resultCode goes onto the
 * reply. The root end tag stops the walk.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AddressInfoListParser extends ResponseParser {
    
    /**
     * Each tag name is compared with equalsIgnoreCase, so "SUBSCRIBERINFO" and "subscriberinfo"
     * match as well.
     */
    final String resultCodeTag = "resultCode";
    final String subscriberInfoTag = "subscriberInfo";
    final String subscriberNameTag = "subscriberName";
    final String telNumberTag = "telNumber";
    final String provinceTag = "province";
    final String cityTag = "city";
    final String addressTag = "address";
    final String connectionTypeTag = "connectionType";
    
    /**
     * Created once with the parser and never replaced by parse(), so a second call on the same
     * instance appends to the same address list.
     */
    AddressInfoListReply reply = new AddressInfoListReply();
    /**
     * Set only by a subscriberInfo start tag. The leaf handlers below write into it, so they rely
     * on that tag having come first.
     */
    AddressInfoReply currentInfo = null;
    
    @Override
    public void parse() {
        // Empty content skips parsing and publishes the untouched reply, never null.
        if (SDKUtil.isEmpty(content)) {
            result = reply;
            return;
        }
        
        Reader reader = null;
        try {
            XmlPullParser parserReduce = Xml.newPullParser();
            reader = new StringReader(content);
            parserReduce.setInput(reader);

            int eventType = parserReduce.getEventType();

            // Stops at the end of the document or once the root end tag sets finished, so anything
            // after </root> is not read.
            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
                // Cleared on every event so text holds only the value read for the current
                // element.
                text = "";
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parserReduce.getName();
                    if (tag.equalsIgnoreCase("error_code")) {
                        // nextText reads the element's text and leaves the parser on its end tag.
                        // next() then moves past that tag, so the END_TAG case below only sees
                        // container tags such as subscriberInfo and root.
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        // error_code and error_name share one ErrorInfo, so both values land in
                        // the same object whichever tag comes first.
                        errorInfo = (errorInfo == null) ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorCode(text);
                    } else if (tag.equalsIgnoreCase("error_name")) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        errorInfo = (errorInfo == null) ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorName(text);
                    } else if (tag.equalsIgnoreCase(resultCodeTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        reply.setResult(text);
                    } else if (tag.equalsIgnoreCase(subscriberInfoTag)) {
                        currentInfo = new AddressInfoReply();
                    } else if (tag.equalsIgnoreCase(subscriberNameTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        currentInfo.setNickName(text);
                    } else if (tag.equalsIgnoreCase(telNumberTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        currentInfo.setTelNumber(text);
                    } else if (tag.equalsIgnoreCase(provinceTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        currentInfo.setProvince(text);
                    } else if (tag.equalsIgnoreCase(cityTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        currentInfo.setCity(text);
                    } else if (tag.equalsIgnoreCase(addressTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        currentInfo.setAddress(text);
                    } else if (tag.equalsIgnoreCase(connectionTypeTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        // Example: " 2 " trims to "2" and becomes 2. Empty or non-numeric text
                        // throws NumberFormatException, which the outer catch logs, and the walk
                        // ends with the entries gathered so far.
                        currentInfo.setType(Integer.parseInt(text));
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    tag = parserReduce.getName();
                    if (tag.equalsIgnoreCase("root")) {
                        finished = true;
                    } else if (tag.equalsIgnoreCase(subscriberInfoTag)) {
                        // Adds the object built since the matching start tag. The next
                        // subscriberInfo start tag replaces currentInfo, so each list entry is a
                        // distinct object.
                        reply.getAddressList().add(currentInfo);
                    }
                    
                    break;
                }
                eventType = parserReduce.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DataParser", "error in parse data");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("DataParser", "error in parse data");
                }
            }
        }
        
        // Assigned after the finally block so that both the normal path and the failed path
        // publish reply.
        result = reply;
    }

}
