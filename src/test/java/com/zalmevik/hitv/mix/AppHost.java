package com.zalmevik.hitv.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.mix.activity.guide.StartPagerActivity;
import com.zalmevik.hitv.mix.bean.MIXProvider;
import com.zalmevik.hitv.mix.bean.Password;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.service.HiMixUserService;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.log.report.global.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.CloudServer;
import stubs.MixServer;

/**
 * The system's part for the mix app under Robolectric, for the tests and stubs/StartApp: a new
 * process (no statics left from an earlier run), the stand-ins running with the code's own
 * settings pointed at them, and the activities and services the app starts brought up in turn.
 */
public class AppHost {
	/** One cloud stand-in per JVM: the usage-report library keeps the domain it got first. */
	public static CloudServer cloud;
	/**
	 * Counts hosts so each gets its own ANDROID_ID: tv1, tv2 and so on.
	 */
	private static int devices;
	public MixServer mix;
	public final Application app;
	private final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();
	private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	public AppHost(String mixSeed) throws Exception {
		if (GetTokenService.instance != null) {
			GetTokenService.instance.restartThread(); // ends the earlier process's sign-on loop
		}
		// Static singletons are cleared so this host starts as a new process would. Each entry is
		// a class path below com.zalmevik plus a field name, split at the last dot. For example,
		// "log.report.global.Global.service" is field service of
		// com.zalmevik.log.report.global.Global.
		for (String f : new String[] {"hitv.mix.sigon.GetTokenService.instance", "hitv.mix.provider.GroupMemberDataManager.dataManager",
				"hitv.mix.provider.MommentDataManager.dataManager", "hitv.mix.provider.ApplyTomeDataManager.dataManager",
				"hitv.mix.bean.database.MixDBUtils.dbUtils",
				"hitv.mix.utils.DataReportManager.mDataReportManager", "hitv.mix.utils.DataReportManager.mDataReport",
				"log.report.global.Global.psservice", "log.report.global.Global.service", "log.report.global.Global.appStrategyList",
				"hitv.mix.activity.guide.GuideActivity.sInstance", "hitv.mix.activity.basic.AlbumHomePager.sInstance",
				"hitv.mix.activity.basic.TimeLineActivity.sInstance", "hitv.mix.activity.basic.DetailActivity.sInstance",
				"hitv.mix.activity.basic.MixSettings.sInstance"}) {
			int dot = f.lastIndexOf('.');
			// A renamed or removed field throws NoSuchFieldException here and fails the setup.
			Field field = Class.forName("com.zalmevik." + f.substring(0, dot)).getDeclaredField(f.substring(dot + 1));
			field.setAccessible(true);
			// A null target works because every field listed is static.
			field.set(null, null);
		}
		new MIXProvider().shutdown(); // the earlier process's database
		// The report library's flags are reset to what a fresh process would hold.
		Global.startService = true;
		Global.appStrategyListFlag = Global.signonStatus = false;
		Global.reportBySize = true;
		Global.fileList = new boolean[4];
		if (cloud == null) {
			cloud = new CloudServer(0);
		}
		mix(mixSeed);
		MixConstants.AAA_DOMAIN = Global.logdomain = Global.tokendomain = cloud.domain();
		app = RuntimeEnvironment.getApplication();
		// another TV each time: the cloud keeps its sign-ons by device id
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv" + ++devices);
	}

	/** The mix stand-in (again) with this seed, the app pointed at it. */
	public void mix(String seed) throws Exception {
		if (mix != null) {
			mix.stop();
		}
		mix = new MixServer(seed);
		MixConstants.API_DOMAIN = mix.domain();
	}

