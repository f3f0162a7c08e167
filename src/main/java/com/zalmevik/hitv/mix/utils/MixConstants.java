/*
 * Holds the app's preference key names, server domains, token and error codes and timing values,
 * plus a table that maps server error codes to message resources. Most fields are non-final
 * statics, so any class can change them at run time. Some fields are computed once when the class
 * loads: the application instance must exist by then, and later edits to the fields they depend on
 * do not carry through. It also builds the placeholder photo album that AlbumDataManager turns
 * into a display object.
 */
package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.PictureInfo;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MixConstants {
	//sp常量值

	public static final String PREFERENCE_NAME     ="mixfile";
	public static final String PREFERENCE_GUIDE      ="mixuserguide";    //用户引导标志
	public static final String PREFERENCE_LOGINCOUNT ="mixuserlogincount";//用户登录次数
	public final static String USER_LOGIN_NAME ="login_name";    //用户账号
	public static final String GUIDE_TAG ="firstRun" ;
	public static final String LOGIN_IN ="login_in";
	public static final String ISFIRST = "isfirst";
	public static final int MIX_SIGNON_ERROR = 1;
	public static final int MIX_SIGNON_SUCCESS = 2;
	/**
	 * TokenUtils uses this as the key of the stored token in the PREFERENCE_NAME preferences file;
	 * because the field is not final, reassigning it changes which entry is read.
	 */
	public static String MIX_TOKEN = "mixToken";
	public static String BS_TOKEN = "bsToken";
	public static String API_DOMAIN = "portal.tvapp.example";
	public static String AAA_DOMAIN = "api.tvapp.example"; //用户登录的域名
	public static String USERID = "userId";
	public static final String APP_KEY   = "YOUR_APP_KEY";
	public static final String APP_SECRET= "YOUR_APP_SECRET";
	public static Typeface typeface;
	public static final int isReaded=1;//已读
	/**
	 * Maps error code strings returned by the server to string resource ids. Callers look up the
	 * exact code text, several codes share one message, and a code that is not listed makes get
	 * return null.
	 */
	public static HashMap<String, Integer> errorTips = new HashMap<String,Integer>(){  //错误码
		{
			put("216002", R.string.error_one);     //用户不存在，请输入注册过的有效用户名
			put("216003", R.string.error_three);   //密码错误
			put("216004", R.string.error_six);     //当前用户已激活或未验证，请到该用户的邮箱点击激活/验证连接
			put("216005", R.string.error_five);    //超过密码错误次数，2小时内请勿登录
			put("216006", R.string.secret_error);  //用户密匙错误
			put("216007", R.string.error_two);     //用户名格式不正确
			put("216008", R.string.secret_error);  //用户密匙错误
			put("216009", R.string.logon_in_error);     //调用登录接口失败
			put("216010", R.string.logon_in_error);     //注册超过限制次数
			put("216011", R.string.logon_in_error);     //该邮箱已经被注册为用户
			put("216012", R.string.logon_in_error);     //该电话已经被注册为用户
			put("216013", R.string.logon_in_error);     //用户名已经被使用
			put("216014", R.string.error_eight);   //用户密码不足6位
			put("216016", R.string.verification_code_error);
			put("216017", R.string.error_nine);    //用户账号已锁定
			put("201014", R.string.name_wrong);    //用户名包含敏感词语
			put("201042", R.string.name_employ);   //用户名已被使用
			put("301", R.string.group_members_exceeded);     //当前群成员已达上限
			put("303", R.string.already_invited);     //用户已经在群组中
			put("309", R.string.invite_self_error);     //不能邀请自己
			put("600", R.string.note_name_wrong);     //备注名称不规则
			put("320", R.string.phone_num_error);     //手机号码格式不正确
			put("321", R.string.phone_num_error);      //手机号码无效
		}
	};
	public static String Mix_CREATE_TIME = "mixcreatetime";    //密匙创建时间
	public static String BS_CREATE_TIME = "bscreatetime";
	public static String TIME_DIFF = "timediff";  //  客户端时间与服务器时间差   服务器时间 = 当前时间  + TIME_DIFF
	public static String Mix_EXPIRED_TIME = "mixexpiredtime";  //密匙失效时间
	public static String BS_EXPIRED_TIME = "bsexpiredtime";
	/**
	 * Milliseconds: 15 * 1000 = 15000, i.e. 15 seconds.
	 */
	public static int REFRESH_INTERVAL = 15 * 1000 ;
	/**
	 * Read from the application instance while the class initializes, so touching any member of
	 * this class before that instance is set fails with an exception during initialization.
	 */
	public static String VERSION = HiTVMixApplication.mApp.getVersion();
	public static String ACTIVITY = "activity";
	public static String ACITVITY_STATE = "activity_static";
	public static String MOBILE_NUM = "mobilenumber";
	public static int MAXNUM = 512;
	public static String MIX_UPDATE_TIME = "UpdateTime";
	public static String MIX_FRESH_TIME = "FreshTime";
	public static String MIX_MOMENT_TIME = "MomentTime";
	public static int TOKEN_FAILED_STATUS_CODE = 1001;
	public static String REFRSH_TOKEN = "refreshToken";
	public static String REFRSH_TOKEN_EXPIRED_TIME = "refreshTokenExpiredTime";
	/**
	 * Milliseconds: 2 * 60 * 1000 = 120000, two minutes; the accessor pair below reads and
	 * replaces it for every caller.
	 */
	public static long REFRESHTOKEN_DURATION = 2 * 60 * 1000;
	public static String INVALIDREFRESHTOKEN = "202010"; //refreshtoken过期
	public static String ILLEGALREFRESHTOKEN = "202038"; //refreshtoken不合法
	public static String BROADCAST = "broadcast";
	public static String STARTPAGER = "startpager";
	
	
	public static String TOKEN_INVALID = "100026";
	public static String TOKEN_PARSE_ERROR = "100027";
	public static String TOKEN_VERIFY_FAIL = "100028";
	public static String ANONYMOUS_TOKEN = "100031";
	public static String TOKEN_NOT_EXIST = "100030";
	
	public static String TOKEN_PARASE_ERROR_MIX = "216022";
	public static String SIGNATURE_FAILED = "000001";
	public static String UUID_EXPIRED = "500";
	public static int GET_UUID_DURATION = 5 * 1000;
	public static int GET_LOGONIN_DURATION = 5 * 1000;
	public static String UUID = "uuid";
	/**
	 * Concatenated once at class load, so reassigning API_DOMAIN afterwards leaves this URL on the
	 * old domain.
	 */
	public static String DOWNLOAD_APP_URL = "http://" + API_DOMAIN + "/app/download?";
	public static String UPDATE = "update";
	
	public static long getREFRESHTOKEN_DURATION() {
		return REFRESHTOKEN_DURATION;
	}

	public static void setREFRESHTOKEN_DURATION(long rEFRESHTOKEN_DURATION) {
		REFRESHTOKEN_DURATION = rEFRESHTOKEN_DURATION;
	}

	/**
	 * Builds four placeholder moments with picture order 0 to 3 and ids "-1" to "-4", all of type
	 * 0, the value the parser gives "I" moments. Only the first carries a drawable; the others get
	 * an empty PictureInfo. The list keeps that order when passed to
	 * AlbumDataManager.getDefaultAlbum, and its result is returned unchanged.
	 */
	public static PhotoAlbumDisplay initDefaultPhotoAlbum(Context context){
		
		PictureInfo info1 = new PictureInfo(R.drawable.ugc1);
		info1.setOrder(0);
		PictureInfo info2 = new PictureInfo();
		info2.setOrder(1);
		PictureInfo info3 = new PictureInfo();
		info3.setOrder(2);
		PictureInfo info4 = new PictureInfo();
		info4.setOrder(3);
		Moment moment1 = new Moment();
		moment1.setPicres(info1); 
		moment1.setIdFromServer("-1");
		moment1.setMomentType(0);
		Moment moment2 = new Moment();
		moment2.setPicres(info2); 
		moment2.setIdFromServer("-2");
		moment2.setMomentType(0);
		Moment moment3 = new Moment();
		moment3.setPicres(info3); 
		moment3.setIdFromServer("-3");
		moment3.setMomentType(0);
		Moment moment4 = new Moment();
		moment4.setPicres(info4); 
		moment4.setIdFromServer("-4");
		moment4.setMomentType(0);
		List<Moment> mlist = new ArrayList<Moment>();

		mlist.add(moment1);
		mlist.add(moment2);
		mlist.add(moment3);
		mlist.add(moment4);

		PhotoAlbumDisplay introduction = AlbumDataManager.getDefaultAlbum(mlist);
		return introduction;
	}
}
