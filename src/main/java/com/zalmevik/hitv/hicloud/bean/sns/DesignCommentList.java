/*
 * Holds a design comment response: a comment count kept as a string and the list of comments, on
 * top of BaseInfo.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 设计评论实体
 * 
 */
public class DesignCommentList extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -6825655706719035063L;
    private String cnt;
    private List<DesignCommentInfo> commentList;

    /**
     * The property is commentCnt by accessor but cnt by field, so mapping by fields and mapping by
     * accessors use different names.
     */
    public void setCommentCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getCommentCnt() {
        return cnt;
    }

    public List<DesignCommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DesignCommentInfo> commentList) {
        this.commentList = commentList;
    }

}
