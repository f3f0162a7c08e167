/*
 * Carries one pending apply or invite as plain fields with getters and setters. connectionType
 * alone has no setter, so it can only be filled through its package-private field.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * A pending apply to join the group, or an invite: connectionType is "apply" or "invite".
 */
public class ApplyTome implements Serializable {
	private static final long serialVersionUID = 1L;
	String userId;
	/**
	 * Kept as text: nothing here parses it, unlike GroupMember, which compares its date as a
	 * number.
	 */
	String createddate;
	String nickname;
	String phonenumber;
	String profileurl;
	/**
	 * Test it by value against "apply" or "invite"; nothing here checks that it holds one of them.
	 */
	String connectionType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getProfileurl() {
		return profileurl;
	}

	public void setProfileurl(String profileurl) {
		this.profileurl = profileurl;
	}

	public String getConnectionType() {
		return connectionType;
	}
}
