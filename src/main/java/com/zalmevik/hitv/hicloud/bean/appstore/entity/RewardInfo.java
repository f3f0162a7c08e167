/*
 * Serializable pair of a prompt text and an award text for one activity reminder.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One activity reminder: its prompt and award.
 */
public class RewardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String prompt;
	/**
	 * The award is stored as text, not as a number.
	 */
	private String award;
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public void setAward(String award) {
		this.award = award;
	}
}
