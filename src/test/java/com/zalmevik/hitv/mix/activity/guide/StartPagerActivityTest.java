/*
 * Walks the app's start path, from the splash screen through the two-page guide to each way of
 * logging in: the phone keypad with an SMS code, scanning a QR code, and taking over the TV's
 * single sign-on account. It also covers usage reporting, the broadcast sent when a token has
 * expired, the crash handler and the report made after a package update. Each test starts an
 * AppHost from a seed, reads the app's "mixfile" preferences for the token, user id and mobile
 * number, and sets the cloud's usage-log rules before anything is launched. Time is moved with
 * advance and waitFor, so the splash's delay and the login polls run without real waiting. Started
 * activities are read from the application shadow.
 */
package com.zalmevik.hitv.mix.activity.guide;

import static com.zalmevik.hitv.mix.AppHost.advance;
import static com.zalmevik.hitv.mix.AppHost.cloud;
import static com.zalmevik.hitv.mix.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.InViteActivity;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPagerActivityTest {
	private AppHost host;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		host = new AppHost("stubs/mix-seed.json");
		app = host.app;
		// The app keeps the mix token, user id, mobile number and QR uuid in these preferences,
		// and the tests read them back from there.
		prefs = app.getSharedPreferences("mixfile", 0);
		// usage lines: start, login and update kept in the report files (no upload during a test), a run sent at once
		cloud.psLog.fileSize = "100000";
		cloud.psLog.duration = "3600";
		cloud.psLog.netPolicies.put(0, 1);
		// Rules are keyed "1.0|" plus a message id, the same prefix that reportFile is searched
		// for; 1502, 1503 and 1506 share one rule, 1501 has another.
		for (String id : new String[] {"1502", "1503", "1506"}) {
			cloud.psLog.logControls.put("1.0|" + id, new String[] {"0", "1"});
		}
		cloud.psLog.logControls.put("1.0|1501", new String[] {"1", "1"});
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** From the launcher to the guide, once the sign-on has run. */
	private GuideActivity guide() throws Exception {
		host.launch();
		// The sign-on must have produced user info before the splash's time runs out.
		waitFor(() -> HiTVMixApplication.mApp.getUserInfo() != null);
		// The splash hands on after four seconds; the first test shows that three are not enough.
		advance(4000);
		return host.next(GuideActivity.class);
	}

	private Dialog endButton(GuideActivity guide) {
		guide.findViewById(R.id.guide_end_btn).performClick();
		// Runs queued main-thread work so that the dialog opened by the click exists before it is
		// looked up.
		advance(0);
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog keys, String digits) {
		int[] ids = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
		for (char c : digits.toCharArray()) {
			// 'x' presses confirm and '<' presses delete; any character outside '0' to '9' and
			// those two gives an index outside the ids array.
			keys.findViewById(c == 'x' ? R.id.num_confirm : c == '<' ? R.id.num_del : ids[c - '0']).performClick();
		}
		advance(0);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String toast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast uses its own layout, so the text is read from that layout's tip_text view.
		String s = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tip_text)).getText().toString();
		// The reset makes the next call wait for a new toast instead of returning this one again.
		ShadowToast.reset();
		return s;
	}

	/** A number, the SMS password the server sends (shown as it comes), then confirm. */
	private void phoneLogin(Dialog keys, String phone) throws Exception {
		type(keys, phone + "x");
		// The SMS password appears in the field as six digits once the server has answered the
		// number.
		waitFor(() -> text(keys, R.id.password_edittext).length() == 6);
		type(keys, "x");
	}

	private String started() throws Exception {
		// Peeking waits without taking the intent, so the next line can still take it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** The TV's account app has this user signed on. */
	private HiCloudAccountService ssoUser(String login, String mobile) {
		// An account without a mobile number is made by passing null, which the SSO tips tests
		// rely on.
		cloud.account.addUser(login, "pw", "Nick", mobile);
		HiSDKInfo info = new HiSDKInfo();
		info.setDomainName(cloud.domain());
		HiCloudAccountService account = HiCloudAccountService.getService(info);
		// Signs this device on with an SSO code first issued for its device id, so the app finds a
		// signed-on user at start.
		account.signon(account.appAuthSSO(sso()).getCode(), DeviceConfig.getDeviceId(app), login, "pw");
		return account;
	}

	private HashMap<String, String> sso() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("deviceId", DeviceConfig.getDeviceId(app));
		p.put("appKey", "YOUR_APP_KEY");
		p.put("appSecret", "YOUR_APP_SECRET");
		return p;
	}

	private String reportFile() throws Exception {
		File f = new File(app.getApplicationInfo().dataDir, "logfiles/report1.log");
		// A missing file reads as empty, so waits on its contents keep polling instead of
		// throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	public void splashThenGuideAfterFourSecondsWithTwoPagesAndTheEndButtonOpensLogin() throws Exception {
		StartPagerActivity splash = host.launch();
		// After three of the four seconds nothing has started yet.
		advance(3000);
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Back during the splash is consumed and does not finish the splash.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());
		// One more second completes the four, and the guide opens.
		advance(1000);
		GuideActivity guide = host.next(GuideActivity.class);
		assertEquals(MixConstants.STARTPAGER, guide.getIntent().getStringExtra("startfrom"));

		ViewAnimator pages = (ViewAnimator) guide.findViewById(R.id.guide_page_viewani);
		assertEquals(0, pages.getDisplayedChild());
		waitFor(() -> pages.getDisplayedChild() == 1); // on its own after 3 s
		// From page 1, these keys give pages 1, 0, 0, 1: left on the first page stays there and
		// right on the last page stays there.
		for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
			guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			advance(600); // the arrow, then the page
			assertEquals(key == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0, pages.getDisplayedChild());
		}
		// The end button can be seen on the last page.
		assertTrue(guide.findViewById(R.id.guide_end_btn).isShown());
		Dialog keys = endButton(guide);
		assertEquals(app.getString(R.string.input_phone_number), text(keys, R.id.title_numkeyboard));
		assertEquals(app.getString(R.string.send_message), text(keys, R.id.num_tip_text));
		// Home, and back: the guide pictures are still there to draw
		host.home();
		assertFalse(((BitmapDrawable) ((ImageView) guide.findViewById(R.id.guide_img_2)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void ssoSignOnOfTheTvGoesOnToTheAlbums() throws Exception {
		ssoUser("dad", "13800000001");
		host.launch();
		// the data service signs on (SSO, verified mobile) and gets the mix token while the splash shows
		waitFor(() -> !prefs.getString(MixConstants.MIX_TOKEN, "").isEmpty());
		assertTrue(HiTVMixApplication.mApp.getUserInfo().isHasSSO());
		assertEquals("13800000001", prefs.getString(MixConstants.MOBILE_NUM, ""));
		advance(4000);
		GuideActivity guide = host.next(GuideActivity.class);
		// With a user already known, the guide finishes at once and starts the album home screen.
		assertTrue(guide.isFinishing());
		assertEquals(AlbumHomePager.class.getName(), started());
	}

	@Test
	public void phoneKeypadRefusesAShortNumberShowsAWrongPasswordAndLogsIn() throws Exception {
		Dialog keys = endButton(guide());
		// Seven digits are refused with an error toast.
		type(keys, "1380000x");
		assertEquals(app.getString(R.string.phone_num_error), toast());
		assertEquals(app.getResources().getColor(R.color.dialog_edit), ((TextView) keys.findViewById(R.id.num_edittext)).getCurrentTextColor());
		// The kept digits plus "0001" make the eleven-digit number 13800000001.
		type(keys, "0001x");
		waitFor(() -> text(keys, R.id.password_edittext).length() == 6);
		assertEquals(app.getString(R.string.input_password), text(keys, R.id.title_numkeyboard));
		assertEquals(app.getString(R.string.your_num_is) + "13800000001", text(keys, R.id.phone_num));
		String code = text(keys, R.id.password_edittext);
		// The wrong digit is the last digit plus one, with '9' giving '0', so it always differs
		// from the code's last digit.
		char wrong = code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1);
		// The last digit is deleted and the wrong one typed before confirming.
		type(keys, "<" + wrong + "x");
		assertEquals(app.getString(R.string.error_three), toast());
		// Replacing the last digit with the right one and confirming logs in.
		type(keys, "<" + code.charAt(5) + "x");
		assertEquals(AlbumHomePager.class.getName(), started());
		assertEquals("1001", prefs.getString(MixConstants.USERID, ""));
		assertEquals("13800000001", prefs.getString(MixConstants.MOBILE_NUM, ""));
		// a fresh install: usage reporting started once the TV had a token, and has the login and the app's start
		waitFor(() -> reportFile().contains("1.0|1503|"));
		waitFor(() -> reportFile().contains("1.0|1502|"));
	}

	@Test
	public void qrLoginLogsInOnceThePhoneHasScannedTheCode() throws Exception {
		Dialog keys = endButton(guide());
		// The QR dialog first gets a uuid from the server and stores it.
		waitFor(() -> !prefs.getString(MixConstants.UUID, "").isEmpty());
		advance(MixConstants.GET_LOGONIN_DURATION); // the TV asks: not scanned yet
		Bitmap qr = ((BitmapDrawable) ((ImageView) keys.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// PURE_BARCODE lets ZXing read the bitmap as a bare code with no margins to search.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
		// The uuid is everything after "uuid=" in the decoded text.
		String uuid = text.substring(text.indexOf("uuid=") + 5);
		assertEquals(prefs.getString(MixConstants.UUID, ""), uuid);
		assertNull(shadowOf(app).peekNextStartedActivity());
		// The phone's scan of this uuid logs in as user 1002, and the next poll, one interval
		// later, picks it up.
		host.mix.scan(uuid, "1002");
		advance(MixConstants.GET_LOGONIN_DURATION);
		assertEquals(AlbumHomePager.class.getName(), started());
		assertEquals("1002", prefs.getString(MixConstants.USERID, ""));
	}

	@Test
	public void ssoTipsContinueVerifiesTheAccountsPhone() throws Exception {
		ssoUser("gran", null);
		Dialog tips = endButton(guide());
		// An SSO account without a mobile number gets a tips dialog naming the account instead of
		// the keypad.
		assertEquals(app.getString(R.string.sso_tips, "gran"), text(tips, R.id.sso_tips));
		// Continue closes the tips and opens the keypad to bind a mobile number to the account.
		tips.findViewById(R.id.bt_confirm).performClick();
		Dialog keys = ShadowDialog.getLatestDialog();
		assertFalse(tips.isShowing());
		assertEquals(app.getString(R.string.sso_binder_mobilenum), text(keys, R.id.num_tip_text));
		assertEquals(app.getString(R.string.use_key_board), toast());
		phoneLogin(keys, "13900000077");
		assertEquals(app.getString(R.string.input_verification_code), text(keys, R.id.title_numkeyboard));
		// A number the server does not know leads to the invite screen instead of the albums.
		assertEquals(InViteActivity.class.getName(), started()); // the server made the family
		assertEquals("13900000077", prefs.getString(MixConstants.MOBILE_NUM, ""));
	}

	@Test
	public void ssoTipsLogOutThenAnotherAccountLogsIn() throws Exception {
		HiCloudAccountService account = ssoUser("gran", null);
		Dialog tips = endButton(guide());
		// Cancel on the tips signs the TV's account out and leaves the normal keypad.
		tips.findViewById(R.id.bt_cancle).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != tips && !tips.isShowing());
		// The SSO check now replies 0, which the test takes as signed out.
		assertEquals(0, account.appAuthSSO(sso()).getReply()); // signed out of the cloud
		Dialog keys = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.send_message), text(keys, R.id.num_tip_text));
		// A number the server knows logs in as user 1002.
		phoneLogin(keys, "13800000002");
		assertEquals(AlbumHomePager.class.getName(), started());
		assertEquals("1002", prefs.getString(MixConstants.USERID, ""));
	}

	@Test
	public void aStoredUserGoesStraightToTheAlbumsWithTheTokenRefreshed() throws Exception {
		// A stored user and token are already in the preferences before launch.
		host.signedIn("13800000003");
		String old = prefs.getString(MixConstants.MIX_TOKEN, "");
		GuideActivity guide = guide();
		assertTrue(guide.isFinishing());
		assertEquals(AlbumHomePager.class.getName(), started());
		// The old value is also the default, so only a new stored token ends the wait.
		waitFor(() -> !old.equals(prefs.getString(MixConstants.MIX_TOKEN, old)));
		assertEquals("1003", prefs.getString(MixConstants.USERID, ""));
	}

	@Test
	public void theGuideStartBroadcastBringsTheGuideBackWithTheExpiredNote() throws Exception {
		host.signedIn("13800000003");
		StartPagerActivity splash = host.launch();
		// a server said the token is bad and there is no refresh token
		MixUtils.refreshTokenByRefrshToken();
		// The broadcast finishes the splash and starts the guide again.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		// The firstRun key is not set by this path.
		assertFalse(prefs.contains("firstRun"));
		GuideActivity guide = host.next(GuideActivity.class);
		assertEquals(MixConstants.BROADCAST, guide.getIntent().getStringExtra("startfrom"));
		assertTrue(guide.findViewById(R.id.guide_page_viewani).isShown());
		// The expired-account toast appears two seconds after the guide.
		advance(2000);
		assertEquals(app.getString(R.string.account_expired), toast());
	}

	@Test
	public void theAppsStartAndExitAreReported() throws Exception {
		host.signedIn("13800000003");
		// Only reports made after launch are counted.
		int sent = cloud.psLog.reports.size();
		host.launch();
		waitFor(() -> reportFile().contains("1.0|1502|"));
		host.home();
		// Leaving the app sends the run report (1501) at once instead of keeping it in a file.
		waitFor(() -> cloud.psLog.reports.size() > sent); // the run (1501) goes at once
		// The first new report carries the cloud's real-time message id.
		assertEquals(String.valueOf(cloud.psLog.realTimeMsgId), cloud.psLog.reports.get(sent).get("msgId"));
	}

	@Test
	public void anUncaughtCrashShowsTheTipAndClosesTheApp() throws Exception {
		GuideActivity guide = guide();
		ShadowToast.reset();
		// An exception thrown on a background thread reaches the app's handler for uncaught
		// exceptions.
		new Thread() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		}.start();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.crash_msg, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
		// After the tip, the handler finishes the open activities.
		waitFor(() -> guide.isFinishing());
	}

	@Test
	public void anUpdateOfThePackageIsReported() throws Exception {
		host.signedIn("13800000003");
		// A guide flag for user 1003 is stored so the test can see what the update broadcast
		// leaves behind.
		app.getSharedPreferences("mixuserguide", 0).edit().putBoolean("1003", true).commit();
		host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		// The broadcast replaces the guide flags with a single update flag.
		assertEquals("{update=true}", app.getSharedPreferences("mixuserguide", 0).getAll().toString());
		// The update is reported under id 1506.
		waitFor(() -> reportFile().contains("1.0|1506|"));
	}
}
