/*
 * Runs the app-update library end to end: AppUpdateApiImpl.update receives an AppUpdateInfo and
 * the cloud's domain, asks the cloud's upgrade service for a version, and downloads the APK the
 * ApkServer hands out. The APKs are built once per class with aapt, a plain one and one whose
 * meta-data names an app it depends on. The library records what it starts instead of running it,
 * so helpers pick up the DownloadService and dialog intents and run them by hand. A polling
 * waitFor idles the main looper until each expected dialog, activity, broadcast or install session
 * appears. Its state lives in statics, so setUp clears them before each test.
 */
package tv.quaritix.android.appupdate.api.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.ApkServer;
import stubs.CloudServer;
import tv.quaritix.android.appupdate.R;
import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.activity.DependAppDialog;
import tv.quaritix.android.appupdate.activity.IfInstallDialog;
import tv.quaritix.android.appupdate.bean.AppUpdateInfo;
import tv.quaritix.android.appupdate.services.DownloadService;

/** The update jobs through AppUpdateApiImpl.update(info, domain), against the cloud and APK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateApiImplTest {
	private static final String PKG = "com.zalmevik.jxj.tv";
	/**
	 * A version 2 APK of this package with no extra meta-data.
	 */
	private static byte[] apk;
	/**
	 * The same version 2 APK, but with meta-data naming a player app it depends on.
	 */
	private static byte[] dependApk;

	private CloudServer cloud;
	private ApkServer apkServer;
	private Activity activity;
	/**
	 * Version 2 is saved under the name update_2.apk in the app's files directory; version 3 gets
	 * update_3.apk.
	 */
	private File saved;

	@BeforeClass
	public static void buildApks() throws Exception {
		// An empty string gives an application element with no meta-data.
		apk = aapt("");
		dependApk = aapt("<meta-data android:name=\"packageName\" android:value=\"com.example.player\"/>"
				+ "<meta-data android:name=\"versionCode\" android:value=\"3\"/>"
				+ "<meta-data android:name=\"appName\" android:value=\"Album\"/>"
				+ "<meta-data android:name=\"dependAppName\" android:value=\"Player\"/>");
	}

	/** Version 2 of this app, packed by aapt from a small manifest and a 20 KB asset. */
	private static byte[] aapt(String metaData) throws Exception {
		File dir = Files.createTempDirectory("apk").toFile();
		File assets = new File(dir, "assets");
		assets.mkdir();
		byte[] filler = new byte[20000];
		// A fixed seed makes the filler, and so the APK bytes, the same on every run.
		new Random(7).nextBytes(filler);
		Files.write(new File(assets, "filler.bin").toPath(), filler);
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ PKG + "\" android:versionCode=\"2\" android:versionName=\"2.0\"><application>" + metaData
				+ "</application></manifest>").getBytes("UTF-8"));
		File out = new File(dir, "update.apk");
		// Needs aapt on the PATH and the framework resources at the given path; any exit code
		// other than 0 fails the test.
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return Files.readAllBytes(out.toPath());
	}

	@Before
	public void setUp() throws Exception {
		// the library keeps its state in statics for the life of the process: each test starts afresh
		UpgApplication.setInstance(null);
		UpgApplication.downloadJob = null;
		AppUpdateInternalApiImpl.setProcessDialog(null);
		// A new cloud and APK server each test, so no offered version or range log carries over.
		cloud = new CloudServer(0);
		apkServer = new ApkServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The file the library saves version 2 to, written directly by the on-disk tests.
		saved = new File(activity.getFilesDir(), "appupdate/update_2.apk");
	}

	@After
	public void tearDown() {
		cloud.stop();
		apkServer.stop();
	}

	/** The cloud offers version 2 ("2.0") of this app, served by the APK stand-in. */
	private void offer(boolean forced, byte[] data) {
		// The arguments are package, version code, version name, release notes, download URL, size
		// in bytes and whether the update is forced.
		cloud.upgrade.putVersion(PKG, 2, "2.0", "what's new", apkServer.put("update.apk", data), data.length, forced);
	}

	private void update(int mod, boolean byBtn) {
		// Mode 0 runs with dialogs, mode 1 installs silently, as the tests show; byBtn is true
		// only in the test that expects the no-update dialog.
		AppUpdateInfo info = new AppUpdateInfo();
		info.setToken("token");
		info.setAppName("Album");
		info.setInstallMod(mod);
		info.setByBtn(byBtn);
		new AppUpdateApiImpl(activity).update(info, cloud.domain());
	}

	@Test
	public void noUpdateShowsTheNoUpdateDialog() throws Exception {
		// With only version 1 offered, no download service is started.
		cloud.upgrade.putVersion(PKG, 1, "1.0", "", "", 0, false);
		update(0, true);
		shown(activity.getString(R.string.upg_noneedupdate));
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void optionalUpdateDownloadsAndPromptsToInstall() throws Exception {
		offer(false, apk);
		update(0, false);
		Dialog notice = shown("what's new");
		assertEquals("Album", text(notice, R.id.appname));
		assertEquals("2.0", text(notice, R.id.newversion));
		// forceintro stays hidden for an optional update.
		assertEquals(View.GONE, notice.findViewById(R.id.forceintro).getVisibility());
		// exit_ts accepts the update and starts the download.
		notice.findViewById(R.id.exit_ts).performClick();
		shown(activity.getString(R.string.upg_downloading));
		runDownloadService();
		Intent prompt = startedActivity();
		assertEquals(IfInstallDialog.class.getName(), prompt.getComponent().getClassName());
		// The saved file matches the served APK byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

		// OK on the prompt hands the APK to the system installer
		Activity dialog = Robolectric.buildActivity(IfInstallDialog.class, prompt).setup().get();
		assertEquals(activity.getString(R.string.upg_readyinstall), ((TextView) dialog.findViewById(R.id.errordesc)).getText().toString());
		dialog.findViewById(R.id.exit_ts).performClick();
		// Exactly one install session means the APK reached the package installer.
		assertEquals(1, installer().getAllSessions().size());
	}

	@Test
	public void forcedUpdateCancelAsksTheAppToFinish() throws Exception {
		offer(true, apk);
		update(0, false);
		Dialog notice = shown("what's new");
		// A forced update shows its forceintro text.
		assertEquals(View.VISIBLE, notice.findViewById(R.id.forceintro).getVisibility());
		// continue_ts cancels, and for a forced update that asks the app to finish.
		notice.findViewById(R.id.continue_ts).performClick();
		// The action ends with the package name, and the package is also put in an extra.
		Intent finish = broadcast("com.zalmevik.hicloud.update.finishapp" + PKG);
		assertEquals(PKG, finish.getStringExtra("packagename"));
		assertFalse(notice.isShowing());
	}

	@Test
	public void interruptedDownloadResumesFromWhereItStopped() throws Exception {
		// exit_ts on the network-error dialog starts the download again.
		interruptedDownload().findViewById(R.id.exit_ts).performClick();
		runDownloadService();
		assertEquals(IfInstallDialog.class.getName(), startedActivity().getComponent().getClassName());
		int last = apk.length - 1;
		// The first request asks for the whole file, bytes 0 to length minus one; the retry starts
		// at byte 4096, where the server cut it off.
		assertEquals(Arrays.asList("bytes=0-" + last, "bytes=4096-" + last), apkServer.ranges);
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void resumingFromAServerThatIgnoresRangeWritesTheWholeFileFromItsStart() throws Exception {
		Dialog error = interruptedDownload();
		// The server now answers every request with the whole file, whatever range is asked for.
		apkServer.ignoreRange = true;
		error.findViewById(R.id.exit_ts).performClick();
		runDownloadService();
		assertEquals(IfInstallDialog.class.getName(), startedActivity().getComponent().getClassName());
		// The file still equals the APK, so the first 4096 bytes are not kept twice.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void apkAlreadyOnDiskGoesStraightToTheInstallPrompt() throws Exception {
		offer(false, apk);
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), apk);
		update(0, false);
		Intent shown = startedActivity();
		assertEquals(IfInstallDialog.class.getName(), shown.getComponent().getClassName());
		// A complete file on disk skips the notice dialog and the download service.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedService());

		ActivityController<IfInstallDialog> prompt = Robolectric.buildActivity(IfInstallDialog.class, shown).setup();
		// version 3 is on disk too while the prompt is on top: the prompt is launched again, as SINGLE_TOP delivers it
		cloud.upgrade.putVersion(PKG, 3, "3.0", "", apkServer.put("update.apk", apk), apk.length, false);
		Files.write(new File(saved.getParentFile(), "update_3.apk").toPath(), apk);
		update(0, false);
		// pause, newIntent and resume give the prompt the new intent as SINGLE_TOP delivery would.
		prompt.pause().newIntent(startedActivity()).resume();
		assertFalse(prompt.get().isFinishing());
		prompt.get().findViewById(R.id.exit_ts).performClick();
		assertEquals(1, installer().getAllSessions().size());
		ShadowLog.LogItem installed = ShadowLog.getLogsForTag("AppUpdate- IfInstallDialog").stream().filter(l -> l.msg.startsWith("apkPath=")).findFirst().get();
		// The install uses the newer file, update_3.apk, not the one the prompt first opened with.
		assertTrue(installed.msg.endsWith("/update_3.apk"));
	}

	@Test
	public void missingDependencyShowsDependAppDialog() throws Exception {
		offer(false, dependApk);
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), dependApk);
		update(0, false);
		Intent depend = startedActivity();
		assertEquals(DependAppDialog.class.getName(), depend.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DependAppDialog.class, depend).setup().get();
		// Reads the appName and dependAppName meta-data, giving "Album", the depends text,
		// "Player,Player", then the not-installed text.
		assertEquals("Album" + activity.getString(R.string.app_depend) + "Player,Player" + activity.getString(R.string.app_notexits),
				((TextView) dialog.findViewById(R.id.errordesc)).getText().toString());
	}

	@Test
	public void silentUpdateInstallsWithoutDialogsAndBroadcastsAFailure() throws Exception {
		offer(false, apk);
		update(1, false);
		runDownloadService();
		// A silent install shows no dialog and starts no activity, only an install session.
		waitFor("an install session", () -> !installer().getAllSessions().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// version 3 cannot be downloaded: the failure is broadcast
		cloud.upgrade.putVersion(PKG, 3, "3.0", "", apkServer.put("update.apk", apk).replace("update", "gone"), apk.length, false);
		update(1, false);
		runDownloadService();
		// The failure is sent as a broadcast, and there is still no dialog.
		broadcast("tv.quaritix.android.appupdate.updatefailed" + PKG);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static PackageInstaller installer() {
		return RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for the latest dialog to be showing this message. */
	private static Dialog shown(String message) throws Exception {
		// The message is read from the dialog's errordesc view, so the latest dialog must be
		// showing with that text.
		waitFor("a dialog saying " + message, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && message.equals(text(ShadowDialog.getLatestDialog(), R.id.errordesc)));
		return ShadowDialog.getLatestDialog();
	}

	/** The first download of version 2 breaks after 4096 bytes; the network error dialog it leaves. */
	private Dialog interruptedDownload() throws Exception {
		offer(false, apk);
		// The server stops sending after 4096 bytes of the first download.
		apkServer.dropAfter(4096);
		update(0, false);
		shown("what's new").findViewById(R.id.exit_ts).performClick();
		runDownloadService();
		return shown(activity.getString(R.string.upg_neterror_download));
	}

	private Intent startedActivity() throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda, since getNextStartedActivity
		// takes it off the list.
		waitFor("an activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private Intent broadcast(String action) throws Exception {
		Intent[] sent = new Intent[1];
		waitFor("broadcast " + action, () -> {
			// Every recorded broadcast is checked on each pass, so the last one with the action is
			// returned.
			for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
				if (action.equals(i.getAction())) {
					sent[0] = i;
				}
			}
			return sent[0] != null;
		});
		return sent[0];
	}

	/** Runs the DownloadService the library started, as the system would: with a parcelled copy of the intent. */
	private void runDownloadService() throws Exception {
		Intent[] next = new Intent[1];
		waitFor("the download service", () -> (next[0] = shadowOf(activity).getNextStartedService()) != null);
		// The parcel round trip makes the service see only what the intent carries through a
		// parcel.
		Parcel parcel = Parcel.obtain();
		next[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The service runs with start flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Waits up to ten seconds of wall-clock time, checking every 20 ms and idling the main
		// looper before each check.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// The condition is checked before the time limit, so it still passes if it becomes
			// true on the last pass.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}
}
