/*
 * Parses a short XML reply into a BasicStringReply in one forward pass of a namespace-aware pull
 * parser. The reply object is created when a response element opens. The resultcode text sets its
 * status and, when that status is not "0", attaches an ErrorInfo that later errorcode and
 * errordesc elements fill. The appKey text becomes the result.
 */
package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BasicReplyParser extends BaseXmlParser {


    /**
     * 解析基本响应(含appKey)并赋值给响应对象
     *
     * @param xmlStr xml字符串
     * @throws IOException
     */
    public static BasicStringReply parseBasicReply(String xmlStr) throws IOException {
        BasicStringReply info = null;
        // Null or empty input skips parsing and returns null.
        if (!TextUtils.isEmpty(xmlStr)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                ErrorInfo errorInfo = null;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // 文档开始事件
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            String name = parser.getName();
                            // The reply is created only here, so resultcode and appKey elements
                            // must sit inside an opened response element, and a document without
                            // one returns null.
                            if (name.equalsIgnoreCase("response")) {
                                info = new BasicStringReply();
                            } else if (name.equalsIgnoreCase("resultcode")) {
                                info.setStatus(parser.nextText());
                                // Any text other than exactly "0" counts as failure: "0" attaches
                                // nothing, while "1" or an empty value attaches a fresh ErrorInfo.
                                if (!"0".equals(info.getStatus())) {
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                }
                            } else if (name.equalsIgnoreCase("errorcode") && errorInfo != null) {
                                // The error holder exists only after a non-zero resultcode, so an
                                // errorcode tag before resultcode, or after a "0" result, is
                                // skipped.
                                errorInfo.setErrorCode(convertText(parser.nextText()));
                            } else if (name.equalsIgnoreCase("errordesc") && errorInfo != null) {
                                errorInfo.setErrorName(convertText(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appKey")) {
                                info.setResult(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // Parser, read and runtime failures are only printed, so the caller gets whatever
                // reply was built before the failure, or null.
                e.printStackTrace();
            }
        }
        return info;
    }
}
