package com.zalmevik.hitv.mix.bean;

/**
 * Bean to record actions and msgs
 */
public class ViewMsgHolder {
	/**
	 * Written in the files' own comment style, this int marks the action kind.
	 */
	public int action;// 评论，赞
	public int praiseNum;// 赞的个数
}
