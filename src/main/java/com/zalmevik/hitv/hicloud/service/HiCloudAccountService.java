package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdPlatformType;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.HiCloudAccountServiceImpl;

import java.util.HashMap;

/**
 * 账号服务接口（Service part of the CloudUser).
 *
 */
public abstract class HiCloudAccountService extends BaseCloudService{

	/**
	 * Protected Hicloud Service
	 * @param sdkInfo
	 */
	protected HiCloudAccountService(HiSDKInfo sdkInfo) {
		// The constructor is protected, so instances come only from subclasses. Callers get one
		// through getService. The SDK info is handed straight to BaseCloudService, which owns it
		// from here on.
		super(sdkInfo);
	}


	/********************* 接口定义   Begin  *********************/
	/**
	 * 获取Service接口[Create Service]
	 */
	public static HiCloudAccountService getService(HiSDKInfo sdkInfo) {
		// This ties the abstract type to HiCloudAccountServiceImpl. Whether each call returns a
		// fresh or a shared instance is decided by that class's getInstance. Most operations below
		// come in pairs: a form taking a HashMap of request parameters, and a form taking the same
		// data as separate arguments. Several positional forms are marked @Deprecated. The map
		// forms are declared with HashMap rather than Map, so callers must pass a HashMap or a
		// subclass of it.
		return HiCloudAccountServiceImpl.getInstance(sdkInfo);
	}
	
	/**
	 * 用户登录[Sign In]
	 */
	public abstract SignonReplyInfo signon(HashMap<String, String> params);

    /**
     * 盟主绑定登录
     */
    public abstract SignonReplyInfo signonBind(HashMap<String, String> params);

	/**
	 * 用户登录[Sign In]
	 */
	@Deprecated
	public abstract SignonReplyInfo signon(String deviceId, String username, String password, String bindLoginType);

	/**
	 * 用户注册[Sign Up]
	 */
	public abstract SignonReplyInfo register(HashMap<String, String> params);

    /**
     * 盟主绑定注册
     */
    public abstract SignonReplyInfo registerBind(HashMap<String, String> params);

	/**
	 * 用户注册[Sign Up]
	 */
	@Deprecated
	public abstract SignonReplyInfo register(String deviceId, String deviceType, String username, String password, String bindLoginType);

	/**
	 * 退出登录[Sign Out]
	 */
	public abstract ReplyInfo logout(HashMap<String, String> params);

	/**
	 * 退出登录[Sign Out]
	 */
	public abstract ReplyInfo logout(String deviceId, String username);

	/**
	 * 修改密码[Modify Password]
	 */
	public abstract ReplyInfo modifyPassword(HashMap<String, String> params);

	/**
	 * 修改密码[Modify Password]
	 */
	public abstract ReplyInfo modifyPassword(String deviceId, String oldPassword, String newPassword);

	/**
	 * 修改订单密码[Modify Order Password]
	 */
	public abstract ReplyInfo modifyOrderPassword(HashMap<String, String> params);

	/**
	 * 通过email发送新的密码[Find Password by Email]
	 */
	public abstract ReplyInfo findPassswordByEmail(HashMap<String, String> params);

    /**
     * 通过短信、语音验证码发送 重置密码的请求[Request Code for Find Password]
     */
    public abstract ReplyInfo findPassswordCode(HashMap<String, String> params);

	/**
	 * 通过email发送新的密码[Find Password by Email]
	 */
	public abstract ReplyInfo findPassswordEmail(HashMap<String, String> params);

    /**
     * 通过验证码重置密码[Find Password by Phone]
     */
    public abstract ReplyInfo findPassswordByCode(HashMap<String, String> params);

	/**
	 * 找回密码[Find Password]
	 */
	@Deprecated
	public abstract ReplyInfo findPassword(String countryCode, String username, String type);

	/**
	 * 找回密码[Find Password]
	 */
	public abstract ReplyInfo findPassword(HashMap<String, String> params);

