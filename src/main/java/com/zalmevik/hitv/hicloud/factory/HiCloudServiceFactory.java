/*
 * Static entry points that return each cloud service for a given SDK info object. Every method
 * first checks the argument and returns null when it is null, without touching the service class.
 * Otherwise it delegates to that service class's own static getService, so any caching or
 * construction of the service happens there, not here. Callers must null-check the result, since a
 * missing SDK info comes back as null rather than as an exception.
 */
package com.zalmevik.hitv.hicloud.factory;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.service.AppStoreService;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.ChcaService;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.hitv.hicloud.service.HiCloudSNSService;
import com.zalmevik.hitv.hicloud.service.HiCloudStorageService;
import com.zalmevik.hitv.hicloud.service.LauncherService;
import com.zalmevik.hitv.hicloud.service.MessageService;
import com.zalmevik.hitv.hicloud.service.OAuthService;
import com.zalmevik.hitv.hicloud.service.PartnerService;
import com.zalmevik.hitv.hicloud.service.RechargeService;
import com.zalmevik.hitv.hicloud.service.SsService;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

/**
 * Declares no fields and keeps no state between calls; all fifteen methods are static and follow
 * the same null-guard-then-delegate pattern.
 */
public class HiCloudServiceFactory {
	public static AppStoreService getAppStoreService(HiSDKInfo sdkInfo) {
		// Example: getAppStoreService(null) returns null and AppStoreService.getService is never
		// called; any non-null info is passed through unchanged.
		return sdkInfo == null ? null : AppStoreService.getService(sdkInfo);
	}
	
	public static HiCloudPsLogService getHiCloudPsLogService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : HiCloudPsLogService.getService(sdkInfo);
	}
	
	public static HiCloudSNSService getHiCloudSNSService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : HiCloudSNSService.getService(sdkInfo);
	}
	
	/**
	 * The method name differs from the class it returns, so search by return type
	 * HiCloudStorageService when looking for callers.
	 */
	public static HiCloudStorageService getCloudStorageService(
			HiSDKInfo sdkInfo) {
		return (sdkInfo == null ? null : HiCloudStorageService
				.getService(sdkInfo));
	}
	
	public static ChcaService getChcaService(HiSDKInfo sdkInfo) {
		return (sdkInfo == null ? null : ChcaService.getService(sdkInfo));
	}
	
	public static SsService getSsService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : SsService.getService(sdkInfo);
	}
	
	public static LauncherService getLauncherService(HiSDKInfo sdkInfo)
	{
		return sdkInfo == null ? null : LauncherService.getService(sdkInfo);
	}
	
	public static AdEngineService getAdEngineService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : AdEngineService.getService(sdkInfo);
	}
	
	public static UpgradeService getUpgradeService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : UpgradeService.getService(sdkInfo);
	}
	
	public static HiCloudAccountService getHiCloudAccountService(
			HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : HiCloudAccountService
				.getService(sdkInfo);
	}
	
	public static RechargeService getRechargeService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : RechargeService.getService(sdkInfo);
	}
	
	/**
	 * Callers depend on this exact method name, so renaming it breaks them even though it returns
	 * OAuthService.
	 */
	public static OAuthService getOautAuthService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : OAuthService.getService(sdkInfo);
	}
	
	public static PartnerService getPartnerService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : PartnerService.getService(sdkInfo);
	}
	
	public static MessageService getMessageService(HiSDKInfo sdkInfo) {
		return sdkInfo == null ? null : MessageService.getService(sdkInfo);
	}
	
	public static BaspService getBaspService(HiSDKInfo sdkInfo){
		return sdkInfo == null ? null : BaspService.getService(sdkInfo);
	}
}
