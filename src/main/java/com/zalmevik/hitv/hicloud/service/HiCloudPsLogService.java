/*
 * Declares the client reporting operations of this service: registration, exception, behavior and
 * heartbeat reports, app and terminal uploads, and fetching distribution strategy. Each call takes
 * a map of request parameters and returns a reply bean, except getAppStrategyInfoList2, which
 * returns the strategy as a raw string. Callers get an instance through getService, because the
 * constructor is protected and the concrete behavior lives in the implementation class.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.HeartbeatInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.PsRegisterInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.StrategyInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.service.impl.HiCloudPsLogServiceImpl;

import java.util.HashMap;

/**
 * ps 日志服务接口（Service part of the psLog)
 */
public abstract class HiCloudPsLogService extends BaseService {

	/**
	 * Only subclasses can build the service; the sdkInfo is passed to BaseService.
	 */
	protected HiCloudPsLogService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/************************ 接口定义   Begin  ***********************/
	/**
	 * 创建psLog服务
	 */
	public static HiCloudPsLogService getService(HiSDKInfo sdkInfo) {
		// The result is whatever HiCloudPsLogServiceImpl.getInstance returns for this sdkInfo,
		// typed as the abstract service.
		return HiCloudPsLogServiceImpl.getInstance(sdkInfo);
	}
	/**
	 * ps注册服务
	 */
	public abstract PsRegisterInfo psRegister(HashMap<String, String> params);
	/**
	 * 上报异常信息[客户端异常信息上报]
	 */
	public abstract ReportLogInfo reportException(HashMap<String, String> params);
	/**
	 * 上报行为信息[客户端返回操作行为上传]
	 */
	public abstract StatusInfo reportBehavior(HashMap<String, String> params);

	/**
	 * 批量上报行为信息[客户端返回操作行为上传]
	 */
	public abstract StatusInfo reportBatchBehavior(HashMap<String, String> params);
	/**
	 * 上报心跳[Report Heartbeat]
	 */
	public abstract HeartbeatInfo reportHeartbeat(HashMap<String, String> params);
	/**
	 * 上传app信息[上报终端列表APP信息]
	 */
	public abstract StatusInfo reportApp(HashMap<String, String> params);
	/**
	 * 上报终端信息[上报终端列表终端信息]
	 */
	public abstract ReportLogInfo reportTerminal(HashMap<String, String> params);
	/**
	 * 拿到服务器策略[获取分发策略]
	 */
	public abstract StrategyInfo getStrategy(HashMap<String, String> params);
	/**
	 * 拿到服务器策略[获取分发策略]
	 */
	public abstract AppStrategyInfoList getAppStrategyInfoList(HashMap<String, String> params);
	/**
	 * 拿到服务器策略 字符串[获取分发策略]
	 */
	public abstract String getAppStrategyInfoList2(HashMap<String, String> params);
}