	/**
	 * 快速注册和登录的合并接口[Quick Sign Up and In Method]
	 */
	public abstract SignonReplyInfo quickregister(HashMap<String, String> params);

	/**
	 * 快速注册和登录的合并接口[Quick Sign Up and In Method]
	 */
	public abstract SignonReplyInfo quickregister(String deviceId, String channel, String method, String appid);

	/**
	 * 直接登录[Direct Sign On]
	 */
	public abstract SignonReplyInfo signonDirect(HashMap<String, String> params);

	/**
	 * 刷新ott的用户token[Refresh OTT Token]
	 */
	public abstract SignonReplyInfo refreshToken2(HashMap<String, String> params);
	
	/**
	 * 用户名验证[User Name Validation]
	 */
	public abstract ReplyInfo validateUserName(HashMap<String, String> params);

	/**
	 * 用户名验证[User Name Validation]
	 */
	public abstract ReplyInfo validateUserName(String deviceId, String username);

	/**
     * 验证第三方平台绑定信息
     */
    public abstract BlogAccessInfo getBindAccess(HashMap<String, String> params);

    /**
     * 绑定第三方平台用户
     */
    public abstract StringReply bindBlog(HashMap<String, String> params);

	/**
	 * 绑定第三方平台用户
	 */
	@Deprecated
	public abstract StringReply bindBlog(String deviceId, int bindType, String secretId, String secretKey, String username);

    /**
     * 取消绑定第三方平台用户
     */
    public abstract ReplyInfo unbindBlog(HashMap<String, String> params);

	/**
	 * 取消绑定第三方平台用户
	 */
	public abstract ReplyInfo unbindBlog(String deviceId, int bindType);

	/**
	 * 获取第三方平台绑定信息
	 */
	public abstract BlogStatusReply getBlogBindStatus();

	/**
	 * 获取第三方平台绑定信息
	 */
	public abstract BlogStatusReply getBlogBindStatus(String deviceId);

	/**
	 * 刷新ott的用户token[Refresh OTT Token]
	 */
	public abstract SignonReplyInfo refreshToken();
	
	/**
	 * 刷新用户token[Refresh Token]
	 */
	public abstract SignonReplyInfo refreshToken(String deviceId);

	/**
	 * 第三方发起绑定或解绑定[OTT Sign On]
	 */
	public abstract String bindAccount(String deviceId, int action, long uid);
	
	/**
	 * 第三方账户信息[Binded Account Sign On]
	 */
	public abstract String getBindInfo(int id_type);

	/**
	 * 验证OTT Code[Verify Authorize Code List of OTT Users]
	 */
	public abstract AppCodeReply appAuth(HashMap<String, String> params);

	/**
	 * 验证OTT Code[Verify Authorize Code List of OTT Users]
	 */
	public abstract AppCodeSSO appAuthSSO(HashMap<String, String> params);

	/**
	 * 验证OTT Code[Verify Authorize Code List of OTT Users]
	 */
	public abstract AppCodeReply appAuth(String username, String password);

	/**
	 * 账单列表[Get Bill List]
	 */
	public abstract BillListReply getBillList(HashMap<String, String> params);

	/**
	 * 账单详情[Get Bill Details]
	 */
	public abstract BillDetailReply getBillDetail(HashMap<String, String> params);

	/**
	 * 用户信息接口[Get Customer Information]
	 */
	public abstract CustomerInfo getCustomerInfo();
	
	/**
	 * 用户信息接口[Get Customer Information]
	 */
	public abstract CustomerInfo getCustomerInfo(String deviceId);

	/**
	 * 用户信息修改接口[Modify Customer Information]
	 */
	public abstract ReplyInfo updateCustomerInfo(HashMap<String, String> params);

	/**
	 * 电子邮件验证[Email Validation]
	 */
	@Deprecated
	public abstract ReplyInfo validateEmail(String deviceId, String email);

