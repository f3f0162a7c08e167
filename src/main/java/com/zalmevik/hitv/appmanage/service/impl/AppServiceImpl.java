/*
 * Asks the context's PackageManager to parse the APK at the given path with no flags, so only its
 * basic package data comes back.
 */
package com.zalmevik.hitv.appmanage.service.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zalmevik.hitv.appmanage.service.AppService;

public class AppServiceImpl implements AppService {

	@Override
	public PackageInfo getPackageInfoFromApkFile(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
	}
}
