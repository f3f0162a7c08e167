package com.zalmevik.log.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalmevik.log.report.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.CloudPsLog;
import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportInterfaceTest {
	// One stand-in for the class: Global keeps the log service (and its domain) it made first.
	private static CloudServer server;
	private CloudPsLog ps;
	private Context context;
	private File logDir;

	@Before
	public void newProcess() throws Exception {
		// Made only by the first test and kept for the rest, because Global keeps the first domain
		// it is given; serve() resets the server's state instead.
		if (server == null) {
			server = new CloudServer(0);
		}
		serve();
		// the library's statics as a new process has them
		Global.startService = true;
		Global.appStrategyList = null;
		Global.appStrategyListFlag = false;
		Global.signonStatus = false;
		Global.reportBySize = true;
		Global.fileList = new boolean[4];
		context = RuntimeEnvironment.getApplication();
		logDir = new File(context.getApplicationInfo().dataDir, "logfiles");
	}

	private void serve() {
		ps = server.psLog;
		// Cleared each test so that report indexes in the assertions start at 0.
		ps.reports.clear();
		ps.logVersion = "1";
		ps.duration = "3600";
		// Read back as Global.logFileSize (200); a file that reaches this size starts its upload.
		ps.fileSize = "200";
		// The assertions below expect 1506 lines to go to the file, 1501 lines to be sent at once
		// and 1502 lines to be dropped; with 1502 set to {"0", "1"} its lines are allowed.
		ps.netPolicies.put(0, 1);
		ps.logControls.put("1.0|1506", new String[] {"0", "1"});
		ps.logControls.put("1.0|1501", new String[] {"1", "1"});
		ps.logControls.put("1.0|1502", new String[] {"0", "0"});
	}

	/** As DataReportManager builds it. */
	private DataReportInterface newReport() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Global.CONTEXT, context);
		map.put(Global.LOG_DOMAINNAME, server.domain());
		map.put(Global.TOKEN_DOMAINNAME, server.domain());
		// The secret is also the AES key that plain() decrypts with, so change both together.
		map.put(Global.THIRD_APPKEY, "YOUR_APP_KEY");
		map.put(Global.THIRD_APPSECRET, "YOUR_APP_SECRET");
		map.put(Global.DEVICE_ID, "861003000001");
		DataReportInterface report = new DataReportInterface(map);
		report.setTokenInterface(new DataReportGetTokenInterface() {
			@Override
			public String getToken() {
				return "bs-token";
			}
		});
		return report;
	}

	@Test
	public void startUploadsOldFilesThenWritesAndUploadsByStrategy() throws Exception {
		// rotated files the last run left
		logDir.mkdirs();
		Files.write(new File(logDir, "report1.log").toPath(), "1.0|1506|old-1\n".getBytes());
		Files.write(new File(logDir, "report2.log").toPath(), "1.0|1506|old-2\n".getBytes());
		final File file1 = new File(logDir, "report1.log");
		DataReportInterface report = newReport();
		report.startDataReportApp(context.getPackageName());

		// start: the strategy is fetched and kept
		assertEquals("1", Global.appStrategyList.getLogVersion());
		// The message ids the assertions check: 31 for file uploads, 32 for real-time lines.
		assertEquals("31", Global.NRTMSGID);
		assertEquals("32", Global.RTMSGID);
		assertEquals(200, Global.logFileSize);

		// the upload loop's round sends the rotated files and removes them
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Also waits for reportBySize to be true again before writing more, since later
				// steps assert on it.
				return ps.reports.size() == 2 && !file1.exists() && Global.reportBySize;
			}
		});
		assertEquals("31", ps.reports.get(0).get("msgId"));
		assertEquals("1.0|1506|old-1\n", plain(ps.reports.get(0)));
		assertEquals("1.0|1506|old-2\n", plain(ps.reports.get(1)));
		assertFalse(new File(logDir, "report2.log").exists());

		// a line the strategy allows is kept, one it switches off is not
		report.writeReprotLog("1.0|1506|kept");
		report.writeReprotLog("1.0|1502|dropped");
		assertEquals("1.0|1506|kept\n", new String(Files.readAllBytes(file1.toPath())));

		// a real-time line goes out at once under the real-time id, and not again from the file
		report.writeReprotLog("1.0|1501|now");
		assertEquals(3, ps.reports.size());
		assertEquals("32", ps.reports.get(2).get("msgId"));
		assertEquals("1.0|1501|now", plain(ps.reports.get(2)));
		// Only "1.0|1506|kept\n" (13 chars + newline = 14 bytes) is in the file; the real-time
		// line is not.
		assertEquals(14, file1.length());

		// the line that fills the file (200 bytes) starts its upload
		for (int i = 10; i < 22; i++) {
			report.writeReprotLog("1.0|1506|line" + i);
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ps.reports.size() == 4 && !file1.exists() && Global.reportBySize;
			}
		});
		assertTrue(plain(ps.reports.get(3)).startsWith("1.0|1506|kept\n1.0|1506|line10\n"));
		assertTrue(plain(ps.reports.get(3)).endsWith("1.0|1506|line21\n"));

		// offline: no upload, however full the file
		context.registerReceiver(new DataReportReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		broadcast(false);
		assertFalse(Global.signonStatus);
		// The file was removed by the last upload, so it starts empty: 13 lines * 16 bytes = 208,
		// over 200, yet nothing is sent while offline.
		for (int i = 10; i < 23; i++) {
			report.writeReprotLog("1.0|1506|late" + i);
		}
		assertTrue(Global.reportBySize);
		assertEquals(208, file1.length());

		// back online (the server meanwhile has a new strategy): the file goes up, the server asks
		// for the strategy again, the library fetches it and sends the file once more
		ps.logVersion = "2";
		ps.logControls.put("1.0|1502", new String[] {"0", "1"});
		broadcast(true);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ps.reports.size() == 6 && !file1.exists();
			}
		});
		assertEquals(ConnectivityManager.TYPE_ETHERNET, Global.NETTYPE);
		assertEquals("1", ps.reports.get(4).get("logVersion"));
		assertEquals("2", ps.reports.get(5).get("logVersion"));
		assertEquals(plain(ps.reports.get(4)), plain(ps.reports.get(5)));
		assertEquals("2", Global.appStrategyList.getLogVersion());
		assertTrue(report.WriteLogControl("1.0|1502|now allowed"));
	}

	@Test
	public void startWithoutServerReturnsAndGetsTheStrategyWhenTheNetworkReturns() throws Exception {
		String domain = server.domain();
		server.stop();
		// on the main thread, as ReplaceReceiver calls it: returns though no strategy can be had
		newReport().startDataReportApp(context.getPackageName());
		assertEquals(null, Global.appStrategyList);

		// Takes domain() to be "host:port" with no scheme. The new server binds the old port,
		// because Global still holds the first domain.
		server = new CloudServer(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)));
		serve();
		context.registerReceiver(new DataReportReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		broadcast(true);
		// the strategy is fetched, and the waiting start goes on to the upload loop
		await(new Callable<Boolean>() {
			public Boolean call() {
				return Global.appStrategyList != null && Global.appStrategyListFlag;
			}
		});
	}

	@Test
	public void crashLogIsUploadedOnTheNextStart() throws Exception {
		DataReportInterface report = newReport();
		report.startDataReportApp(context.getPackageName());
		String crash = "exceptiontype:java.lang.IllegalStateException,exceptionmsg:boom,exceptiontime:1700000000";
		// an afternoon crash: the clock's zone puts now at 15:00
		TimeZone zone = TimeZone.getDefault();
		// The offset is 15 h minus the time of day in UTC, so local time is 15:00. For example, at
		// 09:30 UTC the offset is +5.5 h, and at 20:00 UTC it is -5 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (15 * 3600000L - System.currentTimeMillis() % 86400000L), "afternoon"));
		assertTrue(report.writeExceptionLog(crash));
		TimeZone.setDefault(zone);
		final File errorFile = new File(logDir, "errorfile.log");
		assertTrue(errorFile.exists());

		// the next run's start finds the saved file and sends it
		newReport().startDataReportApp(context.getPackageName());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ps.reports.size() == 1 && !errorFile.exists();
			}
		});
		Map<String, String> sent = ps.reports.get(0);
		assertEquals("34", sent.get("msgId"));
		// yyyyMMdd, then an hour of 15 or 16 in case the hour passes before the name is built,
		// then mmss.
		assertTrue(sent.get("fileName").matches("YOUR_APP_KEY_861003000001_\\d{8}1[56]\\d{4}\\.log"));
		// The crash file is gzip only, with no AES layer, unlike plain().
		assertEquals(crash + "\n", gunzip(sent.get("logContent").getBytes(StandardCharsets.ISO_8859_1)));
	}

	private void broadcast(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, connected, connected);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// Runs the receiver, which is posted to the main looper, before the caller asserts on
		// Global.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 300 * 100 ms = 30 s; the final assert turns a timeout into a failure.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	/** A report's logContent: AES (the app's secret, as EncryptUtils keys it) over gzip. */
	private static String plain(Map<String, String> sent) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Arrays.copyOf cuts or zero-pads the UTF-8 bytes to 16, the AES-128 key length; this
		// 15-byte secret gets one zero byte.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_APP_SECRET".getBytes("UTF-8"), 16), "AES"));
		// ISO-8859-1 turns each char back into one byte (0-255), so this assumes logContent
		// carries its bytes one per char.
		return gunzip(cipher.doFinal(sent.get("logContent").getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static String gunzip(byte[] zipped) throws Exception {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
