/*
 * Serializable record of one like: the liker's id, its date and an id assigned by the server.
 * toString joins userid and createDate with DIVIDER_STRING, and the String constructor parses that
 * form back.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

public class Like implements Serializable {
    public static final String DIVIDER_STRING = "like_divider";
    private static final long serialVersionUID = 1L;

    /*
     点赞类
     */
    String userid;//点赞Id
    String createDate;//创建日期
    String idFromServer;

    public String getIdFromServer() {
        return idFromServer;
    }

    public void setIdFromServer(String idFromServer) {
        this.idFromServer = idFromServer;
    }

    public Like() {
    }

    /**
     * Keeps the first two pieces of the split, so "u7like_dividerX" gives userid "u7" and
     * createDate "X". Without the divider both fields stay null, and a trailing divider leaves
     * createDate null because split drops trailing empty pieces.
     */
    public Like(String src) {
        if (src != null && !src.isEmpty() && src.contains(DIVIDER_STRING)) {
            String[] content = src.split(DIVIDER_STRING);
            for (int i = 0; i < content.length; i++) {
                if (i == 0) {
                    userid = content[i];
                } else if (i == 1) {
                    createDate = content[i];
                }
            }

        }
    }


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        return userid + DIVIDER_STRING + createDate;
    }
}
