package com.zalmevik.hitv.mix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.bean.UserInfo;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.utils.CrashHandler;
import com.zalmevik.hitv.mix.utils.DataReportManager;
import com.zalmevik.hitv.mix.utils.ImageDownloader;
import com.zalmevik.hitv.mix.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The mix app's process state: sign-on result, display metrics, open activities, usage reports
 * and the shared image loader.
 */
public class HiTVMixApplication extends Application {

	private static final String TAG = "HiTVMixApplication";

	/** Set in the constructor, before any class (MixConstants, the data managers) reads it. */
	public static HiTVMixApplication mApp;

	public TokenUtils mTokenUtils;
	/** A start has been reported and no exit yet. */
	public boolean foreground;
	/** DataReportManager.startDataReportApp() has run in this process. */
	public boolean isStart;

	private UserInfo mUserInfo;
	private boolean isreport;
	private long appstartTime;
	private float density;
	private int sWidth;
	private int height;
	private int desityDpi;
	private ImageLoader mImageLoader;
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private volatile int mResumedActivities;

	public HiTVMixApplication() {
		// The constructor runs before content providers are created and before onCreate, so static
		// readers then already find mApp. Context methods only work after attachBaseContext.
		mApp = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// mTokenUtils is null until here; the user-id lookup below and reportAppStart depend on
		// it.
		mTokenUtils = new TokenUtils(this);
		// StartPagerActivity sets these again; other entry points (Receiver) may come first.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		sWidth = dm.widthPixels;
		height = dm.heightPixels;
		desityDpi = dm.densityDpi;
		CrashHandler.getInstance().init(this);
		// Images go under <cacheDir>/image, which the system may clear when storage runs low.
		ImageDownloader.newInstance(getCacheDir().getAbsolutePath() + "/image");
		// A signed-in user's albums are otherwise loaded only after a fresh login.
		String userId = mTokenUtils.getUserId();
		// A missing or empty id means signed out, and no user data is set.
		if (userId != null && !userId.isEmpty()) {
			MixDataManager.setDbUserId(userId, this);
		}
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				// Lifecycle callbacks run on the main thread, so ++ and -- don't race; volatile
				// lets other threads read the current count.
				mResumedActivities++;
			}

			public void onActivityPaused(Activity activity) {
				mResumedActivities--;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * True when no activity of this app is resumed. Counted on resume, not start, because the
	 * callers ask in onSaveInstanceState, which runs before onStop below API 28.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// context is not used. mApp must already be set.
		return mApp.mResumedActivities <= 0;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getsWidth() {
		return sWidth;
	}

	public void setsWidth(int sWidth) {
		this.sWidth = sWidth;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDesityDpi(int desityDpi) {
		this.desityDpi = desityDpi;
	}

	/**
	 * Each add needs a matching removeActivity, or the activity stays referenced by this list.
	 */
	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public synchronized void finishAll() {
		// finish() only schedules onDestroy, so the list isn't changed during this loop. Clearing
		// it afterwards makes the later removeActivity calls no-ops.
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	/** After an uncaught exception (CrashHandler). */
	public void appExit() {
		finishAll();
		// The process is killed right away, so the finishing activities may never reach onDestroy.
		Process.killProcess(Process.myPid());
	}

	public boolean isIsreport() {
		return isreport;
	}

	public void setIsreport(boolean isreport) {
		this.isreport = isreport;
	}

	public void setAppstartTime(long appstartTime) {
		this.appstartTime = appstartTime;
	}

	public void reportAppStart(long time) {
		DataReportManager report = DataReportManager.getInstance(this);
		// The library starts only with a bs token; before sign-in a later call (the sign-on or
		// login report) starts it.
		if (!isStart && !mTokenUtils.getBsToken().isEmpty()) {
			report.startDataReportApp();
			isStart = true;
		}
		report.dataReport_Actived(time);
	}

	/** Reports the run from the last setAppstartTime to the given time. */
	public void reportAppExit(long time) {
		// 0 means no start was recorded, and nothing is sent. appstartTime isn't cleared, so a
		// second call without a new setAppstartTime reports from the same start.
		if (appstartTime > 0) {
			DataReportManager.getInstance(this).dataReport_AppRun(appstartTime, time);
		}
	}

	public void reportInviteLog(long time, int type, String mobile) {
		DataReportManager.getInstance(this).dataReport_MobileInvited(time, type, mobile);
	}

	/** Whole hours of the raw offset, as the report library writes it ("8"). */
	public String getTimeZone() {
		// The raw offset leaves out daylight saving, and the integer division drops the minutes
		// toward zero: +5:30 gives "5", -3:30 gives "-3".
		return String.valueOf(TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000));
	}

	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			HiLog.e(TAG, "no version: " + e);
			return "";
		}
	}

	/**
	 * The process-wide Volley loader; a null cache means an in-memory cache of 1/8 of the heap.
	 */
	public synchronized ImageLoader getDefaultImageLoader(Context context, ImageLoader.ImageCache cache) {
		// Only the first call's cache is used; later calls get the existing loader and their cache
		// argument is ignored.
		if (mImageLoader == null) {
			if (cache == null) {
				// The limit and sizeOf are both in bytes. E.g. a 256 MB heap gives a 32 MB cache,
				// and one 1920×1080 ARGB_8888 bitmap takes 8,294,400 bytes of it.
				final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getByteCount();
					}
				};
				cache = new ImageLoader.ImageCache() {
					public Bitmap getBitmap(String url) {
						return lru.get(url);
					}

					public void putBitmap(String url, Bitmap bitmap) {
						lru.put(url, bitmap);
					}
				};
			}
			// The application context keeps the queue from holding an activity; the context
			// argument is not used.
			mImageLoader = new ImageLoader(Volley.newRequestQueue(getApplicationContext()), cache);
		}
		return mImageLoader;
	}
}
