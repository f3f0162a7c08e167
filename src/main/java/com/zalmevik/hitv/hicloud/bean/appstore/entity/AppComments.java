/*
 * Carries one comment: its id, creation time, up and down vote counts, text and author. Only the
 * text can be read back here; the other fields have setters only and keep 0 or null until set.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One comment on an app.
 */
public class AppComments implements Serializable {
	private static final long serialVersionUID = 1L;
	private long commentId;
	/**
	 * Kept as a long with no conversion in this class.
	 */
	private long createdDate;
	private long thumbsUp;
	private long thumbsDown;
	private String commentContent;
	private String createdBy;
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public void setThumbsUp(long thumbsUp) {
		this.thumbsUp = thumbsUp;
	}
	public void setThumbsDown(long thumbsDown) {
		this.thumbsDown = thumbsDown;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
}
