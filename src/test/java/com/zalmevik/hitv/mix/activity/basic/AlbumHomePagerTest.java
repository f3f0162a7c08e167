/*
 * Drives the TV family album home screen under Robolectric in a 1280x720 landscape television
 * configuration. Each test starts an AppHost seeded with MixDataManagerTest.SEED and signs Dad in
 * by phone. home() builds AlbumHomePager through setup, gives it window focus and drains the main
 * looper. Helpers read back what the screen shows: album names from a tag's fragment grid and the
 * latest toast's text. Key presses are followed by half a second of looper time. The tests walk
 * the tag column with the D-pad, answer pending family applies, count logins for the wave-hand
 * hint and leave through the back dialog.
 */
package com.zalmevik.hitv.mix.activity.basic;

import static com.zalmevik.hitv.mix.provider.MixDataManagerTest.count;
import static com.zalmevik.hitv.mix.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.fragment.PhotoAlbumFragment;
import com.zalmevik.hitv.mix.provider.MixDataManagerTest;
import com.zalmevik.jxj.tv.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class AlbumHomePagerTest {
	private AppHost host;
	/**
	 * Kept from signIn; entries 1 and 2 are passed to managerOneApply after the two ids.
	 */
	private String[] dad;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(MixDataManagerTest.SEED);
		dad = MixDataManagerTest.signIn(host, "13800000001");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static AlbumHomePager home() {
		// Window focus plus an idle main looper lets work posted during start-up run before any
		// view is read.
		AlbumHomePager home = Robolectric.buildActivity(AlbumHomePager.class).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The album names the shown fragment's grid puts on screen. */
	private static List<String> albums(AlbumHomePager home, String tag) {
		PhotoAlbumFragment f = (PhotoAlbumFragment) home.getFragmentManager().findFragmentByTag(tag);
		// Fails unless the fragment for this tag is the one on screen.
		assertEquals(View.VISIBLE, f.getView().getVisibility());
		GridView grid = f.getGridView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item view is built by the adapter with no recycled view, so every album is
			// read, including those off screen.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.h_min_album_name));
		}
		return names;
	}

	private static void press(AlbumHomePager home, int key) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		// The key goes down, then up, as a remote sends it; 500 ms of main-looper time then runs
		// what the key posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String note() {
		// Reads tip_text from the latest toast's custom view; null before any toast.
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tip_text);
	}

	/** Accept or ignore on the apply box and the note it leaves; the next apply shows a second later. */
	private static void answer(AlbumHomePager home, int button, String note) throws Exception {
		home.findViewById(button).performClick();
		// Waits until the latest toast carries this note; note() may still be null or an older
		// note.
		waitFor(() -> note.equals(note()));
		assertEquals(note, note());
		// One more second on the main clock lets the next pending apply appear in the box.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void showsAlbumsAndPosterOfTheSelectedTag() throws Exception {
		MixDataManagerTest.startSync();
		AlbumHomePager home = home();
		View screen = home.getWindow().getDecorView();
		// Time albums come newest month first, with Introduction last; the poster follows the
		// first album.
		assertEquals(Arrays.asList("2014/5/", "2014/3/", "2013/12/", "Introduction"), albums(home, "TIME"));
		assertEquals("2014/5/", text(screen, R.id.poster_name));
		assertEquals("Kite flying", text(screen, R.id.h_poster_desc));
		assertEquals("Mum", text(screen, R.id.h_author_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.homepager_view_poster).getVisibility());
		// DOWN moves the tag selection from TIME to LOCATION and then to MEMBER, each switching
		// the fragment and the poster.
		press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("Beijing", "Others", "Shanghai", "Introduction"), albums(home, "LOCATION"));
		assertEquals("Beijing", text(screen, R.id.poster_name));
		press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("Dad", "Mum", "Granny", "Introduction"), albums(home, "MEMBER"));
		assertEquals("Dad", text(screen, R.id.poster_name));
		assertEquals("At the park", text(screen, R.id.h_poster_desc));
		// into the member grid and back to the tags, the tag column staying left of the albums
		View tags = screen.findViewById(R.id.lv_tag_list);
		GridView grid = ((PhotoAlbumFragment) home.getFragmentManager().findFragmentByTag("MEMBER")).getGridView();
		press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(grid.hasFocus());
		// the grid leaves LEFT in its first column to the window, whose focus search moves to the tags
		screen.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		screen.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(tags.hasFocus());
		// Window coordinates, with x at index 0.
		int[] tagAt = new int[2], gridAt = new int[2];
		tags.getLocationInWindow(tagAt);
		grid.getLocationInWindow(gridAt);
		assertTrue(tagAt[0] + tags.getWidth() <= gridAt[0]);
		// RIGHT from the tags puts focus back into the member grid.
		press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(grid.hasFocus());
	}

	@Test
	public void pendingAppliesAreAcceptedOrIgnored() throws Exception {
		MixDataManagerTest.startSync();
		AlbumHomePager home = home();
		View box = home.findViewById(R.id.h_ll_apply_msg);
		// The box is visible at start because the seeded data holds pending applies, Uncle's
		// first.
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("Uncle", text(box, R.id.h_apply_name));
		answer(home, R.id.h_apply_bt_accept, "Uncle has joined your family.");
		// Accepting stores Uncle, server id 1004, as a member with member_status 1.
		assertEquals(1, count(MIXDataContract.Members.CONTENT_URI, "id_from_server=? and member_status=?", "1004", "1"));
		assertEquals("Cousin", text(box, R.id.h_apply_name));
		// the family now has 20 members: 301
		answer(home, R.id.h_apply_bt_accept, "The family is full.");
		// A refused accept keeps Cousin in the box.
		assertEquals("Cousin", text(box, R.id.h_apply_name));
		answer(home, R.id.h_apply_bt_ignore, "The request of Cousin was ignored.");
		// Ignoring leaves no member row for Cousin's id 1005.
		assertEquals(0, count(MIXDataContract.Members.CONTENT_URI, "id_from_server=?", "1005"));
		assertEquals("Friend", text(box, R.id.h_apply_name));
		// Dad turns Friend down on his phone first: 312
		AppHost.sns().managerOneApply("1001", "1006", false, dad[1], dad[2]);
		answer(home, R.id.h_apply_bt_accept, "This request has already been handled.");
		assertEquals(0, count(MIXDataContract.Members.CONTENT_URI, "member_status=?", "2"));
		// Once Friend is handled, no apply is left and the box is no longer visible.
		assertFalse(box.getVisibility() == View.VISIBLE);
	}

	@Test
	public void waveHandHintOnTheCountedLogins() throws Exception {
		List<Boolean> shown = new ArrayList<Boolean>();
		// Opens home seven times, each a new login, recording whether the wave-hand button shows.
		for (int login = 1; login <= 7; login++) {
			View hand = home().findViewById(R.id.out_wavehand);
			shown.add(hand.getVisibility() == View.VISIBLE);
			// On logins 1 and 2 the hand is clicked. It opens a QR-code dialog whose header
			// differs between the two, and the hand is hidden.
			if (login <= 2) {
				hand.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				Dialog tip = ShadowDialog.getLatestDialog();
				View tipView = tip.getWindow().getDecorView();
				assertEquals(login == 1 ? "Scan this code with your phone to get the family album app."
						: "Follow our public account for news and tips.", text(tipView, R.id.header));
				assertNotNull(((ImageView) tipView.findViewById(R.id.qr_code)).getDrawable());
				assertEquals(View.GONE, hand.getVisibility());
			}
		}
		// Shown on logins 1, 2, 4 and 7, hidden on 3, 5 and 6.
		assertEquals(Arrays.asList(true, true, false, true, false, false, true), shown);
	}

	@Test
	public void backAsksToExitAndExitReportsTheRun() throws Exception {
		AlbumHomePager home = home();
		// BACK opens a confirm dialog instead of finishing.
		press(home, KeyEvent.KEYCODE_BACK);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("Leave the family album?", text(ask.getWindow().getDecorView(), R.id.sso_tips));
		assertFalse(home.isFinishing());
		ask.findViewById(R.id.bt_confirm).performClick();
		assertTrue(home.isFinishing());
		boolean reported = false;
		// A DataReport log line must record the run: 1.0, 1501, two positive whole numbers, the
		// package name, any text, then 1001.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataReport")) {
			reported |= item.msg.matches("reportLog:1\\.0\\|1501\\|[1-9]\\d*\\|[1-9]\\d*\\|com\\.zalmevik\\.jxj\\.tv\\|.*\\|1001");
		}
		assertTrue(reported);
	}
}
