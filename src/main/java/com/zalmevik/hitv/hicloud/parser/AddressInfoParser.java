/*
 * Turns an XML reply that describes one subscriber address into an AddressInfoReply and stores it
 * in result. parse() walks the document with an Android pull parser and writes each recognised
 * leaf tag straight onto the single reply field. error_code and error_name fill an ErrorInfo that
 * is created on first use. The walk ends at the document end or at the root end tag, and the reply
 * is published even when parsing fails partway.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AddressInfoParser extends ResponseParser {
    
    /**
     * Each tag name is compared with equalsIgnoreCase at any nesting depth, since no wrapper
     * element is tracked here.
     */
    final String resultCodeTag = "resultCode";
    final String subscriberNameTag = "subscriberName";
    final String telNumberTag = "telNumber";
    final String provinceTag = "province";
    final String cityTag = "city";
    final String addressTag = "address";
    final String connectionTypeTag = "connectionType";
    
    /**
     * Never replaced by parse(). If a tag repeats, the later value overwrites the earlier one on
     * this same object.
     */
    AddressInfoReply reply = new AddressInfoReply();
    
    @Override
    public void parse() {
        // Empty content publishes the untouched reply rather than null.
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

            // finished is set only by the root end tag, so otherwise the loop runs to the end of
            // the document.
            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
                // Cleared on every event so text holds only the current element's value.
                text = "";
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parserReduce.getName();
                    if (tag.equalsIgnoreCase("error_code")) {
                        // nextText consumes the element's text and its end tag, so leaf end tags
                        // never reach the END_TAG case.
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        // Both error tags share one ErrorInfo, whichever of them arrives first.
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
                    } else if (tag.equalsIgnoreCase(subscriberNameTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        reply.setNickName(text);
                    } else if (tag.equalsIgnoreCase(telNumberTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        reply.setTelNumber(text);
                    } else if (tag.equalsIgnoreCase(provinceTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        reply.setProvince(text);
                    } else if (tag.equalsIgnoreCase(cityTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        // Example: "  Springfield " is stored as "Springfield", and a null from
                        // nextText is stored as "".
                        reply.setCity(text);
                    } else if (tag.equalsIgnoreCase(addressTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        reply.setAddress(text);
                    } else if (tag.equalsIgnoreCase(connectionTypeTag)) {
                        text = parserReduce.nextText();
                        text = (text != null) ? text.trim() : "";
                        // Empty or non-numeric text throws NumberFormatException into the outer
                        // catch. The fields already set stay on reply, and the fields after this
                        // tag are not read.
                        reply.setType(Integer.parseInt(text));
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    tag = parserReduce.getName();
                    if (tag.equalsIgnoreCase("root")) {
                        finished = true;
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

        // Runs after the finally block, so a partly filled reply is published after a failure.
        result = reply;
    }

}
