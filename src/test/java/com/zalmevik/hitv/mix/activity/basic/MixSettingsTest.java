/*
 * Robolectric tests that drive the family settings page (MixSettings), the CommonActivity pages it
 * opens, the guide's keypad login and logout, all against an AppHost seeded from
 * stubs/mix-seed.json. A test first calls signIn, which stores a phone login and waits until
 * GroupMemberDataManager holds the family. settings() then starts MixSettings and waits for its
 * member grid to get an adapter. The helpers find views in an activity or a dialog, click and then
 * drain the main looper, and follow each started intent with next(). serverFamily() reads the
 * server's copy of the family, so on-screen results can be compared with what the server stored.
 */
package com.zalmevik.hitv.mix.activity.basic;

import static com.zalmevik.hitv.mix.AppHost.cloud;
import static com.zalmevik.hitv.mix.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;
import com.zalmevik.hitv.mix.activity.guide.StartPagerActivity;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MixSettingsTest {
	/**
	 * Rebuilt in setUp and stopped in tearDown, so no test sees another test's server data or app
	 * state.
	 */
	private AppHost host;
	private Application app;
	/**
	 * Set by signIn; serverFamily() sends it, so serverFamily() only works after a signIn.
	 */
	private String mixToken;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the same seed. The family used throughout is 1001 (Dad), 1002
		// (Mum) and 1003 (shown by the note name Granny).
		host = new AppHost("stubs/mix-seed.json");
		app = host.app;
		// Gives the cloud's psLog a net policy and a log control for the key "1.0|1504" before any
		// activity starts. The invite test later waits for a report from settings to appear in
		// logfiles/report1.log.
		cloud.psLog.netPolicies.put(0, 1);
		cloud.psLog.logControls.put("1.0|1504", new String[] {"0", "1"});
	}

	@After
	public void tearDown() {
		// Stops the host so that the next test's new AppHost starts from the seed again.
		host.stop();
	}

	/** Phone login as KeyBoardDialog stores it, then the family as the data service pulls it. */
	private void signIn(String phone, String bsToken) throws Exception {
		// The returned TokenAll carries the user id and both tokens; the mix token is kept for
		// serverFamily().
		TokenAll t = host.signedIn(phone);
		mixToken = t.getToken().getMix().getValue();
		// With null the bs-token preference stays as it is. The logout test passes a real cloud
		// token here so that logging out has a server session to end.
		if (bsToken != null) {
			app.getSharedPreferences("mixfile", 0).edit().putString(MixConstants.BS_TOKEN, bsToken).commit();
		}
		final GroupMemberDataManager members = GroupMemberDataManager.getInstance(app);
		members.updateAllMembers(t.getUserId(), mixToken, t.getToken().getBs().getValue(), null);
		// The wait only ends once the member list is non-null and non-empty, so a family with no
		// members would keep this call waiting.
		waitFor(() -> members.getAllMembers() != null && !members.getAllMembers().isEmpty());
	}

	/** The family of 1001 as the server holds it: "userId=nickName[/noteName] ..." */
	private String serverFamily() {
		StringBuilder b = new StringBuilder();
		// Always asks for user 1001's family and passes the literal "bs" as the third argument.
		// Each member becomes "id=nick" plus "/note" when noteName is not JSON null, followed by a
		// space. For example, nickName Dad with a null note gives "1001=Dad ". The trailing space
		// keeps contains("1001=Dad ") from matching a longer name such as "1001=Dad2".
		for (JsonElement e : JsonParser.parseString(AppHost.sns().getAllMembers("1001", mixToken, "bs"))
				.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("groupMembers")) {
			JsonObject m = e.getAsJsonObject();
			b.append(m.get("userId").getAsString()).append('=').append(m.get("nickName").getAsString())
					.append(m.get("noteName").isJsonNull() ? "" : "/" + m.get("noteName").getAsString()).append(' ');
		}
		return b.toString();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and its lifecycle code has run.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, running. */
	private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call to next() takes the
		// following started activity. If nothing was started, i is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return start(type, i);
	}

	private static View view(Object in, int id) {
		// Anything that is not an Activity is cast to Dialog, so only activities and dialogs may
		// be passed in.
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
	}

	private static void click(Object in, int id) {
		view(in, id).performClick();
		// Runs the tasks the click posted to the main looper, so their effects are visible before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Object in, int id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	private static String toast() {
		// The toast uses a custom view whose tip_text holds the message. If no toast exists,
		// getLatestToast() is null and this call throws, so callers wait for a toast first.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tip_text)).getText().toString();
	}

	private static String cell(GridView grid, int position) {
		// Asks the adapter for a fresh cell view rather than reading the grid's children, so this
		// works whether or not the grid has laid out that position.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.setting_member_user_nickname)).getText().toString();
	}

	private MixSettings settings() throws Exception {
		final MixSettings s = start(MixSettings.class, new Intent());
		// The adapter appears only after the settings page has loaded the members, so the grid is
		// complete once settings() returns.
		waitFor(() -> ((GridView) s.findViewById(R.id.setting_member_grid)).getAdapter() != null);
		return s;
	}

	/** Types as on the remote: one character at a time. */
	private static void type(EditText edit, String s) {
		// Appends one character per call so that input filters and text watchers see each
		// keystroke. Typing "D'a d" this way leaves "Dad", as the rename test shows.
		for (char c : s.toCharArray()) {
			edit.append(String.valueOf(c));
		}
	}

	@Test
	public void settingsShowAccountQrCodeAndSortedMembersWithInviteLast() throws Exception {
		signIn("13800000001", null);
		MixSettings s = settings();
		assertEquals("13800000001", text(s, R.id.setting_account_info_phone_num));
		assertEquals("Dad", text(s, R.id.setting_account_nickname_edit));

		ImageView qr = (ImageView) s.findViewById(R.id.setting_qr_img);
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The QR bitmap is drawn at the image view's own width, so no scaling happens before zxing
		// decodes it.
		assertEquals(qr.getWidth(), bm.getWidth());
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		assertEquals("http://" + host.mix.domain() + "/app/download?phonenumber=13800000001", new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());

		// Mum joined before Grandma (shown by her note name); the invite item comes last
		GridView grid = (GridView) s.findViewById(R.id.setting_member_grid);
		// Three items for the signed-in user 1001: the two other members plus the invite item.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Mum", cell(grid, 0));
		assertEquals("Granny", cell(grid, 1));
		assertEquals(app.getString(R.string.invite_new_member), cell(grid, 2));
	}

	@Test
	public void renameYourselfAndGiveAMemberANoteNameWithAPresetButton() throws Exception {
		signIn("13800000001", null);
		// the page survives being re-created, as on a configuration change
		Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("Page", 101)).setup().recreate();
		final MixSettings s = settings();
		click(s, R.id.setting_account_nickname_edit);
		final Activity edit = next(s, CommonActivity.class);
		assertEquals(app.getString(R.string.nickname_edit), text(edit, R.id.tips_modify_nick_name));
		// an empty name only closes the page
		click(edit, R.id.bt_confirm);
		waitFor(() -> edit.isFinishing());
		// Asserting null proves the empty name produced no toast at all.
		assertEquals(null, ShadowToast.getLatestToast());

		click(s, R.id.setting_account_nickname_edit);
		final Activity short2 = next(s, CommonActivity.class);
		EditText name = (EditText) short2.findViewById(R.id.num_input_invite);
		type(name, "D'a d");
		assertEquals("Dad", name.getText().toString());
		// 2 bytes are too short for one's own name
		name.setText("Da");
		click(short2, R.id.bt_confirm);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.name_wrong), toast());
		// The page closes even when it rejects the name, and the server still holds 1001's old
		// name.
		assertTrue(short2.isFinishing());
		assertTrue(serverFamily().contains("1001=Dad "));

		click(s, R.id.setting_account_nickname_edit);
		Activity rename = next(s, CommonActivity.class);
		// The input drops the space and the angle brackets, so the server receives "PapaBear".
		type((EditText) rename.findViewById(R.id.num_input_invite), "Papa <Bear>");
		click(rename, R.id.bt_confirm);
		waitFor(() -> serverFamily().contains("1001=PapaBear "));
		waitFor(() -> "PapaBear".equals(text(s, R.id.setting_account_nickname_edit)));

		// a note name for Mum from the preset buttons
		final GridView grid = (GridView) s.findViewById(R.id.setting_member_grid);
		// Position 0 is Mum, which opens the member dialog checked below.
		grid.performItemClick(null, 0, 0);
		Dialog member = ShadowDialog.getLatestDialog();
		assertEquals("Mum", text(member, R.id.member_name));
		click(member, R.id.bt_editname);
		Activity note = next(s, CommonActivity.class);
		assertEquals(View.VISIBLE, note.findViewById(R.id.ll_nickname).getVisibility());
		// The preset button name_6 fills in R.string.mother as the note name, which the server
		// then records as "1002=Mum/" followed by that text.
		click(note, R.id.name_6);
		click(note, R.id.bt_confirm);
		waitFor(() -> serverFamily().contains("1002=Mum/" + app.getString(R.string.mother) + " "));
		// Once a note name is set, the grid shows it in place of the member's nickname.
		waitFor(() -> app.getString(R.string.mother).equals(cell(grid, 0)));
	}

	@Test
	public void editAMemberAndDeleteThemAfterTheConfirmDialog() throws Exception {
		signIn("13800000001", null);
		MixSettings s = settings();
		final GridView grid = (GridView) s.findViewById(R.id.setting_member_grid);
		// Position 1 is 1003, shown by her note name Granny.
		grid.performItemClick(null, 1, 1);
		Dialog member = ShadowDialog.getLatestDialog();
		assertEquals("Granny", text(member, R.id.member_name));
		click(member, R.id.bt_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm text is tip_delete formatted with the member's shown name.
		assertEquals(app.getString(R.string.tip_delete, "Granny"), text(confirm, R.id.edit_input_content));
		// The member dialog is dismissed before the confirm dialog appears, so only one of them is
		// showing.
		assertFalse(member.isShowing());
		click(confirm, R.id.bt_confirm);
		// The count drops from 3 to 2: Mum plus the invite item.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("Mum", cell(grid, 0));
		assertFalse(confirm.isShowing());
		assertFalse(serverFamily().contains("1003="));
	}

	@Test
	public void inviteAPhoneNumberFromSettingsThenContinueInviting() throws Exception {
		signIn("13800000001", null);
		for (int page : new int[] {102, 103}) {
			Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("Page", page)).setup().recreate();
		}
		MixSettings s = settings();
		GridView grid = (GridView) s.findViewById(R.id.setting_member_grid);
		// Position 2 is the invite item, the last cell.
		grid.performItemClick(null, 2, 2);
		final Activity invite = next(s, CommonActivity.class);
		EditText number = (EditText) invite.findViewById(R.id.num_input_invite);
		type(number, "13800000004");
		// Typed digits are grouped 3-4-4 with dashes as they are entered.
		assertEquals("138-0000-0004", number.getText().toString());
		click(invite, R.id.bt_confirm);
		// The invite reply arrives asynchronously; the follow-up page is only started after it.
		waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
		Activity more = next(invite, CommonActivity.class);
		assertTrue(invite.isFinishing());
		assertEquals(app.getString(R.string.continue_invite), text(more, R.id.sso_tips));
		// the invitation reached the usage-report library (1504: from settings, the number)
		final File log = new File(app.getApplicationInfo().dataDir, "logfiles/report1.log");
		// The report written for this invite contains "|2|" followed by the phone number.
		waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("|2|13800000004"));

		// continue: the invite page again; Mum is in the family already
		click(more, R.id.bt_cancle);
		Activity again = next(more, CommonActivity.class);
		type((EditText) again.findViewById(R.id.num_input_invite), "13800000002");
		click(again, R.id.bt_confirm);
		// 13800000002 is Mum's number, so the invite is refused with a toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.already_invited), toast());
		assertTrue(again.isFinishing());

		// a full family (20): the server says so
		JsonObject seed = JsonParser.parseReader(new FileReader("stubs/mix-seed.json")).getAsJsonObject();
		// Adds 17 users (3010 to 3026, phones 13900000010 to 13900000026) to group 1001. Together
		// with the seed's three members this brings the family to 20.
		for (int i = 10; i < 27; i++) {
			seed.getAsJsonArray("users").add(JsonParser.parseString("{userId:'30" + i + "',phoneNumber:'139000000" + i
					+ "',nickName:'N',createddate:'1400000000000',profileURL:'',group:'1001'}"));
		}
		File full = File.createTempFile("mix-seed", ".json");
		Files.write(full.toPath(), seed.toString().getBytes("UTF-8"));
		// Points the host's mix server at the enlarged seed. signIn runs again so the tokens and
		// the member list come from that data.
		host.mix(full.getPath());
		signIn("13800000001", null);
		// The issetting flag marks this invite page as opened from settings; on such a page
		// bt_confirm sends the invite.
		Activity full20 = start(CommonActivity.class, new Intent().putExtra("Page", 102).putExtra("issetting", true));
		type((EditText) full20.findViewById(R.id.num_input_invite), "13800000005");
		// Clears earlier toasts so the wait below can only end on the toast caused by this click.
		ShadowToast.reset();
		click(full20, R.id.bt_confirm);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.group_members_exceeded), toast());
	}

	/** The guide's end button, then the phone number and the SMS password on the keypad. */
	private static GuideActivity keypadLogin(String phone) throws Exception {
		// Only created, not started or resumed, so the guide's start-up messages can still be
		// removed before anything runs.
		final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).create().get();
		// no app-update check (APP_UPDATE): without a domain it would go to the library's own host
		guide.mHandler.removeMessages(7);
		click(guide, R.id.guide_end_btn);
		final Dialog keys = ShadowDialog.getLatestDialog();
		// The array is indexed by c - '0', so the phone string must contain digits only.
		int[] digits = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
		for (char c : phone.toCharArray()) {
			click(keys, digits[c - '0']);
		}
		// The first confirm asks for the SMS password, which fills a 6-character field. The second
		// confirm logs in with it, and the method waits until the guide starts its next activity.
		click(keys, R.id.num_confirm);
		waitFor(() -> text(keys, R.id.password_edittext).length() == 6);
		click(keys, R.id.num_confirm);
		waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
		return guide;
	}

	@Test
	public void aNewFamilysFirstLoginShowsInviteActivityThenInviteAndGoHome() throws Exception {
		GuideActivity guide = keypadLogin("13900000099");
		// A new family's first login goes to InViteActivity with the congratulation visible, and
		// the keypad dialog has already closed.
		Activity welcome = next(guide, InViteActivity.class);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.congratulation).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(welcome, R.id.invite_bt);
		final Activity invite = next(welcome, CommonActivity.class);
		type((EditText) invite.findViewById(R.id.num_input_invite), "13800000004");
		click(invite, R.id.bt_cancle); // outside settings this button invites
		waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
		Activity more = next(invite, CommonActivity.class);
		click(more, R.id.bt_confirm); // cancel: home
		assertEquals(AlbumHomePager.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// a later visit: no congratulations
		welcome = start(InViteActivity.class, new Intent());
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.congratulation).getVisibility());
		assertEquals(app.getString(R.string.sorry_word), text(welcome, R.id.welcom_word));

		// once signed out (as logging out leaves it), a later login of that family goes to the albums
		app.getSharedPreferences("mixfile", 0).edit().clear().commit();
		guide = keypadLogin("13900000099");
		assertEquals(AlbumHomePager.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutSignsOutOnTheServerClearsStateAndRestartsAtTheStartPage() throws Exception {
		// Creates a cloud account with the same phone number as Dad and signs it in through SSO.
		// The resulting cloud token becomes the stored bs token, giving logout a server session to
		// end.
		cloud.account.addUser("dad", "pw", "Dad", "13800000001");
		HiSDKInfo ci = new HiSDKInfo();
		ci.setDomainName(cloud.domain());
		HiCloudAccountService account = HiCloudAccountService.getService(ci);
		String deviceId = DeviceConfig.getDeviceId(app);
		HashMap<String, String> sso = new HashMap<String, String>();
		sso.put("deviceId", deviceId);
		sso.put("appKey", "YOUR_APP_KEY");
		sso.put("appSecret", "YOUR_APP_SECRET");
		String token = account.signon(account.appAuthSSO(sso).getCode(), deviceId, "dad", "pw").getToken();
		signIn("13800000001", token);
		final MixSettings s = settings();
		// Logging out first asks for confirmation in a leave_family dialog.
		click(s, R.id.logoutButton);
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.leave_family), text(leave, R.id.sso_tips));
		click(leave, R.id.bt_confirm);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(StartPagerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
		// After confirming: the mixfile preferences are emptied, the MixDataManager service is
		// stopped and the application holds no user info.
		assertTrue(app.getSharedPreferences("mixfile", 0).getAll().isEmpty());
		assertEquals(MixDataManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(null, HiTVMixApplication.mApp.getUserInfo());
		// the cloud session of this TV is gone
		assertEquals(0, account.appAuthSSO(sso).getReply());
	}
}
