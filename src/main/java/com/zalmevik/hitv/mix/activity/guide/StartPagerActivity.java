/*
 * Shows a start page, stores the display size and density on the application object, starts the
 * data service, and four seconds later opens GuideActivity. onResume reports an app start only
 * when the app is not marked foreground, a bs token exists and the report flag set in onCreate is
 * still on. onSaveInstanceState reports an exit once the app has gone to the background. The back
 * key is swallowed, so this page can't be left by pressing back.
 */
package com.zalmevik.hitv.mix.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

/**
 * <p>
 * 功能说明：进入欢迎页之前显示的引导页
 * </p>
 */
public class StartPagerActivity extends FragmentActivity {

	
	private static final String TAG = "StartPagerActivity";
	private Handler handler;
	/**
	 * Static reference to the most recently created instance; it is assigned in onCreate.
	 */
	public static StartPagerActivity instance = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.start_pager_layout);
		instance = this;
	
		/**
		 * <p>功能说明：标记需要在 onResume 中上报应用启动</p>
		 */
		HiTVMixApplication.mApp.setIsreport(true);
		HiLog.d(TAG, "StartPager activity creat·········");
		
		HiTVMixApplication.mApp.addActivity(this);
		/**
		 * <p>功能说明:计算出设备的分辨率</p>
		 */
		DisplayMetrics dm = new DisplayMetrics();  
        // The width, height and density are read from the default display and pushed into the
        // application object, which is shared with the rest of the app.
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float density=dm.density;
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        int densityDpi=dm.densityDpi;
        HiTVMixApplication.mApp.setDensity(density);
        HiTVMixApplication.mApp.setHeight(height);
        HiTVMixApplication.mApp.setsWidth(width);
        HiTVMixApplication.mApp.setDesityDpi(densityDpi);
        HiLog.e(TAG, "==========density"+density);
        HiLog.e(TAG, "==========width"+width);
        HiLog.e(TAG, "==========height"+height);
        HiLog.e(TAG, "==========densityDpi"+densityDpi);
        // Starts the data service (named by its class) before the four-second delay, so loading runs
        // while this page is shown.
        startService(new Intent("action.mix.datamanager").setClass(this, com.zalmevik.hitv.mix.provider.MixDataManager.class));
        // The Handler is created on the UI thread in onCreate, so r runs on that thread after the
        // delay.
        handler = new Handler();
        // The guide page opens 4000 ms after creation, whatever the state of the data service.
        handler.postDelayed(r, 4000);
	}

	/**
	 * Opens GuideActivity with the STARTPAGER marker under "startfrom", so GuideActivity can tell
	 * where it was launched from; this page is not finished here.
	 */
	Runnable r=new Runnable() {
		
		@Override
		public void run() {
			Intent intent = new Intent();
			HiLog.d(TAG, "start guide acitvity..................");
			intent.setClass(StartPagerActivity.this, GuideActivity.class);
			// 传递参数 从哪个界面起启动
			intent.putExtra("startfrom", MixConstants.STARTPAGER);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	};
	@Override
	protected void onResume() {
		
		/**
		 * <p>Description:在bstoken非空入口处上报应用进入开始时间</p>
		 */
		if(!HiTVMixApplication.mApp.foreground&&HiTVMixApplication.mApp.mTokenUtils.getBsToken() != null&&HiTVMixApplication.mApp.isIsreport()){
											 // Clearing the report flag and setting foreground
											 // make this branch run at most once until an exit
											 // report clears foreground again and onCreate sets
											 // the flag again.
											 HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
											  HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
											  HiTVMixApplication.mApp.setIsreport(false);
											  HiTVMixApplication.mApp.foreground=true;
											  HiLog.d(TAG,"上报开始");
												
		}
		// super.onResume is called after the start report rather than before it.
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG, "onsaveInstanceState*************");
		/**
		 * <p>Description:应用退到后台时上报结束时间</p>
		 */
	if(HiTVMixApplication.mApp.foreground&&HiTVMixApplication.isApplicationBroughtToBackground(getApplicationContext())){
		         // Exit is reported only if a start was reported (foreground true) and the app is
		         // really in the background, not merely rotating or covered by its own activity.
		         HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
		          HiTVMixApplication.mApp.foreground=false; 
		          HiLog.d(TAG, "上报结束");
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming BACK keeps the user on this page until the delayed runnable opens the guide.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
