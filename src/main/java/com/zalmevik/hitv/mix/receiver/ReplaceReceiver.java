/*
 * Handles an update of this app's own package by resetting the state that a new version should not
 * inherit. It clears the activity preferences, the polling-time preferences and the user-guide
 * preferences, and marks the user-guide preferences with an UPDATE flag. It deletes database files
 * not owned by the current user and empties the image cache. It then reports the result on a
 * background thread. The report is written through DataReportManager, and the report app is
 * started at most once per application via the shared isStart flag.
 */
package com.zalmevik.hitv.mix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.util.DeviceConfig;
import com.zalmevik.hitv.mix.utils.DataReportManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class ReplaceReceiver extends BroadcastReceiver{

	private static final String TAG = "ReplaceReceiver";
	SharedPreferences sp;
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		HiLog.d(TAG, "ReplaceReceiver receiver~~~" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			// Intent data for package broadcasts has the form "package:com.a.b", so the helper
			// yields "com.a.b".
			String packageName = getPackageName(intent.getDataString());
			HiLog.d(TAG, "android.intent.action.PACKAGE_REPLACED~~" + packageName);
			// Replacement broadcasts for other packages are ignored.
			if (packageName.equals(context.getPackageName())) {
				sp = mContext.getSharedPreferences(MixConstants.ACTIVITY, 0);  
				if (sp != null) {
					sp.edit().clear().commit();
				}
				SharedPreferences shared = mContext.getSharedPreferences("mixuserguide", 0);  
		        if (shared != null) {
		        	shared.edit().clear().commit();
		        }
		        // The guide preferences are cleared first, so after an update they hold only
		        // UPDATE=true.
		        shared.edit().putBoolean(MixConstants.UPDATE, true).commit();
		        
		        File file = new File("/data/data/" + mContext.getPackageName() + File.separator + "databases");  
                File files[] = file.listFiles();  
                if (files != null){
                    for (int i = 0; i < files.length; i++) {
                    	// Files whose names start with the user id are kept, e.g. with id "42" the
                    	// file "42_mix.db" stays and "other.db" is deleted; if the id is null,
                    	// nothing is deleted.
                    	String userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
                    	if (userId != null && !files[i].getName().startsWith(userId)) {
                    		FileUtil.deleteDownloadFile(files[i]);
                    	}
                    }  
                }
		        
		        SharedPreferences preTime = mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME, 0);  
		        if (preTime != null) {
		        	Log.d(TAG, "=====================clear polling time");
		        	preTime.edit().clear().commit();
		        }
		        
		        MixUtils.cleanCustomCache(context.getCacheDir().getAbsolutePath()+"/image");
		        
		        // The report does an IP lookup and a log write, so it runs on its own thread
		        // rather than inside onReceive.
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	reportUpdateResult();	            	
		            }
		        }).start();

			}
		}
	}
	
    /**
     * Returns "" for null data; otherwise the text after the first colon, e.g. "package:com.a.b"
     * gives "com.a.b".
     */
    private String getPackageName(String dataString) {
        if (dataString == null) return "";
        String[] dataStrings = dataString.split(":");
        if (dataStrings.length == 0) return "";
        return dataStrings[1];
    }

    /**
     * Builds one pipe-separated line: version, business id, epoch seconds, package name, version
     * name, the fixed fields "18|1|1||", then time zone, user id, IP and device id. An example is
     * "1.0|1506|1700000000|pkg|2.1|18|1|1|||tz|uid|ip|dev".
     */
    public void reportUpdateResult() {
    	// Declared as a double, so concatenation prints "1.0", not "1".
    	double version = 1;
    	int businessId = 1506;
    	String timeZone = HiTVMixApplication.mApp.getTimeZone();
    	// Stays empty when there is no token helper or it has no user id.
    	String userId = "";
    	if ((HiTVMixApplication.mApp.mTokenUtils != null) && (HiTVMixApplication.mApp.mTokenUtils.getUserId() != null)) {
    		userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
    	}
		String ipAddr = MixUtils.getLocalIpAddress();
		String customId = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		DataReportManager region = DataReportManager.getInstance(HiTVMixApplication.mApp);
		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp.getPackageManager().getPackageInfo(HiTVMixApplication.mApp.getPackageName(), 0);
            String message = version + "|" + businessId + "|" + System.currentTimeMillis() / 1000 + "|" + packageInfo.packageName + "|" + packageInfo.versionName + "|18|1|1|||" + timeZone + "|" + userId + "|" + ipAddr + "|" + customId;

	        // The report app is started before the first write, and the flag is set only after
	        // that start call returns.
	        if (!HiTVMixApplication.mApp.isStart) {
				region.startDataReportApp();
				HiTVMixApplication.mApp.isStart = true;
	        }
            region.writeReportLog(message);
        } catch (Exception e) {
        	if ((e != null) && (e.getMessage() != null)) {
	        	HiLog.d(TAG, "write update result exception:" + e.getMessage());
	        	// On an IOException the report app is started again; the failed line is not
	        	// rewritten.
	        	if (e instanceof IOException) {
	        		region.startDataReportApp();
	        	}
        	} else {
	        	HiLog.d(TAG, "others exception of write update result");
        	}
        }
	    
    }
    
   
}
