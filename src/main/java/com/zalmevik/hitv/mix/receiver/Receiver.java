/*
 * Receives two kinds of account broadcasts and resets the app for each. A logout or new-customer
 * action is acted on only when HiTVMixApplication.isApplicationBroughtToBackground returns true.
 * It then wipes the "mixfile" preferences and the pic and cache folders, closes all activities,
 * drops the user info and ends the process. A guide-start action is acted on only when that check
 * returns false. It then clears the same preferences, restarts token handling, closes all
 * activities and opens GuideActivity.
 */
package com.zalmevik.hitv.mix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;

public class Receiver extends BroadcastReceiver {

	private static final String TAG = "Receiver";
	SharedPreferences sp;
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is kept in a field only for the rest of this call; each broadcast overwrites
		// it.
		mContext = context;
		HiLog.d(TAG, "receiver~~~" + intent.getAction());
		if (intent.getAction().equals("com.zalmevik.hitv.hicloud.account.LOGOUT") || intent.getAction().equals("com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER")) {
			if (HiTVMixApplication.isApplicationBroughtToBackground(mContext)) {
				HiLog.d(TAG, "LOGON OUT RECEIVER~~~~~~~~~~~~~~");
				// Mode 0 is Context.MODE_PRIVATE.
				sp = mContext.getSharedPreferences("mixfile", 0);  
		        if (sp != null) {
					sp.edit().clear().commit();
		        }
		        // Both folders sit under the app's internal files directory.
		        MixUtils.cleanApplicationData(mContext, mContext.getFilesDir().getAbsolutePath()+"/pic", mContext.getFilesDir().getAbsolutePath()+"/cache");
		        HiTVMixApplication.mApp.finishAll();

		        // The in-memory user is cleared after the stored data and activities are gone, so
		        // nothing left running still holds the old account before the process is killed.
		        HiTVMixApplication.mApp.setUserInfo(null);
		        Process.killProcess(Process.myPid());
				System.exit(0);
				
			}
		}else if (intent.getAction().equals("com.zalmevik.jxj.guide.start")) {
			if (!HiTVMixApplication.isApplicationBroughtToBackground(mContext)) {
				sp = mContext.getSharedPreferences("mixfile", 0);
		        if (sp != null) {
					sp.edit().clear().commit();
		        }
		        // Both calls go to the token service singleton built on the application object:
		        // its thread is restarted before a new token is requested.
		        GetTokenService.getInstace(HiTVMixApplication.mApp).restartThread();
				GetTokenService.getInstace(HiTVMixApplication.mApp).refreshToken();
				HiTVMixApplication.mApp.finishAll();
				
				Intent guideIntent = new Intent();
				// A broadcast receiver's context is not an Activity, so Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from here.
				guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				guideIntent.setClass(mContext, GuideActivity.class);
				guideIntent.putExtra("startfrom", MixConstants.BROADCAST);
				mContext.startActivity(guideIntent);						
			}

		}
	}
}
