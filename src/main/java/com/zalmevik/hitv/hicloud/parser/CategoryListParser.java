/*
 * Turns an XML reply listing app categories into an AppCategoryListReply and stores it in the
 * inherited result field. parse() walks content once with the platform pull parser. Error tags
 * fill the shared errorInfo, and category_num sets the total count. Each category element becomes
 * an AppCategory whose child tags are read only while inItem is true; it is appended to the list
 * when that element closes. The inherited finished flag ends the walk early, either on a zero
 * count or when categorys or root closes. Failures are logged, and the partly filled reply is
 * still returned.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppCategoryListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppCategory;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用分类列表返回值解析类
 */
public class CategoryListParser extends ResponseParser {

    /**
     * Every comparison with these names uses equalsIgnoreCase, so letter case in the XML does not
     * matter.
     */
    final String categorysTag = "categorys";
    final String categoryTag = "category";

    final String categoryNumTag = "category_num";
    final String errorCodeTag = "error_code";
    final String errorNameTag = "error_name";
    final String categoryIdTag = "categoryid";
    final String categoryNameTag = "categoryname";
    final String categoryIconTag = "categoryicon";
    final String categoryPromotionPicTag = "categorypromotionPic";
    final String subCategoryTag = "subCategory";
    final String appNumTag = "appNum";
    final String listModeTag = "listMode";
    
    /**
     * categoryList is filled in place and becomes result. currentCategory holds the category being
     * built between a category start tag and its end tag.
     */
    AppCategoryListReply categoryList = new AppCategoryListReply();
    AppCategory currentCategory;
    
    @Override
    public void parse() {
    
        // Content that SDKUtil.isEmpty reports as empty yields the empty reply without starting
        // the parser.
        if (SDKUtil.isEmpty(content)) {
            result = categoryList;
            return;
        }
        
        Reader input = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            input = new StringReader(content);
            parser.setInput(input);
            
            // Once a branch sets finished, the loop still calls next() for that event, then fails
            // this test, so no later tag is handled.
            for (int parserEvent = parser.getEventType(); parserEvent != XmlPullParser.END_DOCUMENT
                    && !finished; parserEvent = parser.next()) {
                // Reset on every event so that text never carries a value over from an earlier
                // tag.
                text = "";
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        if (!nodeName.equalsIgnoreCase("root")) {
                            //这里需要给错误信息赋值
                            if (nodeName.equalsIgnoreCase(errorCodeTag)) {
                                text = parser.nextText();
                                // Trimming keeps surrounding whitespace out of the stored error
                                // code.
                                text = text != null ? text.trim() : "";
                                errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                                errorInfo.setErrorCode(text);
                            } else if (nodeName.equalsIgnoreCase(errorNameTag)) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                                errorInfo.setErrorName(text);
                            } else if (nodeName.equalsIgnoreCase(categoryNumTag)) {
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                // Only non-empty text is parsed, but text that is not an integer
                                // still throws, and the catch below then ends the parse.
                                categoryList.setTotalCount(Integer.parseInt(text));
                                }
                                // A count of 0 stops parsing at once. For example,
                                // <category_num>0</category_num> sets finished, so no category
                                // element after it is read.
                                if(categoryList.getTotalCount()== 0){
                                    finished = true;
                                }
                            } else if (!nodeName.equalsIgnoreCase(categorysTag)
                                    && nodeName.equalsIgnoreCase(categoryTag)) {
                                currentCategory = new AppCategory();
                                currentCategory.setCategoryType("1");
                                inItem = true;
                            }
                        }

                        // Runs after the chain above, so child fields are read only between a
                        // category start tag and its end tag. The category tag itself matches none
                        // of these names.
                        if (inItem) {
                            if (nodeName.equalsIgnoreCase(categoryIdTag)) {
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                // An empty categoryid tag leaves the id unset, while non-numeric
                                // text throws and ends the parse.
                                currentCategory.setCategoryId(Long.parseLong(text));
                                }
                            } else if (nodeName.equalsIgnoreCase(categoryNameTag)) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                currentCategory.setCategoryName(text);
                            } else if (nodeName.equalsIgnoreCase(categoryIconTag)) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                currentCategory.setCategoryIcon(text);
                            }else if(nodeName.equalsIgnoreCase(categoryPromotionPicTag)){
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                currentCategory.setCategoryPromotionPic(text);
                            }else if(nodeName.equalsIgnoreCase(subCategoryTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                // Any non-empty value other than 0 marks the category as having
                                // children: "0" gives false and "3" gives true. An empty tag
                                // leaves the field unchanged.
                                currentCategory.setHasChild(!text.equalsIgnoreCase("0"));
                                }
                            }else if(nodeName.equalsIgnoreCase(appNumTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                currentCategory.setAppCount(Integer.parseInt(text));
                                }
                            }else if(nodeName.equalsIgnoreCase(listModeTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                currentCategory.setListMode(Integer.parseInt(text));
                                }
                            } 
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Leaf tags read with nextText() never reach this branch, because the
                        // loop's next() steps past their END_TAG. Only container tags such as
                        // category arrive here.
                        String nodeName_t = parser.getName();
                        if (nodeName_t.equalsIgnoreCase(categoryTag)) {
                            // The finished category is only added here, so one whose end tag never
                            // comes is dropped.
                            categoryList.getList().add(currentCategory);
                            inItem = false;
                        } else if (nodeName_t.equalsIgnoreCase(categorysTag)) {
                            // Closing categorys, or root below, ends the walk, so nothing after
                            // the list is read.
                            finished = true;
                        } else if (nodeName_t.equalsIgnoreCase("root")) {
                            finished = true;
                        } 
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including NumberFormatException from the numeric tags.
            // Categories appended before the failure stay in the reply, and the one being built is
            // lost.
            e.printStackTrace();
            Log.e("DataParser","error in parse data");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("DataParser","error in parse data");
                }
            }
        }
        result = categoryList;
    }

}
