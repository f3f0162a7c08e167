package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.sigon.GetTokenByRefreshTokenTask;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

/**
 * Static helpers of the mix app: token refresh, reports, member names, dates, files and network.
 */
public class MixUtils {

	private static final String TAG = "MixUtils";

	/**
	 * Gets a mix token for the stored bs token (POST /token) and stores it as the SSO logon of
	 * GuideActivity does. Blocking: call it off the UI thread.
	 */
	public static void getMixToken() {
		GuideActivity.logonInTask task = new GuideActivity.logonInTask(HiTVMixApplication.mApp,
				new Handler(Looper.getMainLooper()));
		try {
			// Both halves run in order on the calling thread, not as an AsyncTask, so the result
			// is stored before this returns.
			task.onPostExecute(task.doInBackground());
		} catch (Exception e) {
			// A failure is only logged, and the caller gets no sign of it.
			HiLog.w(TAG, "getMixToken failed: " + e);
		}
	}

	/** The bs token is still valid: the same request as getMixToken. */
	public static void refreshTokenByBstoken() {
		getMixToken();
	}

	/** The bs token expired: a new one by the refresh token, then the mix token (async). */
	public static void refreshTokenByRefrshToken() {
		GetTokenByRefreshTokenTask.newInstance(HiTVMixApplication.mApp).startRefreshTokenTask();
	}

	public static boolean isBadBsTokenError(String code) {
		// A null code never counts as a bad-token error.
		return code != null && (code.equals(MixConstants.TOKEN_INVALID)
				|| code.equals(MixConstants.TOKEN_PARSE_ERROR)
				|| code.equals(MixConstants.TOKEN_VERIFY_FAIL)
				|| code.equals(MixConstants.ANONYMOUS_TOKEN)
				|| code.equals(MixConstants.TOKEN_NOT_EXIST)
				|| code.equals(MixConstants.TOKEN_PARASE_ERROR_MIX));
	}

	/** Makes sure reporting runs and reports a logon (1503). */
	public static void reportAppRunAddLongonIn() {
		DataReportManager report = DataReportManager.getInstance(HiTVMixApplication.mApp);
		// isStart keeps reporting from being started a second time.
		if (!HiTVMixApplication.mApp.isStart) {
			report.startDataReportApp();
			HiTVMixApplication.mApp.isStart = true;
		}
		// The login time, in epoch milliseconds.
		report.dataReport_Login(System.currentTimeMillis());
	}

	/** Note name, else nick name, else phone number; never null. */
	public static String getNoteName(GroupMember member) {
		// member must not be null.
		if (!TextUtils.isEmpty(member.getNoteName())) {
			return member.getNoteName();
		}
		if (!TextUtils.isEmpty(member.getNickName())) {
			return member.getNickName();
		}
		// Returns "" when all three names are missing.
		return member.getPhoneNumber() == null ? "" : member.getPhoneNumber();
	}

	/** Null when the user is not a known member. */
	public static String getNoteNameByUserId(String userId, Context context) {
		GroupMember member = GroupMemberDataManager.getInstance(context).getTartgetUser(userId);
		return member == null ? null : getNoteName(member);
	}

	/** Null when the user is not a known member. */
	public static String getUserCreateddate(String userId) {
		GroupMember member = GroupMemberDataManager.getInstance(HiTVMixApplication.mApp)
				.getTartgetUser(userId);
		return member == null ? null : member.getCreateddate();
	}

	/** yyyyMM as the localized year and month. */
	public static String getTimeAlbumCollection(String yyyyMM) {
		try {
			// The date is parsed in the default time zone, e.g. "201405" is 1 May 2014 at 00:00
			// local. SimpleDateFormat is lenient by default, so "201413" becomes January of the
			// next year instead of failing.
			return MommentDataManager.getDateStringTwo(new SimpleDateFormat("yyyyMM").parse(yyyyMM).getTime());
		} catch (ParseException e) {
			// Unparsable input comes back unchanged.
			return yyyyMM;
		}
	}

	/** yyyyMMdd as the localized year, month and day. */
	public static String getTimeAlbumName(String yyyyMMdd) {
		try {
			return MommentDataManager.getDateString(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime());
		} catch (ParseException e) {
			return yyyyMMdd;
		}
	}

	public static String getTimeStringByUTC(long millis) {
		return MommentDataManager.getDateString(millis);
	}

	public static boolean isTheSameMonth(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		// Compared in the device's current time zone against its clock.
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == then.get(Calendar.MONTH);
	}

	/** {width, height} in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isHttpSuccessExecuted(HttpResponse response) {
		int status = response.getStatusLine().getStatusCode();
		// Any 2xx status counts, e.g. 204.
		return status >= 200 && status < 300;
	}

	/** The first non-loopback IPv4 address, or null. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// An address of 4 bytes is IPv4; an IPv6 address has 16.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			HiLog.w(TAG, "getLocalIpAddress: " + e);
		}
		return null;
	}

	/** Deletes what is inside the directory, keeping the directory. */
	public static void cleanCustomCache(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null when dir is missing or is not a directory, and then nothing is
		// done.
		if (files != null) {
			for (File file : files) {
				// Subdirectories go whole, and failures are ignored.
				FileUtils.deleteQuietly(file);
			}
		}
	}

	/** Deletes the cache, databases, preferences and the given directories' contents. */
	public static void cleanApplicationData(Context context, String... dirs) {
		cleanCustomCache(context.getCacheDir().getAbsolutePath());
		for (String db : context.databaseList()) {
			context.deleteDatabase(db);
		}
		// Preferences sit in the app's shared_prefs directory, next to files/. Only the files
		// inside it are deleted.
		cleanCustomCache(new File(context.getFilesDir().getParent(), "shared_prefs").getAbsolutePath());
		// dirs may be empty, and then only the app's own data is cleaned.
		for (String dir : dirs) {
			cleanCustomCache(dir);
		}
	}
}
