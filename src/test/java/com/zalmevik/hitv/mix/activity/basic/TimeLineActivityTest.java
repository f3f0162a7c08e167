/*
 * Drives the album app's timeline and detail screens under Robolectric on a landscape TV
 * configuration, entering from the home screen's grid the way a remote control would. Each test
 * builds a fresh AppHost from the seed and signs one account in. It creates the MixDataManager
 * service and waits until its sync has stored every moment and location album locally. Helpers
 * turn key codes into focus moves with the pauses the screens need, and read texts and drawables
 * off views. The server's own copy is read through AppHost.sns() to check that likes and deletions
 * reached it. Which entry holds focus is read from the focused view's tag, a comma-separated pair
 * such as "0,0".
 */
package com.zalmevik.hitv.mix.activity.basic;

import static com.zalmevik.hitv.mix.AppHost.waitFor;
import static com.zalmevik.hitv.mix.provider.MixDataManagerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.fragment.PhotoAlbumFragment;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.provider.MixDataManagerTest;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixParseUtils;
import com.zalmevik.hitv.mix.utils.ViewPager;
import com.zalmevik.hitv.mix.view.HorizontalListView;
import com.zalmevik.jxj.tv.R;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The timeline and detail screens as reached from the home grid, against the mix stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class TimeLineActivityTest {
	/** Dad (1001, the TV), Mum, Granny; Beijing: 6 moments in 3 months, Shanghai: 2; Uncle's moment is not theirs. */
	private static final String SEED = "src/test/resources/timeline-seed.json";
	private AppHost host;
	private String[] dad;
	private ServiceController<MixDataManager> sync;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(SEED);
		// The returned strings are used by onServer in order: index 0 as the user id, 1 as the mix
		// token, 2 as the bs token.
		dad = MixDataManagerTest.signIn(host, "13800000001");
		// Every media source reports a 500 ms duration and no preparation delay, so the detail
		// screen's music can be prepared without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Only create() is run on the service; the next line shows that this alone is enough to
		// fill the provider.
		sync = Robolectric.buildService(MixDataManager.class).create();
		// 8 is the seed's 6 Beijing moments plus 2 Shanghai moments, and 2 is the two location
		// albums, so every test starts from a complete local copy.
		waitFor(50, () -> count(MIXDataContract.Moments.CONTENT_URI, null) == 8 && count(MIXDataContract.LocationAlbum.CONTENT_URI, null) == 2);
	}

	@After
	public void tearDown() {
		// The sync service is destroyed first, while the host it syncs against is still running.
		sync.destroy();
		host.stop();
	}

	/** A key as the window delivers it: an arrow nobody takes moves the focus. The timeline drops keys
	 * closer than 400 ms on the wall clock. */
	private static void key(Activity a, int code) throws Exception {
		// The pause is real time because the timeline's 400 ms filter reads the wall clock, which
		// idling the looper does not move.
		Thread.sleep(410);
		// Runs main-looper work due within the next 500 ms, such as focus animations, before the
		// key arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		focus(a);
		// When no view consumes the down event, the window's default focus move is done by hand: a
		// search in the arrow's direction from the current focus.
		if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && focus(a) != null) {
			// Left, right and up map to their directions, and any other code falls through to
			// FOCUS_DOWN.
			int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
					: code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
			View next = focus(a).focusSearch(dir);
			if (next != null) {
				next.requestFocus(dir);
			}
		}
		// The up event completes the press, and the idle after it lets posted click and focus work
		// run before the caller inspects the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void keys(Activity a, int code, int times) throws Exception {
		// Each press carries its own 410 ms pause, so for example nine presses take at least 3.7
		// seconds.
		for (int i = 0; i < times; i++) {
			key(a, code);
		}
	}

	/** A text view's text; Robolectric's ViewAnimator keeps a shown child of its own, so TextSwitcher.setText
	 * always fills the switcher's second view there. */
	private static String text(View v, int id) {
		View t = v.findViewById(id);
		// A view that is not a TextSwitcher is cast straight to TextView, so the id must name one
		// of the two.
		return ((TextView) (t instanceof TextSwitcher ? ((TextSwitcher) t).getChildAt(1) : t)).getText().toString();
	}

	/** The home screen's grid of one tag (0 time, 1 location, 2 member): OK on its first album. */
	private TimeLineActivity open(int tag) throws Exception {
		AlbumHomePager home = Robolectric.buildActivity(AlbumHomePager.class).setup().get();
		// Down presses from the first tab select the tab: none stays on time, one reaches
		// location, two reach member, matching the tag array on the next line.
		keys(home, KeyEvent.KEYCODE_DPAD_DOWN, tag);
		PhotoAlbumFragment grid = (PhotoAlbumFragment) home.getFragmentManager().findFragmentByTag(new String[] { "TIME", "LOCATION", "MEMBER" }[tag]);
		// The click is only made once the grid has an adapter with more than one entry.
		waitFor(50, () -> grid.getGridView().getAdapter() != null && grid.getGridView().getAdapter().getCount() > 1);
		// A click at position 0 with no view and id 0 is enough for the grid's listener to start
		// the timeline.
		grid.getGridView().performItemClick(null, 0, 0);
		// The home activity only records the intent it started; timeLine builds the activity from
		// it.
		return timeLine(shadowOf(home).getNextStartedActivity());
	}

	/** Robolectric's activity keeps a current focus of its own: focus moves the screen makes are passed on to it. */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// Without this listener the shadow's current focus would stay where setup left it after
		// the screen moves focus itself.
		a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(a).setCurrentFocus(now));
		return a;
	}

	private static TimeLineActivity timeLine(Intent intent) throws Exception {
		TimeLineActivity tl = start(TimeLineActivity.class, intent);
		// The timeline counts as ready once focus has reached the first entry, tagged "0,0".
		waitFor(50, () -> "0,0".equals(tag(tl)));
		return tl;
	}

	/** The timeline's entries in order: moment text, or the button's word. */
	private static String row(TimeLineActivity tl) {
		StringBuilder s = new StringBuilder();
		HorizontalListView list = (HorizontalListView) tl.findViewById(R.id.hlv_messages);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Moment m = (Moment) list.getAdapter().getItem(i);
			// Types 0 and 1 give the moment's content; type 1002 gives an empty string; every
			// other type above 1 builds a fresh item view and reads its button word, such as "Back
			// to first" or "Next album".
			s.append(m.getMomentType() > 1 ? m.getMomentType() == 1002 ? "" : text(list.getAdapter().getView(i, null, list), R.id.tv_btn_txt)
					: m.getContent()).append('|');
		}
		return s.toString();
	}

	/** The window's focused view, also made the activity's current focus, as on Android. */
	private static View focus(Activity a) {
		View f = a.getWindow().getDecorView().findFocus();
		// Syncs the shadow's current focus on every call, so any later read through the activity
		// sees the same view.
		shadowOf(a).setCurrentFocus(f);
		return f;
	}

	private static Object tag(Activity a) {
		// focus is called twice, once for the null check and once for the tag; both calls find the
		// same view.
		return focus(a) == null ? null : focus(a).getTag();
	}

	/** The moment as the server has it now (null once deleted). */
	private Moment onServer(String id) {
		// The three values the server's getAllMoments call expects are taken from the signed-in
		// account.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userId", dad[0]);
		p.put("mixToken", dad[1]);
		p.put("bsToken", dad[2]);
		for (Moment m : MixParseUtils.parseMoments(AppHost.sns().getAllMoments(p))) {
			// A linear search by server id; if no parsed moment matches, the loop ends and null is
			// returned.
			if (m.getIdFromServer().equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static int drawable(View v, int id) {
		// The resource id the ImageView's current drawable was inflated from, compared against
		// R.drawable ids in the like tests.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensAnAlbumFromTheHomeGrid() throws Exception {
		// Index 1 is the location tab, whose first album is Beijing.
		TimeLineActivity tl = open(1);
		assertEquals("Beijing", text(tl.getWindow().getDecorView(), R.id.tv_title_album_name));
		// The six moments come first, then the two buttons, then two empty entries, each closed by
		// '|'.
		assertEquals("Kites in the park|Dinner at home|Dumplings|Spring is here|Snow on the roofs|Happy birthday!|Back to first|Next album|||",
				row(tl));
		// Deleting the first moment later drops this count from 3 to 2, so that moment is one of
		// the three counted here.
		assertEquals("3", text(tl.getWindow().getDecorView(), R.id.tv_pic_count));
		assertEquals("3", text(tl.getWindow().getDecorView(), R.id.tv_txt_count));
		// the focus frame sits round the focused moment
		View frame = tl.findViewById(R.id.v_focus);
		assertTrue(frame.getLayoutParams().width > focus(tl).getWidth());
	}

	@Test
	public void movesAlongTheTimelineBackToFirstAndToTheNextAlbum() throws Exception {
		TimeLineActivity tl = open(1);
		// Three presses from the first entry "0,0" land on "0,3".
		keys(tl, KeyEvent.KEYCODE_DPAD_RIGHT, 3);
		assertEquals("0,3", tag(tl));
		// Three more reach the seventh entry, the first one after Beijing's six moments.
		keys(tl, KeyEvent.KEYCODE_DPAD_RIGHT, 3);
		assertEquals("Back to first", text(focus(tl), R.id.tv_btn_txt));
		key(tl, KeyEvent.KEYCODE_DPAD_CENTER);
		// Back to first returns focus to the first moment, "0,0".
		waitFor(50, () -> "0,0".equals(tag(tl)));
		keys(tl, KeyEvent.KEYCODE_DPAD_RIGHT, 9);
		assertEquals("Next album", text(focus(tl), R.id.tv_btn_txt));
		key(tl, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent next = shadowOf(tl).getNextStartedActivity();
		// Next album starts another TimeLineActivity for the next album and finishes this one.
		assertEquals(TimeLineActivity.class.getName(), next.resolveActivity(tl.getPackageManager()).getClassName());
		assertTrue(tl.isFinishing());
		TimeLineActivity shanghai = timeLine(next);
		assertEquals("Shanghai", text(shanghai.getWindow().getDecorView(), R.id.tv_title_album_name));
		// Shanghai has two moments and no Back to first button.
		assertEquals("The Bund|Off to Shanghai|Next album|||", row(shanghai));
	}

	@Test
	public void likesAMoment() throws Exception {
		TimeLineActivity tl = open(1);
		// Up from the first moment moves onto its like control, tagged "-1,0" as the last wait
		// shows.
		key(tl, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(R.drawable.time_line_fav_no, drawable(focus(tl), R.id.iv_fav));
		key(tl, KeyEvent.KEYCODE_DPAD_CENTER);
		// The moment already has one like in the seed, so two means the TV's like reached the
		// server.
		waitFor(50, () -> onServer("6001").getLikes().size() == 2);
		// The icon is looked up again by tag because the list may rebuild its item views after the
		// like.
		waitFor(50, () -> drawable(tl.findViewById(R.id.hlv_messages).findViewWithTag("-1,0"), R.id.iv_fav) == R.drawable.time_line_fav_yes);
	}

	@Test
	public void deletesAMomentAfterTheConfirmDialog() throws Exception {
		TimeLineActivity tl = open(1);
		// Down from the first moment reaches the control that asks for a delete confirmation.
		key(tl, KeyEvent.KEYCODE_DPAD_DOWN);
		key(tl, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Delete this moment?", text(confirm.getWindow().getDecorView(), R.id.sso_tips));
		confirm.findViewById(R.id.bt_confirm).performClick();
		// Both the server and the screen must reflect the delete before the row is checked.
		waitFor(50, () -> onServer("6001") == null && "2".equals(text(tl.getWindow().getDecorView(), R.id.tv_pic_count)));
		assertTrue(row(tl).startsWith("Dinner at home|Dumplings|"));
		// The local provider row for the moment is the last to go, so it is waited for separately.
		waitFor(50, () -> count(MIXDataContract.Moments.CONTENT_URI, "id_from_server=?", "6001") == 0);
	}

	@Test
	public void aMomentDeletedOnThePhoneLeavesTheTimelineWhenItComesBack() throws Exception {
		TimeLineActivity tl = open(1);
		String before = row(tl);
		// The delete is made directly on the server, as the phone app would.
		AppHost.sns().deleteMoments(dad[0], "6001", dad[1], dad[2]);
		// Idling through one refresh interval lets the screen's poll run and notice the change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixConstants.REFRESH_INTERVAL));
		// The screen's isDelete field is read by reflection and turns true once the poll has seen
		// the delete.
		waitFor(50, () -> ReflectionHelpers.<Boolean>getField(tl, "isDelete"));
		// onResume is called directly to start the reload without pausing the activity.
		ReflectionHelpers.callInstanceMethod(tl, "onResume");
		// the reload runs off the main thread; the list the screen shows changes only on it
		Thread.sleep(1000);
		assertEquals(before, row(tl));
		waitFor(50, () -> row(tl).startsWith("Dinner at home|Dumplings|"));
	}

	private DetailActivity detail() throws Exception {
		TimeLineActivity tl = open(1);
		// OK on the first moment opens its detail screen.
		key(tl, KeyEvent.KEYCODE_DPAD_CENTER);
		DetailActivity d = start(DetailActivity.class, shadowOf(tl).getNextStartedActivity());
		// The detail screen is ready once its progress bar is gone.
		waitFor(50, () -> d.findViewById(R.id.detailprogressBar).getVisibility() == View.GONE);
		return d;
	}

	private static int page(Activity a, int pager) {
		return ((ViewPager) a.findViewById(pager)).getCurrentItem();
	}

	@Test
	public void detailMovesAcrossPicturesAndToTheNextMoment() throws Exception {
		DetailActivity d = detail();
		// viewpager_pic pages through the pictures of every moment in turn, while viewpager_on
		// shows which moment they belong to.
		assertEquals(0, page(d, R.id.viewpager_pic));
		keys(d, KeyEvent.KEYCODE_DPAD_RIGHT, 2);
		assertEquals(2, page(d, R.id.viewpager_pic));
		assertEquals(0, page(d, R.id.viewpager_on));
		key(d, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Pictures 0 to 2 belong to the first moment, so picture 3 moves viewpager_on to the
		// second moment.
		assertEquals(3, page(d, R.id.viewpager_pic));
		assertEquals(1, page(d, R.id.viewpager_on));
		keys(d, KeyEvent.KEYCODE_DPAD_LEFT, 2);
		// Two lefts from picture 3 reach picture 1, which is the first moment's again.
		assertEquals(1, page(d, R.id.viewpager_pic));
		assertEquals(0, page(d, R.id.viewpager_on));
	}

	@Test
	public void detailMenuPraisesRotatesPlaysMusicAndSlides() throws Exception {
		DetailActivity d = detail();
		View menu = d.findViewById(R.id.detail_menu);
		// The first OK only opens the menu; its first item, the like, is taken by the second OK.
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, menu.getVisibility());
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(50, () -> onServer("6001").getLikes().size() == 2);
		// the moment's page counts Granny's like and Dad's
		ViewGroup on = (ViewGroup) d.findViewById(R.id.viewpager_on);
		boolean shown = false;
		for (int i = 0; i < on.getChildCount(); i++) {
			View page = on.getChildAt(i);
			// Every page the pager holds is checked, because the pager keeps more than the visible
			// one as children.
			shown |= text(page, R.id.text_content).equals("Kites in the park") && text(page, R.id.num_praise).equals("2");
		}
		assertTrue(shown);
		key(d, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The next menu item turns the shown picture by 90 degrees.
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(50, () -> {
			ViewGroup pages = (ViewGroup) d.findViewById(R.id.viewpager_pic);
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i).findViewById(R.id.groud_pic).getRotation() == 90f) {
					return true;
				}
			}
			return false;
		});
		key(d, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		// The detail screen's mPlayer field is read by reflection to check playback directly.
		MediaPlayer player = ReflectionHelpers.getField(d, "mPlayer");
		assertEquals(View.VISIBLE, d.findViewById(R.id.music_image).getVisibility());
		assertTrue(player.isPlaying());
		// A second OK on the music item stops the music and hides its icon.
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.music_image).getVisibility());
		assertTrue(!player.isPlaying());
		key(d, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Starting the slideshow also closes the menu.
		key(d, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		// the slideshow goes on by itself: 1.5 s, then 5 s a picture
		waitFor(50, () -> page(d, R.id.viewpager_pic) == 3);
		assertEquals(1, page(d, R.id.viewpager_on));
	}

	@Test
	public void newMomentsArriveByPolling() throws Exception {
		// Index 2 is the member tab, whose first album belongs to one member.
		TimeLineActivity tl = open(2);
		String before = row(tl);
		View screen = tl.getWindow().getDecorView();
		int texts = Integer.parseInt(text(screen, R.id.tv_txt_count));
		// the member whose album is open posts on the phone
		host.mix.post("6010", tl.getIntent().getStringExtra("albumname"), "Back home");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixConstants.REFRESH_INTERVAL));
		// The text count goes up by one as soon as the poll sees the post, while the row itself
		// stays as it was.
		waitFor(50, () -> text(screen, R.id.tv_txt_count).equals("" + (texts + 1)));
		// The has-more marker tells the viewer that newer moments are waiting.
		assertEquals(View.VISIBLE, tl.findViewById(R.id.iv_has_more).getVisibility());
		assertEquals(before, row(tl));
		// left on the first moment brings the new ones in front
		key(tl, KeyEvent.KEYCODE_DPAD_LEFT);
		waitFor(50, () -> row(tl).equals("Back home|" + before));
	}
}
