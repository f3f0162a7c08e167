/*
 * Holds a top and a bottom comment, each with its own URL; the constructor stores the user-name
 * arguments in the *_comment fields.
 */
package com.zalmevik.hitv.mix.bean;

public class DetailComment {
    public String Urldown;
    public String Urltop;
    public String down_comment;
    public String top_comment;

    public DetailComment(String topUserName, String downUserName, String topUrl, String downUrl) {
        this.top_comment = topUserName;
        this.down_comment = downUserName;
        this.Urltop = topUrl;
        this.Urldown = downUrl;
    }
}
