/*
 * Serializable record of one comment on a Moment, holding ids, text, sender, recipient, creation
 * date and type as strings. Every string field starts as "", so getters return empty text rather
 * than null until a setter stores null.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

public class Comment implements Serializable{
	/**
	 * Comment Object
	 */
	private static final long serialVersionUID = 2157816891796165020L;
	private String commentid = "";
	private String content = "";
	private String commentfrom = "";
	private String tocommentid = "";// 被回复人的评论ID
	private String commentto = "";
	private String createddate = "";
	private String type = "";
	/**
	 * Public and also reachable through getMoment and setMoment; it starts as null, so a comment
	 * is tied to no moment until one is set.
	 */
	public Moment moment;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentfrom() {
		return commentfrom;
	}

	public void setCommentfrom(String commentfrom) {
		this.commentfrom = commentfrom;
	}

	public String getCommentto() {
		return commentto;
	}

	public void setCommentto(String commentto) {
		this.commentto = commentto;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public Moment getMoment() {
		return moment;
	}

	public void setMoment(Moment moment) {
		this.moment = moment;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTocommentid() {
		return tocommentid;
	}

	public void setTocommentid(String tocommentid) {
		this.tocommentid = tocommentid;
	}

}
