/*
 * Holds one member's profile and orders members by creation date. compareTo parses createddate as
 * a long through dateOf, so sorting a list puts the oldest first and members with a missing or
 * non-numeric date last.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * A member of the user's group (or a user met in moments). Sorts by created date, oldest first.
 */
public class GroupMember implements Serializable, Comparable<GroupMember> {
	private static final long serialVersionUID = 1L;
	String userId;
	String phoneNumber;
	String createddate;
	String nickName;
	String noteName;
	String profileURL;
	boolean isMember;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getProfileURL() {
		return profileURL;
	}

	public void setProfileURL(String profileURL) {
		this.profileURL = profileURL;
	}

	public boolean getIsMember() {
		return isMember;
	}

	public void setIsMember(boolean isMember) {
		this.isMember = isMember;
	}

	@Override
	public int compareTo(GroupMember another) {
		// Long.compare gives the sign without the overflow a subtraction of two longs could cause;
		// e.g. "100" against "250" gives -1, so the first sorts before the second.
		return Long.compare(dateOf(this), dateOf(another));
	}

	/**
	 * Long.parseLong throws NumberFormatException for null or non-numeric text, which maps to
	 * Long.MAX_VALUE. So null against "5" sorts last, and two undated members compare equal.
	 */
	private static long dateOf(GroupMember member) {
		try {
			return Long.parseLong(member.createddate);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}
}
