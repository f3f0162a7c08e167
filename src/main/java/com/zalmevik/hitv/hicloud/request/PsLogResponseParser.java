/*
 * Turns XML replies from the PS log service into result beans, with one static method per reply
 * type, each making a single forward pass with a namespace-aware pull parser. Each method creates
 * its bean at the start-of-document event, defaults signatureVerified to "1", then copies the text
 * of recognised elements into it, matching tag names case-insensitively. A resultcode of "1" marks
 * failure and creates the ErrorInfo that later errorCode and errordesc elements fill. Only
 * parseAppStrategyInfoList also acts on end tags, using them to attach nested list items. Parse
 * failures are printed, and whatever was filled so far is returned.
 */
package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.HeartbeatInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.MsgInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.NetPolicy;
import com.zalmevik.hitv.hicloud.bean.pslog.PsRegisterInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.StrategyInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PsLogResponseParser {

    /**
     * 解析PS的日志上传结果并赋值给上传日志信息对象
     *
     * @param xmlStr xml字符串
     * @throws IOException
     */
    public static ReportLogInfo parseReportLogInfo(String xmlStr) throws IOException {
        // Stays null when the input is null or empty, since the bean is only created inside the
        // loop.
        ReportLogInfo info = null;
        if (!TextUtils.isEmpty(xmlStr)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces enabled, getName returns the local name without a prefix, so
                // prefixed tags still match the plain names below.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlStr));
                // A fresh parser reports START_DOCUMENT first, so the first loop pass creates the
                // bean before any tag is read.
                int eventType = parser.getEventType();
                // Kept across iterations so errorCode and errordesc elements can fill the
                // ErrorInfo that a failing resultcode created earlier in the document.
                ErrorInfo errorInfo = null;
                // The loop ends at END_DOCUMENT; an unclosed or truncated document throws before
                // reaching it and lands in the catch.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // 文档开始事件,进行数据初始化处理
                            info = new ReportLogInfo();
                            // This default holds when the reply has no signatureServer element; a
                            // signatureServer element later in the document replaces it.
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the next() call at the bottom of the loop steps past
                                // it and this switch never sees END_TAG for text elements.
                                info.setResultCode(parser.nextText());
                                // Status is derived from the code: only exactly "1" yields status
                                // "1" with an ErrorInfo, while "0", "2" or any other text yields
                                // status "0". A second resultcode element repeats this and
                                // replaces the earlier outcome.
                                info.setStatus("0");
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                // errorCode and errordesc need a resultcode of "1" before them,
                                // because errorInfo is only created there; without one this call
                                // throws and the catch below ends the pass.
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("logupdate".equalsIgnoreCase(parser.getName())) {
                                // The logupdate text is stored as-is, and a repeated element
                                // overwrites the earlier value.
                                info.setLogUpdate(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                // The signatureServer text replaces the "1" default verbatim, and
                                // any value is accepted.
                                info.setSignatureVerified(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    // next() also reports text and other events, which fall to the default branch
                    // and are ignored.
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // XML, read and runtime failures are printed and swallowed, so the caller receives
                // the bean as filled up to the element that failed.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS的策略下发结果请求并赋值给请求信息对象
     * 包含1.日志版本 2.功能总开关 3.日志总开关
     *
     * @param xmlStr xml字符串
     * @throws IOException
     */
    public static StrategyInfo parseStrategyInfo(String xmlStr) throws IOException {
        // Follows the same pass as parseReportLogInfo, differing only in the strategy elements it
        // copies.
        StrategyInfo info = null;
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
                            // 文档开始事件,进行数据初始化处理
                            info = new StrategyInfo();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                info.setResultCode(parser.nextText());
                                // Example: resultcode "1" gives status "1" plus an ErrorInfo,
                                // while resultcode "0" gives status "0" and leaves errorInfo null.
                                info.setStatus("0");
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("logversion".equalsIgnoreCase(parser.getName())) {
                                // Strategy values are kept as raw strings; no number parsing
                                // happens here, so malformed values reach the bean unchanged.
                                info.setLogVersion(parser.nextText());
                            } else if ("generalControl".equalsIgnoreCase(parser.getName())) {
                                info.setTotalSwitch(parser.nextText());
                            } else if ("duration".equalsIgnoreCase(parser.getName())) {
                                // duration and filesize are not interpreted here; units and
                                // numeric range are not checked.
                                info.setDuration(parser.nextText());
                            } else if ("filesize".equalsIgnoreCase(parser.getName())) {
                                info.setFileSize(parser.nextText());
                            } else if ("logcontrol".equalsIgnoreCase(parser.getName())) {
                                // logcontrol fills a single string field here, unlike
                                // parseAppStrategyInfoList, where a logControl element opens a
                                // per-log entry.
                                info.setLogControl(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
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
                // As above, failures print their stack trace and the partly filled StrategyInfo is
                // returned.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS端的状态响应并赋值给响应信息对象
     *
     * @param xmlStr xml字符串
     * @return 解析后的响应信息对象
     * @throws IOException
     */
    public static StatusInfo parseStatusInfo(String xmlStr) throws IOException {
        // This method sets no separate result code; the resultcode text becomes the status
        // directly.
        StatusInfo info = null;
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
                            // 文档开始事件,进行数据初始化处理
                            info = new StatusInfo();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                // The status is the raw resultcode text, so "0", "1" or any other
                                // value passes through unchanged; only "1" also creates an
                                // ErrorInfo.
                                info.setStatus(parser.nextText());
                                if (info.getStatus().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                // Needs an earlier resultcode of "1" for errorInfo to exist.
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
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
                // Printed failures leave the caller with the bean as filled so far.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS端对于心跳包的反馈响应并赋值给响应信息对象
     *
     * @param xmlStr xml字符串
     * @return 解析后的响应信息对象
     * @throws IOException
     */
    public static HeartbeatInfo parseHeartbeatInfo(String xmlStr) throws IOException {
        // Reads the heartbeat acknowledgement: subscriber id, next heartbeat time, server time
        // parts and three report modes, all as raw strings.
        HeartbeatInfo info = null;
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
                            // 文档开始事件,进行数据初始化处理
                            info = new HeartbeatInfo();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                info.setResultCode(parser.nextText());
                                info.setStatus("0");
                                // The comparison is exact, so a resultcode of "01" or " 1" does
                                // not equal "1" and counts as success with status "0".
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("subscriberid".equalsIgnoreCase(parser.getName())) {
                                // A repeated subscriberid overwrites the earlier one, so only the
                                // last value survives.
                                info.setSubscriberId(parser.nextText());
                            } else if ("nexthearttime".equalsIgnoreCase(parser.getName())) {
                                // Time values are copied as text, with no conversion or range
                                // check here.
                                info.setNextHeartTime(parser.nextText());
                            } else if ("standardtime".equalsIgnoreCase(parser.getName())) {
                                info.setStandardTime(parser.nextText());
                            } else if ("microsecond".equalsIgnoreCase(parser.getName())) {
                                info.setMicroSecond(parser.nextText());
                            } else if ("timezone".equalsIgnoreCase(parser.getName())) {
                                info.setTimezone(parser.nextText());
                            } else if ("reportHeartMode".equalsIgnoreCase(parser.getName())) {
                                // The reportHeartMode element is stored through setReportLogmode,
                                // so its value lands in that field of HeartbeatInfo.
                                info.setReportLogmode(parser.nextText());
                            } else if ("reportbehaviormode".equalsIgnoreCase(parser.getName())) {
                                info.setReportBehaviorMode(parser.nextText());
                            } else if ("reportstatisticsmode".equalsIgnoreCase(parser.getName())) {
                                info.setReportStatisticsMode(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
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
                // Failures are printed; a reply cut off partway through still returns the fields
                // read before the break.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS注册的反馈请求并赋值给请求信息对象
     */
    public static PsRegisterInfo parsePsRegisterInfo(String xmlStr) throws IOException {
        // Reads the registration reply; the pass and error handling match the other single-level
        // parsers in this class.
        PsRegisterInfo info = null;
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
                            // 文档开始事件,进行数据初始化处理
                            info = new PsRegisterInfo();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                info.setResultCode(parser.nextText());
                                info.setStatus("0");
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("overlayaddress".equalsIgnoreCase(parser.getName())) {
                                // Overlay address, domain ids and channel valid time are copied as
                                // text, and nothing is validated or parsed.
                                info.setOverlayAddress(parser.nextText());
                            } else if ("domainid".equalsIgnoreCase(parser.getName())) {
                                info.setDomainId(parser.nextText());
                            } else if ("subdomainid".equalsIgnoreCase(parser.getName())) {
                                info.setSubdomainId(parser.nextText());
                            } else if ("channelvalidtime".equalsIgnoreCase(parser.getName())) {
                                info.setChannelValidtime(parser.nextText());
                            } else if ("reportHeartMode".equalsIgnoreCase(parser.getName())) {
                                // Here reportHeartMode goes to setReportHeartMode, and the
                                // behaviour and statistics modes use the same tag names as the
                                // heartbeat reply.
                                info.setReportHeartMode(parser.nextText());
                            } else if ("reportbehaviormode".equalsIgnoreCase(parser.getName())) {
                                info.setReportBehaviorMode(parser.nextText());
                            } else if ("reportstatisticsmode".equalsIgnoreCase(parser.getName())) {
                                info.setReportStatisticsMode(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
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
                // Failures are printed, and the partly filled registration bean is returned.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS获取应用数据上传策略的反馈请求并赋值给请求信息对象
     */
    public static AppStrategyInfoList parseAppStrategyInfoList(String xmlStr) throws IOException {
        // Builds a bean with nested lists. Start tags create containers and items, and end tags
        // attach each finished item to its list and each finished list to the bean.
        AppStrategyInfoList info = null;
        if (!TextUtils.isEmpty(xmlStr)) {
            // Created before parsing so logControl entries have a place to go. It is attached only
            // when a logControlList end tag arrives, so a reply without that wrapper yields no app
            // strategy list even if logControl entries were read.
            List<AppStrategyInfo> appStrategyList = new ArrayList<>();
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                ErrorInfo errorInfo = null;
                // These hold the item and list currently being built. Each item start tag replaces
                // the previous object, which its end tag has already added to a list by then.
                AppStrategyInfo appStrategyInfo = null;
                List<MsgInfo> msgInfoList = null;
                List<NetPolicy> netPolicyList = null;
                MsgInfo msgInfo = null;
                NetPolicy netPolicy = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // 文档开始事件,进行数据初始化处理
                            info = new AppStrategyInfoList();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                info.setResultCode(parser.nextText());
                                // Like the other parsers except parseStatusInfo, this bean gets
                                // both the raw resultcode and a status derived from it.
                                info.setStatus("0");
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("logVersion".equalsIgnoreCase(parser.getName())) {
                                info.setLogVersion(parser.nextText());
                            } else if ("generalControl".equalsIgnoreCase(parser.getName())) {
                                info.setTotalSwitch(parser.nextText());
                            } else if ("duration".equalsIgnoreCase(parser.getName())) {
                                info.setDuration(parser.nextText());
                            } else if ("fileSize".equalsIgnoreCase(parser.getName())) {
                                info.setFileSize(parser.nextText());
                            } else if ("msgInfoList".equalsIgnoreCase(parser.getName())) {
                                // A new list is made for each msgInfoList start tag, so a second
                                // msgInfoList block starts empty and replaces the first one on the
                                // bean when it closes.
                                msgInfoList = new ArrayList<>();
                            } else if ("msgInfo".equalsIgnoreCase(parser.getName())) {
                                // msgType and msgId must appear inside a msgInfo, since they write
                                // into the object this branch creates.
                                msgInfo = new MsgInfo();
                            } else if ("msgType".equalsIgnoreCase(parser.getName())) {
                                // Integer.parseInt throws on empty or non-numeric text such as
                                // "a1"; the catch below then stops the whole pass and returns what
                                // was read so far.
                                msgInfo.setMsgType(Integer.parseInt(parser.nextText()));
                            } else if ("msgId".equalsIgnoreCase(parser.getName())) {
                                msgInfo.setMsgId(Integer.parseInt(parser.nextText()));
                            } else if ("netPolicyList".equalsIgnoreCase(parser.getName())) {
                                netPolicyList = new ArrayList<>();
                            } else if ("netPolicy".equalsIgnoreCase(parser.getName())) {
                                // Same pattern as msgInfo: netType and reportSwitch need an
                                // enclosing netPolicy and are parsed as integers.
                                netPolicy = new NetPolicy();
                            } else if ("netType".equalsIgnoreCase(parser.getName())) {
                                netPolicy.setNetType(Integer.parseInt(parser.nextText()));
                            } else if ("reportSwitch".equalsIgnoreCase(parser.getName())) {
                                netPolicy.setReportSwitch(Integer.parseInt(parser.nextText()));
                            } else if ("logControl".equalsIgnoreCase(parser.getName())) {
                                // A logControl start tag opens one AppStrategyInfo. Its logReport
                                // child, not logControl itself, supplies the log control value,
                                // while logId and rtFlag stay text.
                                appStrategyInfo = new AppStrategyInfo();
                            } else if ("logId".equalsIgnoreCase(parser.getName())) {
                                appStrategyInfo.setLogId(parser.nextText());
                            } else if ("rtFlag".equalsIgnoreCase(parser.getName())) {
                                appStrategyInfo.setRtFlag(parser.nextText());
                            } else if ("logReport".equalsIgnoreCase(parser.getName())) {
                                appStrategyInfo.setLogControl(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Container end tags are the only END_TAG events that matter here,
                            // because nextText already consumed the end of each text element.
                            // Example:
                            // <logControlList><logControl><logId>a</logId></logControl></logControlList>
                            // adds one entry at the logControl end and hands the one-entry list to
                            // the bean at the logControlList end.
                            if ("logControl".equalsIgnoreCase(parser.getName())) {
                                appStrategyList.add(appStrategyInfo);
                            } else if ("logControlList".equalsIgnoreCase(parser.getName())) {
                                info.setAppStrategyList(appStrategyList);
                            } else if ("msgInfo".equalsIgnoreCase(parser.getName())) {
                                // msgInfo and netPolicy items must sit inside their list elements,
                                // because the list objects exist only after the list start tag.
                                msgInfoList.add(msgInfo);
                            } else if ("msgInfoList".equalsIgnoreCase(parser.getName())) {
                                info.setMsgInfoList(msgInfoList);
                            } else if ("netPolicy".equalsIgnoreCase(parser.getName())) {
                                // netPolicy items are added at their end tags, and the list is
                                // handed to the bean at the netPolicyList end tag, mirroring
                                // msgInfo.
                                netPolicyList.add(netPolicy);
                            } else if ("netPolicyList".equalsIgnoreCase(parser.getName())) {
                                info.setNetPolicyList(netPolicyList);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // On failure the bean keeps only the lists whose end tags were already reached; a
                // list still open at the failure is not attached.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析PS的日志更新响应并赋值给上传日志信息对象
     *
     * @param xmlStr xml字符串
     * @throws IOException
     */
    public static ReportLogInfo parseLogUpdateInfo(String xmlStr) throws IOException {
        // Reads the same tags into ReportLogInfo as parseReportLogInfo, with identical defaults
        // and error rules.
        ReportLogInfo info = null;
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
                            // 文档开始事件,进行数据初始化处理
                            info = new ReportLogInfo();
                            info.setSignatureVerified("1");
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("resultcode".equalsIgnoreCase(parser.getName())) {
                                info.setResultCode(parser.nextText());
                                info.setStatus("0");
                                // The check is equality on the raw text: resultcode "1" flags
                                // failure, and anything else, including an empty element, counts
                                // as success.
                                if (info.getResultCode().equals("1")) {// 结果为1则是失败
                                    errorInfo = new ErrorInfo();
                                    info.setErrorInfo(errorInfo);
                                    info.setStatus("1");
                                }
                            } else if ("errorCode".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorCode(parser.nextText());
                            } else if ("errordesc".equalsIgnoreCase(parser.getName())) {
                                errorInfo.setErrorName(parser.nextText());
                            } else if ("logupdate".equalsIgnoreCase(parser.getName())) {
                                // logupdate is the only field copied besides the shared result,
                                // error and signature elements.
                                info.setLogUpdate(parser.nextText());
                            } else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
                                info.setSignatureVerified(parser.nextText());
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
                // Printed failures return the partly filled bean; null comes back for null or
                // empty input, or when the parser cannot be set up.
                e.printStackTrace();
            }
        }
        return info;
    }
}
