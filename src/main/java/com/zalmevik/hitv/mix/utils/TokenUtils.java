/*
 * Gives access to the stored login tokens, their creation and expiry times, the user id, the
 * mobile number and the client-server time difference. Every getter reads its value afresh from
 * the PREFERENCE_NAME preferences file, using the keys in MixConstants. When nothing is stored,
 * the time difference comes back as "0" and every other value as an empty string. The setters only
 * assign instance fields, which the getters never read, so they do not change stored values.
 */
package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.hitv.mix.bean.ErrorInfo;

public class TokenUtils extends ErrorInfo{

	private String mixToken;
	private String bsToken;
	private String mixCreatetime;
	private String bsCreatetime;
	private String  mixEtime;
	private String bsEtime;
	private String mobileNum;
	/**
	 * TIME_DIFF is stored as text; per the note in MixConstants, server time equals current time
	 * plus this value, and "0" means no offset is stored.
	 */
	public String getmTimeDiff() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		if(sp.contains(MixConstants.TIME_DIFF)){
			return sp.getString(MixConstants.TIME_DIFF, "0");
		}else{
			return "0";
		}
	}
	public void setmTimeDiff(String mTimeDiff) {
		this.mTimeDiff = mTimeDiff;
	}
    private String mTimeDiff;
	private String userId;
	private Context mContext;
	/**
	 * The context is kept and used by each getter to open the preferences, so it must stay valid
	 * while this object is in use.
	 */
	public TokenUtils(Context context){
		mContext = context;
	}
	public String getBsToken() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		// Both the contains check and the default give an empty string when the token is absent,
		// so callers cannot tell a missing token from a stored empty one.
		if(sp.contains(MixConstants.BS_TOKEN))
		return sp.getString(MixConstants.BS_TOKEN, "");
		else
		return "";

	}
	public void setBsToken(String bsToken) {
		this.bsToken = bsToken;
	}
	public String getMixToken() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		if(sp.contains(MixConstants.MIX_TOKEN)){
			return sp.getString(MixConstants.MIX_TOKEN, "");
		}else{
			
			return "";
		}
	}
	public void setMixToken(String mixToken) {
		this.mixToken = mixToken;
	}
	public String getUserId() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.USERID, "");
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBsCreatetime() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.BS_CREATE_TIME, "");  //  密匙创建时间
	}
	public void setBsCreatetime(String bsCreatetime) {
		this.bsCreatetime = bsCreatetime;
	}
	public String getBsEtime() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.BS_EXPIRED_TIME, "");
	}
	public void setBsEtime(String bsEtime) {
		this.bsEtime = bsEtime;
	}
	public String getMixCreatetime() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.Mix_CREATE_TIME, "");
	}
	public void setMixCreatetime(String mixCreatetime) {
		this.mixCreatetime = mixCreatetime;
	}
	public String getMixEtime() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.Mix_EXPIRED_TIME, "");
	}
	public void setMixEtime(String mixEtime) {
		this.mixEtime = mixEtime;
	}
	
	public String getMobileNum() {
		SharedPreferences sp = mContext.getSharedPreferences(MixConstants.PREFERENCE_NAME
				, Context.MODE_PRIVATE);
		return sp.getString(MixConstants.MOBILE_NUM, "");
	}
	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	
}
