/*
 * Turns an XML category listing into an AppCategoryListReply and stores it in result. parse()
 * walks the document with an Android pull parser. Num sets the total count, and each TopicInfo
 * start tag creates a fresh AppCategory and raises the inherited inItem flag. While that flag is
 * up, topic leaf tags fill the category, and the TopicInfo end tag appends the category to the
 * reply and lowers the flag. Error tags fill an ErrorInfo that is created on first use. The walk
 * stops at the end of List, at the end of root, or early when the count is zero.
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

public class AppCategoryListParser extends ResponseParser {
    /**
     * Each tag name is matched with equalsIgnoreCase, except TopicAppNum, which is compared with
     * equals.
     */
    final String listTag = "List";
    final String topicInfoTag = "TopicInfo";
    final String numTag = "Num";
    final String topicIdTag = "TopicId";
    final String topicNameTag = "TopicName";
    final String topicAppNumTag = "TopicAppNum";
    final String topicPictureUrlTag = "TopicPictureUrl";
    final String topicIconUrlTag = "TopicIconUrl";
    
    /**
     * Created once and never replaced by parse(), so repeated calls on one instance add to the
     * same list.
     */
    AppCategoryListReply reply = new AppCategoryListReply();
    /**
     * Set by a TopicInfo start tag and filled only while inItem is true.
     */
    AppCategory currentCategory = null;
    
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

            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
                // Cleared on every event so text holds only the current element's value.
                text = "";
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parserReduce.getName();
                    // The root start tag skips this dispatch. It still reaches the inItem check
                    // below, where it matches none of the topic tags.
                    if(!tag.equalsIgnoreCase("root")) {
                        if (tag.equalsIgnoreCase("error_code")) {
                            // nextText consumes the element's text and its end tag, so the END_TAG
                            // case only sees TopicInfo, List and root.
                            text = parserReduce.nextText();
                            text = (text != null) ? text.trim() : "";
                            // error_code and error_name share one ErrorInfo, whichever of them
                            // comes first.
                            errorInfo = (errorInfo == null) ? new ErrorInfo() : errorInfo;
                            errorInfo.setErrorCode(text);
                        } else if (tag.equalsIgnoreCase("error_name")) {
                            text = parserReduce.nextText();
                            text = (text != null) ? text.trim() : "";
                            errorInfo = (errorInfo == null) ? new ErrorInfo() : errorInfo;
                            errorInfo.setErrorName(text);
                        } else  {
                            if (tag.equalsIgnoreCase(numTag)) {
                                // Num is parsed without trimming. Surrounding whitespace or
                                // non-digits throw NumberFormatException into the outer catch.
                                text = parserReduce.nextText();
                                if (SDKUtil.isEmpty(text) == false) {
                                    reply.setTotalCount(Integer.parseInt(text));
                                }
                                // Example: <Num>0</Num> sets the count to 0 and sets finished, so
                                // the loop exits before any TopicInfo is read and the list stays
                                // empty. An empty Num leaves the count unchanged, and that value
                                // is then tested the same way.
                                if (reply.getTotalCount() == 0) {
                                    finished = true;
                                }
                            } else if (tag.equalsIgnoreCase(listTag)) {
                            } else if (tag.equalsIgnoreCase(topicInfoTag)){
                                currentCategory = new AppCategory();
                                // Every category built from this reply gets category type "2".
                                currentCategory.setCategoryType("2");
                                // Raised here and lowered at the TopicInfo end tag. The leaf
                                // handlers below run only between those two tags.
                                inItem = true;
                            }
                        }
                    }
                    
                    // Runs for the same start tag after the dispatch above. Topic leaf tags fall
                    // through that dispatch untouched and are read here.
                    if (inItem) {
                        if (tag.equalsIgnoreCase(topicIdTag)) {
                            text = parserReduce.nextText();
                            if (SDKUtil.isEmpty(text) == false) {
                                // Empty text leaves the id unset. Untrimmed or non-numeric text
                                // throws, which ends parsing.
                                currentCategory.setCategoryId(Long.parseLong(text));
                            }
                        } else if (tag.equalsIgnoreCase(topicNameTag)) {
                            text = parserReduce.nextText();
                            text = (text != null) ? text.trim() : "";
                            currentCategory.setCategoryName(text);
                        } else if (tag.equalsIgnoreCase(topicPictureUrlTag)) {
                            text = parserReduce.nextText();
                            text = (text != null) ? text.trim() : "";
                            currentCategory.setCategoryPromotionPic(text);
                        } else if (tag.equalsIgnoreCase(topicIconUrlTag)) {
                            text = parserReduce.nextText();
                            text = (text != null) ? text.trim() : "";
                            currentCategory.setCategoryIcon(text);
                        } else if (tag.equals(topicAppNumTag)) {
                            text = parserReduce.nextText();
                            if (SDKUtil.isEmpty(text) == false) {
                                currentCategory.setAppCount(Integer.parseInt(text));
                            }
                        }
                        
                    } 
                    
                    break;
                case XmlPullParser.END_TAG:
                    tag = parserReduce.getName();
                    if (tag.equalsIgnoreCase(topicInfoTag)) {
                        // Appends the category built since the matching TopicInfo start tag. The
                        // next TopicInfo start tag replaces currentCategory, so list entries are
                        // distinct objects.
                        reply.getList().add(currentCategory);
                        inItem = false;
                    } else if (tag.equalsIgnoreCase(listTag)) {
                        // Closing List ends the walk even when root has not closed, so content
                        // after the list is not read.
                        finished = true;
                    } else if (tag.equalsIgnoreCase("root")) {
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
        
        // Assigned after the finally block, so both the normal path and the failed path publish
        // reply.
        result = reply;
    }

}
