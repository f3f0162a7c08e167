/*
 * Turns an XML reply listing app comments into an AppCommentsListReply and stores it in the
 * inherited result field. parse() walks content once with the platform pull parser. error_code and
 * error_name fill the shared errorInfo, and comments_num sets the total count. Each CommentList
 * element becomes an AppComments, filled from its child tags while inItem is true and appended
 * when the element closes. The inherited finished flag cuts the walk short on a zero count or when
 * CommentLists or root closes. Failures are logged, and the reply, filled as far as parsing got,
 * is still assigned.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppCommentsListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppComments;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用评论列表返回值解析类
 */
public class CommentListParser extends ResponseParser{

    /**
     * CommentLists wraps the whole list and CommentList marks one comment. All names here are
     * compared ignoring case.
     */
    final String commentListsTag = "CommentLists";
    final String commentListTag = "CommentList";

    final String commentsNumTag = "comments_num";
    final String commentIdTag = "commentid";
    final String commentContentTag = "commentcontent";
    final String createdByTag = "createdby";
    final String createdDateTag = "createddate";
    final String thumbsUpTag = "ThumbsUp";
    final String thumbsDownTag = "ThumbsDown";
    
    /**
     * commentsList is filled in place and becomes result. currentComment is the comment under
     * construction between CommentList tags.
     */
    AppCommentsListReply commentsList = new AppCommentsListReply();
    AppComments currentComment;

    @Override
    public void parse() {
        // Content that SDKUtil.isEmpty reports as empty yields the empty reply without starting
        // the parser.
        if (SDKUtil.isEmpty(content)) {
            result = commentsList;
            return;
        }
        Reader input = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            input = new StringReader(content);
            parser.setInput(input);
            
            // A finished flag set while handling an event stops the loop right after that event's
            // next() call.
            for (int parserEvent = parser.getEventType(); parserEvent != XmlPullParser.END_DOCUMENT
                    && !finished; parserEvent = parser.next()) {
                // Cleared per event so that a value read for one tag cannot leak into the handling
                // of another.
                text = "";
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        if (!nodeName.equalsIgnoreCase("root")) {
                            //这里需要给错误信息赋值
                            if (nodeName.equalsIgnoreCase("error_code")) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                                errorInfo.setErrorCode(text);
                            } else if (nodeName.equalsIgnoreCase("error_name")) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                                errorInfo.setErrorName(text);
                            } else if (nodeName.equalsIgnoreCase(commentsNumTag)) {
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    // Empty text is skipped, but text that is not an integer
                                    // throws, and the catch below ends the parse.
                                    commentsList.setTotalCount(Integer.parseInt(text));
                                }
                                // For example, <comments_num>0</comments_num> sets finished, so
                                // any CommentList elements after it are ignored.
                                if(commentsList.getTotalCount()== 0){
                                    finished = true;
                                }
                            } else if (!nodeName.equalsIgnoreCase(commentListsTag)
                                    && nodeName.equalsIgnoreCase(commentListTag)) {
                                currentComment = new AppComments();
                                inItem = true;
                            }
                        }

                        // Tested after the chain above, so comment fields are read only between a
                        // CommentList start tag and its end tag. The CommentList tag itself
                        // matches none of these names.
                        if (inItem) {
                            if (nodeName.equalsIgnoreCase(commentIdTag)) {
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    // Ids are parsed as long. An empty tag leaves the id unset,
                                    // while text such as "12a" throws and ends the parse.
                                    currentComment.setCommentId(Long.parseLong(text));
                                }
                            } else if (nodeName.equalsIgnoreCase(commentContentTag)) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                currentComment.setCommentContent(text);
                            } else if (nodeName.equalsIgnoreCase(createdByTag)) {
                                text = parser.nextText();
                                text = text != null ? text.trim() : "";
                                currentComment.setCreatedBy(text);
                            }else if(nodeName.equalsIgnoreCase(createdDateTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    // The creation date is stored as a long parsed from the tag
                                    // text, so only integer text is accepted here.
                                    currentComment.setCreatedDate(Long.parseLong(text));
                                }
                            }else if(nodeName.equalsIgnoreCase(thumbsUpTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    // Thumbs-up and thumbs-down counts follow the same rule: an
                                    // empty tag is skipped, and non-integer text aborts parsing.
                                    currentComment.setThumbsUp(Long.parseLong(text));
                                }
                            }else if(nodeName.equalsIgnoreCase(thumbsDownTag)){
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    currentComment.setThumbsDown(Long.parseLong(text));
                                }
                            } 
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Leaf tags were consumed by nextText(), so only container tags such as
                        // CommentList reach this branch.
                        String nodeName_t = parser.getName();
                        if (nodeName_t.equalsIgnoreCase(commentListTag)) {
                            // A comment is only added to the list here, so one whose end tag never
                            // arrives is dropped.
                            commentsList.getList().add(currentComment);
                            inItem = false;
                        } else if (nodeName_t.equalsIgnoreCase(commentListsTag)) {
                            // Closing CommentLists, or root below, ends the walk, so nothing after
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
            // Any exception lands here. Comments appended before the failure remain in the reply,
            // and the one in progress is lost.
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
        // Set after the finally block, so result holds the reply whether parsing completed or was
        // cut short by a caught exception.
        result = commentsList;
        
    }

}
