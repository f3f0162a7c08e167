package com.zalmevik.hitv.appmanage.service;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用管理服务接口
 */
public interface AppService {
	/**
	 * 读取APK文件的包信息，不是有效APK时返回null
	 */
	PackageInfo getPackageInfoFromApkFile(Context context, String apkPath);
}
