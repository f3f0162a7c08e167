/*
 * Holds a blog post's descriptive data: index, object id, content, title, type, description,
 * creation time, creator and creator URL, content and picture URLs, an ownFlag, and view and
 * comment counts. Every value except ownFlag is a string, so counts and times arrive unparsed.
 * ownFlag reads 0 when never set.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class BlogMetaInfo implements Serializable {
    private static final long serialVersionUID = -8016712439349448675L;
    private String blogIndex;
    private String objectId;
    private String blogContent;
    private String blogTitle;
    private String blogType;
    private String blogDesc;
    private String blogCreateTime;
    private String blogCreater;
    private String blogCreaterUrl;
    private String blogContentUrl;
    private String blogPicUrl;
    private int ownFlag;
    private String viewTimes;
    private String commentTimes;

    /**
     * Stored as text, so ordering posts by blogIndex compares strings. For example, "10" sorts
     * before "9".
     */
    public String getBlogIndex() {
        return blogIndex;
    }

    public void setBlogIndex(String blogIndex) {
        this.blogIndex = blogIndex;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getBlogContent() {
        return blogContent;
    }

    public void setBlogContent(String blogContent) {
        this.blogContent = blogContent;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getBlogType() {
        return blogType;
    }

    public void setBlogType(String blogType) {
        this.blogType = blogType;
    }

    public String getBlogDesc() {
        return blogDesc;
    }

    public void setBlogDesc(String blogDesc) {
        this.blogDesc = blogDesc;
    }

    /**
     * The creation time is a plain string, with no format enforced here.
     */
    public String getBlogCreateTime() {
        return blogCreateTime;
    }

    public void setBlogCreateTime(String blogCreateTime) {
        this.blogCreateTime = blogCreateTime;
    }

    public String getBlogCreater() {
        return blogCreater;
    }

    public void setBlogCreater(String blogCreater) {
        this.blogCreater = blogCreater;
    }

    /**
     * The creator, content and picture URLs are stored without any check on their form.
     */
    public String getBlogCreaterUrl() {
        return blogCreaterUrl;
    }

    public void setBlogCreaterUrl(String blogCreaterUrl) {
        this.blogCreaterUrl = blogCreaterUrl;
    }

    public String getBlogContentUrl() {
        return blogContentUrl;
    }

    public void setBlogContentUrl(String blogContentUrl) {
        this.blogContentUrl = blogContentUrl;
    }

    public String getBlogPicUrl() {
        return blogPicUrl;
    }

    public void setBlogPicUrl(String blogPicUrl) {
        this.blogPicUrl = blogPicUrl;
    }

    /**
     * The only int field. An unset flag reads 0, which a caller cannot tell apart from an
     * explicitly set 0.
     */
    public int getOwnFlag() {
        return ownFlag;
    }

    public void setOwnFlag(int ownFlag) {
        this.ownFlag = ownFlag;
    }

    /**
     * View and comment counts are strings, so incrementing or summing them requires parsing first.
     * A null means the count was never set.
     */
    public String getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }

    public String getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(String commentTimes) {
        this.commentTimes = commentTimes;
    }

}
