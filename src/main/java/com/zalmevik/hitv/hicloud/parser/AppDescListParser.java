/*
 * Turns an XML reply describing apps into an AppDescListReply and stores it in the inherited
 * result field. parse() reads content in one pass with a namespace-aware pull parser. Top-level
 * tags fill the count, the signature field and errorInfo. An AppList start tag opens a new
 * AppDescription, which its child tags fill while inItem is true, and the matching end tag appends
 * it to the reply's list. The reply is assigned to result both on empty input and after any caught
 * exception.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.appstore.AppDescListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppDescription;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 应用描述列表返回值解析类
 */
public class AppDescListParser extends ResponseParser{

    /**
     * Reply that parse() fills in place and then hands to result.
     */
    private AppDescListReply descList = new AppDescListReply();
    
    @Override
    public void parse() {
        // TextUtils.isEmpty treats null and "" alike, so either yields the empty reply without
        // creating a parser.
        if (TextUtils.isEmpty(content)) {
            result = descList;
            return;
        }
        
        Reader reader = null;
        AppDescription descInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            reader = new StringReader(content);
            parser.setInput(reader);
            // nextText() leaves the parser on the leaf's END_TAG, and the loop's next() steps past
            // it. The END_TAG case below therefore only sees tags that were not read as text, such
            // as AppList.
            for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT ; event = parser.next()){
                switch(event){
                case XmlPullParser.START_TAG:
                    if("appCount".equalsIgnoreCase(parser.getName())){
                        // Integer.parseInt throws on non-numeric text, and the catch below then
                        // ends the whole parse at this tag.
                        descList.setTotalCount(Integer.parseInt(parser.nextText()));
                    }else if("signatureServer".equalsIgnoreCase(parser.getName())){
                        descList.setSignatureVerified(parser.nextText());
                    }else if("error_code".equalsIgnoreCase(parser.getName())){
                        errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorCode(parser.nextText());
                    }else if("error_name".equalsIgnoreCase(parser.getName())){
                        errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorName(parser.nextText());
                    }else if("AppList".equalsIgnoreCase(parser.getName())){
                        descInfo = new AppDescription();
                        inItem = true;
                    }
                    // Tested after the chain above, so item fields are read only between an
                    // AppList start tag and its end tag. For the AppList tag itself none of these
                    // names match. Example: <AppList><AppName>X</AppName></AppList> yields one
                    // description named X.
                    if(inItem){
                        if("AppPackageName".equalsIgnoreCase(parser.getName())){
                            descInfo.setPackageName(parser.nextText());
                        }else if("AppDesc".equalsIgnoreCase(parser.getName())){
                            descInfo.setDescription(parser.nextText());
                        }else if("AppName".equalsIgnoreCase(parser.getName())){
                            descInfo.setName(parser.nextText());
                        }else if("AppVersion".equalsIgnoreCase(parser.getName())){
                            descInfo.setVersion(parser.nextText());
                        }else if("AppLastUpdateDate".equalsIgnoreCase(parser.getName())){
                            descInfo.setLastUpdateTime(parser.nextText());
                        }else if("AppPosterPicUrl".equalsIgnoreCase(parser.getName())){
                            descInfo.setPosterUrl(parser.nextText());
                        } 
                    }
                   
                    break;
                case XmlPullParser.END_TAG:
                    if("AppList".equalsIgnoreCase(parser.getName())){
                        // A description is only added to the list here, so an AppList element that
                        // never closes is not added.
                        descList.getList().add(descInfo);
                        inItem = false;
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached after a caught exception, so callers get whatever was parsed before the
        // failure.
        result = descList;
    }

}