	/** The process ends: the mix stand-in stops, so do the sign-on loop and the usage lines still waiting for the report library. */
	public void stop() {
		mix.stop();
		if (GetTokenService.instance != null) {
			GetTokenService.instance.restartThread();
		}
		// Report threads are found only by a waitReportStart frame on their stack. If that method
		// is renamed, they keep running into the next test.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				if (frame.getMethodName().equals("waitReportStart")) {
					t.getKey().interrupt();
				}
			}
		}
	}

	/** Signed in before by the phone keypad: what it stores (no refresh token, as the mix server's is not the cloud's). */
	public TokenAll signedIn(String phone) {
		HiMixUserService users = HiMixServiceFactory.getMixUserService(info());
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("appKey", "YOUR_APP_KEY");
		p.put("mobileNum", phone);
		// The temporary password from getUserPassword is what the login takes as tempPasswd.
		p.put("tempPasswd", data(users.getUserPassword("YOUR_APP_KEY", phone, "0"), Password.class).getPassword());
		TokenAll t = data(users.userLogin(p), TokenAll.class);
		// commit() writes synchronously, so the app reads these values as soon as it starts.
		app.getSharedPreferences(MixConstants.PREFERENCE_NAME, 0).edit().putString(MixConstants.USERID, t.getUserId())
				.putString(MixConstants.MIX_TOKEN, t.getToken().getMix().getValue()).putString(MixConstants.BS_TOKEN, t.getToken().getBs().getValue())
				.putString(MixConstants.MOBILE_NUM, phone).putBoolean("firstRun", true).commit();
		return t;
	}

	/** The mix server as a phone reaches it. */
	public static HiMixSnsService sns() {
		return HiMixServiceFactory.getMixSnsService(info());
	}

	private static HiMixSDKInfo info() {
		HiMixSDKInfo info = new HiMixSDKInfo();
		info.setDomainName(MixConstants.API_DOMAIN);
		info.setVersion("1.0");
		return info;
	}

	private static <T> T data(String json, Class<T> type) {
		// Response<T> is built with T bound at runtime. With only Response.class, Gson would leave
		// data as its generic map.
		return new Gson().<Response<T>>fromJson(json, TypeToken.getParameterized(Response.class, type).getType()).getData();
	}

	/** The user opens the app from the launcher. */
	public StartPagerActivity launch() {
		return show(StartPagerActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, StartPagerActivity.class));
	}

	/** The activity the app started last comes to the front; the one before it is paused and stopped. */
	public <T extends Activity> T next(Class<T> type) {
		Intent i = shadowOf(app).getNextStartedActivity();
		// With nothing started, the comparison is against null and fails naming the expected
		// class.
		assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
		return show(type, i);
	}

	private <T extends Activity> T show(Class<T> type, Intent intent) {
		// The old top leaves the list. It is paused and stopped and is never resumed by later
		// calls.
		ActivityController<?> top = shown.isEmpty() ? null : shown.remove(shown.size() - 1);
		if (top != null) {
			// The order follows Android's: the old activity pauses, the new one comes up, and only
			// then is the old one stopped.
			top.pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
		if (c.get().isFinishing()) {
			c.destroy(); // finished in onCreate: Android goes straight to onDestroy
		} else {
			shown.add(c.start().postCreate(null).resume().visible());
		}
		if (top != null) {
			top.stop().saveInstanceState(new Bundle());
		}
		// Services the new activity started come up before the caller sees it.
		runServices();
		return c.get();
	}

	/** The user presses Home: the app goes to the background. */
	public void home() {
		shown.get(shown.size() - 1).pause().stop().saveInstanceState(new Bundle());
	}

	/** Creates each service the app asked for (once) and gives it the start command. */
	public void runServices() {
		// Drains every service start queued so far, in order.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			// A service is created once; later starts only give it another command.
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			services.get(name).withIntent(i).startCommand(0, services.size());
		}
	}

	/** The system sends a broadcast: each manifest receiver whose filter (data too) matches gets it. */
	public void systemBroadcast(Intent intent) throws Exception {
		// Receivers are created anew from their class name for each broadcast, so each needs an
		// accessible no-argument constructor.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
		}
	}

	/** Lets time pass (the main looper's clock with it) until done, at most 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(10, done);
	}

	/** As waitFor, the clock moving step ms a turn, at most 1000 turns; a view the condition looks at may not be there yet. */
	public static void waitFor(long step, Callable<Boolean> done) throws Exception {
		// With step 10 this allows up to 10 s of looper time. Each turn also sleeps 10 ms of real
		// time so background threads can get on.
		for (int i = 0; i < 1000 && !holds(done); i++) {
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		// Called once more outside holds, so a NullPointerException now fails the test instead of
		// counting as not yet.
		assertTrue(done.call());
	}

	private static boolean holds(Callable<Boolean> done) throws Exception {
		try {
			return done.call();
		} catch (NullPointerException e) {
			return false;
		}
	}

	/** The main looper's clock moves on by ms, running what falls due. */
	public static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
