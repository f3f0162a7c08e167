package com.zalmevik.hitv.mix.provider;

import static com.zalmevik.hitv.mix.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.utils.MixConstants;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MixDataManagerTest {
	/** Dad (1001, the TV) with Mum, Granny and 16 more; moments in 3 months and places; 3 applies. */
	public static final String SEED = "src/test/resources/home-seed.json";
	private AppHost host;
	private String[] dad;

	/**
	 * The TV signed in with the phone number the way the login screens store it, its user guide seen
	 * and its database chosen. Returns {userId, mix, bs}.
	 */
	public static String[] signIn(AppHost host, String phone) {
		TokenAll t = host.signedIn(phone);
		host.app.getSharedPreferences("mixuserguide", 0).edit().putBoolean(t.getUserId(), true).commit();
		MixDataManager.setDbUserId(t.getUserId(), host.app);
		// Index 0 is the userId, index 1 the mix token and index 2 the bs token.
		return new String[] { t.getUserId(), t.getToken().getMix().getValue(), t.getToken().getBs().getValue() };
	}

	public static int count(Uri uri, String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
		// A null cursor gives -1, so a failed query is not mistaken for an empty table.
		int n = c == null ? -1 : c.getCount();
		if (c != null) {
			c.close();
		}
		return n;
	}

	/** The polling service as Android creates it; its first poll runs at once. */
	public static ServiceController<MixDataManager> startSync() throws Exception {
		ServiceController<MixDataManager> sync = Robolectric.buildService(MixDataManager.class).create();
		// These are the seed's full counts: 4 moments, 4 time-album rows, 19 members with status
		// 1, and 3 with status 2, one for each apply.
		waitFor(() -> count(MIXDataContract.Moments.CONTENT_URI, null) == 4 && count(MIXDataContract.TimeAlbum.CONTENT_URI, null) == 4
				&& count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "1") == 19
				&& count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "2") == 3);
		return sync;
	}

	@Before
	public void setUp() throws Exception {
		host = new AppHost(SEED);
		dad = signIn(host, "13800000001");
	}

	@After
	public void tearDown() {
		host.stop();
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
		HiMixSnsService sns = AppHost.sns();
		sns.deleteMoments("1001", "5002", dad[1], dad[2]);
		sns.modifyTVNickName("1001", "Daddy", dad[1], dad[2]);
		// Idling the main looper by one interval lets the next poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixConstants.REFRESH_INTERVAL));
		waitFor(() -> count(MIXDataContract.Moments.CONTENT_URI, null) == 3
				&& "Daddy".equals(GroupMemberDataManager.getInstance(RuntimeEnvironment.getApplication()).getTartgetUser("1001").getNickName()));
		assertEquals(0, count(MIXDataContract.Moments.CONTENT_URI, "id_from_server=?", "5002"));
		// The time album loses a row along with moment 5002.
		assertEquals(3, count(MIXDataContract.TimeAlbum.CONTENT_URI, null));
		// the member sync leaves the pending applies alone
		assertEquals(3, count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "2"));
		sync.destroy();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// no next poll is waiting (other parts of the app may still have their own messages queued)
		Field handler = MixDataManager.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		assertFalse(((Handler) handler.get(sync.get())).hasMessages(MixDataManager.POLLING));
	}
}
