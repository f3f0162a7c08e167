package com.zalmevik.hitv.mix.service;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.service.impl.HiMixSnsServiceImpl;

import java.util.HashMap;

/**
 * SNS service
 */
public abstract class HiMixSnsService extends OpenApiService {
	
	
	/**
	 * Instances come from getHiMixSnsService. The SDK info passed here is what OpenApiService uses
	 * for the parameters and URLs it builds.
	 */
	protected HiMixSnsService(HiMixSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Returns whatever HiMixSnsServiceImpl.getInstance gives for this sdkInfo.
	 */
	public static HiMixSnsService getHiMixSnsService(HiMixSDKInfo sdkInfo){
		return HiMixSnsServiceImpl.getInstance(sdkInfo);
	}
	
	/**
	 * Adds nothing of its own and only runs the inherited init.
	 */
	@Override
	protected void init() {
		super.init();
	}
	
	/*
	 * user node
	 */
	/**
	 * Get login info
	 */
	public abstract String getLoginInfo(String systemDatas);
	/**
	 * Change the note name of a user in friend list
	 */
	public abstract String modifyNoteName(String userId,String targetId,String noteName,String ticket,String signature);
	/**
	 * Get information of one target user
	 */
	public abstract String getTargetUserInfo(String userId,String targetId,String ticket,String signature);
	/**
	 * Modify the nick name of current user's TV
	 */
	public abstract String modifyTVNickName(String usertdentify,String tvname,String ticket,String signature);

	
	/*
	 * Group node
	 */
	/**
	 * Get all members
	 */
	public abstract String getAllMembers(String selfUserId,String ticket,String signature);

	/**
	 * Send a suggestion
	 */
	public abstract String sendSuggestion(HashMap<String, String> systemDatas);
	
	/*
	 * Manage group members
	 */
	/**
	 * Delete group members
	 */
	public abstract String deleteGroupMember(String groupId,String deletedIds,String ticket,String signature);
	/**
	 * Invite a new member
	 */
	public abstract String inviteNewMember(String groupId,String inviteeId,String ticket,String signature,String language);
	/**
	 * Get all invites by page
	 * @param groupId
	 * @param offset
	 * @param ticket
	 */
	public abstract String getAllInvites(String groupId,long offset,String ticket,String signature);
	/**
	 * Get all apply to join into group
	 * @param groupId
	 * @param offset
	 * @param ticket
	 */
	public abstract String getAllApply(String groupId,long offset,String ticket,String signature);
	/**
	 * Manage one apply to join in group
	 * @param applyId
	 * @param isAgree
	 * @param ticket
	 */
	public abstract String managerOneApply(String userId,String applyUserId,boolean isAgree,String mixToken,String bsToken);
	/**
	 * Get all moment messages
	 */
	public abstract String getAllMoments(HashMap<String, String> systemDatas);

	/*
	 * moments Node
	 */
	/**
	 * Delete moments
	 */
	public abstract String deleteMoments(String django_id,String ticket,String signature,String language);
	/**
	 * Send a like for one moment
	 */
	public abstract String setLikeForOneMoment(String django_id,String ticket,String signature,String language);
	/**
	 * Get the updated moment of a target user id
	 */
	public abstract String getTargetMoment(HashMap<String, String> systemDatas);

	/**
	 * Get UUID
	 */
	public abstract String getUuid(HashMap<String, String> systemDatas);

	/**
	 * Get poll time
	 */
	public abstract String getPollingTime(String userId,String ticket,String signature,String language);

	/**
	 * Get fresh data
	 */
	public abstract String getFresh(HashMap<String, String> systemDatas);
	
}
