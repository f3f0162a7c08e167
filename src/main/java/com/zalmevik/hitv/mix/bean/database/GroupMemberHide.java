package com.zalmevik.hitv.mix.bean.database;

/**
 * A user's profile as the users/info reply gives it (same fields as a group member).
 */
public class GroupMemberHide extends GroupMember {
	/**
	 * Adds no fields; it reads the same JSON fields as GroupMember.
	 */
	private static final long serialVersionUID = 1L;
}
