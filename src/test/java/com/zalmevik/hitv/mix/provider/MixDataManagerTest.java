package com.zalmevik.hitv.mix.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.MIXProvider;
import com.zalmevik.hitv.mix.bean.Password;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.bean.database.MixDBUtils;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.service.HiMixUserService;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.MixConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.CloudServer;
import stubs.MixServer;

@RunWith(RobolectricTestRunner.class)
public class MixDataManagerTest {
	/** Dad (1001, the TV) with Mum, Granny and 16 more; moments in 3 months and places; 3 applies. */
	public static final String SEED = "src/test/resources/home-seed.json";
	private MixServer server;
	private CloudServer cloud;
	private String[] dad;

	/**
	 * Points the app at the stand-ins, drops the data singletons and the open database (they outlive
	 * a test) and signs the TV in with the phone number the way the login screens store it.
	 * Returns {userId, mix, bs}.
	 */
	public static String[] signIn(MixServer server, CloudServer cloud, String phone) throws Exception {
		for (Class<?> c : new Class<?>[] { MixDBUtils.class, MommentDataManager.class, GroupMemberDataManager.class,
				ApplyTomeDataManager.class, GetTokenService.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		new MIXProvider().shutdown();
		MixConstants.API_DOMAIN = server.domain();
		MixConstants.AAA_DOMAIN = cloud.domain();
		String[] t = phoneLogin(phone);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(MixConstants.PREFERENCE_NAME, 0).edit().putString(MixConstants.USERID, t[0])
				.putString(MixConstants.MIX_TOKEN, t[1]).putString(MixConstants.BS_TOKEN, t[2]).commit();
		app.getSharedPreferences("mixuserguide", 0).edit().putBoolean(t[0], true).commit();
		MixDataManager.setDbUserId(t[0], app);
		return t;
	}

	/** A phone's sign-in at the mix server (SMS password, then login): {userId, mix, bs}. */
	public static String[] phoneLogin(String phone) {
		HiMixUserService user = HiMixServiceFactory.getMixUserService(info());
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("appKey", "YOUR_APP_KEY");
		p.put("deviceId", "003000000001");
		p.put("appSecret", "YOUR_APP_SECRET");
		p.put("mobileNum", phone);
		p.put("tempPasswd", data(user.getUserPassword("YOUR_APP_KEY", phone, "0"), Password.class).getPassword());
		TokenAll t = data(user.userLogin(p), TokenAll.class);
		return new String[] { t.getUserId(), t.getToken().getMix().getValue(), t.getToken().getBs().getValue() };
	}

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
		return new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("data"), type);
	}

	/** Runs the main looper until the condition holds (the sync works on worker threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static int count(Uri uri, String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
		int n = c == null ? -1 : c.getCount();
		if (c != null) {
			c.close();
		}
		return n;
	}

	/** The polling service as Android creates it; its first poll runs at once. */
	public static ServiceController<MixDataManager> startSync() throws InterruptedException {
		ServiceController<MixDataManager> sync = Robolectric.buildService(MixDataManager.class).create();
		waitFor(() -> count(MIXDataContract.Moments.CONTENT_URI, null) == 4 && count(MIXDataContract.TimeAlbum.CONTENT_URI, null) == 4
				&& count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "1") == 19
				&& count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "2") == 3);
		return sync;
	}

	@Before
	public void setUp() throws Exception {
		server = new MixServer(SEED);
		cloud = new CloudServer(0);
		dad = signIn(server, cloud, "13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
		cloud.stop();
	}

	@Test
	public void pollStoresMomentsMembersAndApplies() throws Exception {
		startSync();
		assertEquals(4, count(MIXDataContract.Moments.CONTENT_URI, null));
		assertEquals(19, count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "1"));
		assertEquals("Granny", GroupMemberDataManager.getInstance(RuntimeEnvironment.getApplication()).getTartgetUser("1003").getNoteName());
		assertEquals(3, count(MIXDataContract.Thumbnails.CONTENT_URI, "original_thumbnail like ?", "%.jpg"));
		assertEquals(2, count(MIXDataContract.Comments.CONTENT_URI, null));
		assertEquals(3, count(MIXDataContract.LocationAlbum.CONTENT_URI, null));
		assertEquals(3, count(MIXDataContract.MemberAlbum.CONTENT_URI, null));
		assertEquals(3, ApplyTomeDataManager.getInstance(RuntimeEnvironment.getApplication()).getAllApplyTomes().size());
		// applies are fetched again only when the server has newer ones than the last
		assertEquals(1400600000000L, RuntimeEnvironment.getApplication().getSharedPreferences(MixConstants.MIX_UPDATE_TIME, 0)
				.getLong("ApplyTomeTime1001", 0));
	}

	@Test
	public void deletedMomentsDisappearAndStopEndsPolling() throws Exception {
		ServiceController<MixDataManager> sync = startSync();
		HiMixSnsService sns = sns();
		sns.deleteMoments("1001", "5002", dad[1], dad[2]);
		sns.modifyTVNickName("1001", "Daddy", dad[1], dad[2]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixConstants.REFRESH_INTERVAL));
		waitFor(() -> count(MIXDataContract.Moments.CONTENT_URI, null) == 3
				&& "Daddy".equals(GroupMemberDataManager.getInstance(RuntimeEnvironment.getApplication()).getTartgetUser("1001").getNickName()));
		assertEquals(0, count(MIXDataContract.Moments.CONTENT_URI, "id_from_server=?", "5002"));
		assertEquals(3, count(MIXDataContract.TimeAlbum.CONTENT_URI, null));
		// the member sync leaves the pending applies alone
		assertEquals(3, count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "2"));
		sync.destroy();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