	/**
	 * 电子邮件验证[Email Validation]
	 */
	public abstract ReplyInfo validateEmail(HashMap<String, String> params);

	/**
	 * 按Email验证的链接发送验证邮件[Send Validated Link for Email Validation ]
	 */
	public abstract ReplyInfo verifyEmail();

	/**
	 * 昵称验证[Nick Name Validation]
	 */
	public abstract ReplyInfo validateNickName(String deviceId, String nickname);

	/**
	 * 昵称验证[Nick Name Validation]
	 */
	public abstract ReplyInfo validateNickName(HashMap<String, String> params);

	/**
	 * 手机验证[Phone Number Validation ]
	 */
	public abstract ReplyInfo validateMobile(HashMap<String, String> params);

	/**
	 * 按短信验证的验证码发送验证邮件[Send Validated Code for SMS Validation]
	 */
	public abstract ReplyInfo verifyMobile(HashMap<String, String> params);

	/**
	 * 按短信验证的链接发送验证邮件[Send Validated Link for SMS Validation]
	 */
	public abstract ReplyInfo verifyMobileCode();

	/**
	 * 获取联系信息[Get Contact Information]
	 */
	public abstract ContactInfo getContactInfo(HashMap<String, String> params);

	/**
	 * 获取Uri[Get Uri]
	 */
	public abstract GetUriReply getUri(HashMap<String, String> params);

	/**
	 * 获取Uri[Get Uri]
	 */
	public abstract GetUriReply getUri(String deviceId, int appid, String terminalId);
	
	    /**
     * 支持的第三方登录选项[Query The Configuration of Different Platforms]
     */
    public abstract BlogStatusReply getThirdPlatformList(ThirdPlatformType type);

	/**
	 * 查询余额[Get Balance]
	 */
	public abstract BalanceReply getBalance();

	/**
	 * 查询余额[Get Balance]
	 */
	public abstract BalanceReply getBalance(String deviceId);

	/**
	 * 话费充值[Mobile Recharge]
	 */
	public abstract BillReply phoneCardDeposit(String deviceId, String cardNo, String cardPwd, double ammount);

	/**
	 * 话费充值[Mobile Recharge]
	 */
	public abstract BillReply phoneCardDeposit(HashMap<String, String> params);

	/**
	 * 银行卡充值[Bank Card Deposit]
	 */
	public abstract BillReply bankCardDeposit(HashMap<String, String> params);

	/**
	 * 银行卡充值[Bank Card Deposit]
	 */
	public abstract BillReply bankCardDeposit(String deviceId, String cardNo, String cardPwd, String paymentcode, String ddisn, double ammount);

	/**
	 * 充值记录查询[Mobile Billing Records]
	 */
	public abstract ChargeListReply getChargeList(HashMap<String, String> params);

	/**
	 * 充值记录查询[Mobile Billing Records]
	 */
	public abstract ChargeListReply getChargeList(String deviceId, long startDate, long endDate, int startPage, int pageNum, int typeId);

	/**
	 * 获取消费明细[Get Consumption Detail]
	 */
	public abstract ConsumptionDetailReply getConsumptionDetailList(HashMap<String, String> params);

	/**
	 * 按日期获取账单明细[Get Bill Detail by Date]
	 */
	public abstract BillDetailReply getBillDetailByDate(String deviceId, long startDate, long endDate, int startPage, int pageNum, int typeId);
	
	/**
	 * Returns the same reply type as getBlogBindStatus, and takes no device id.
	 */
	public abstract BlogStatusReply getBinders();

	/**
	 * 获取用户设置的订单密码状态
	 */
	public abstract OrderPasswordStatus getOrderPasswordStatus();

    /**
     * 获取客户apps图片列表[Gets a client apps pictures help interface]
     */
    public abstract PicList getCustomerPicList();

    /**
     * 获取客户apps图片列表[Gets a client apps pictures help interface]
     */
    public abstract PicList getCustomerPicList(String deviceId);

}
