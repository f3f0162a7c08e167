/*
 * Robolectric tests of the download service against a local HTTP server in the same JVM, which
 * serves a seeded random 20001-byte file with byte ranges. setUp resets the HiCommonService
 * singleton and takes its download and database services. Each test starts tasks with
 * doDownloadTask, then polls through await on the task's parts, its database row and the finish
 * broadcasts a receiver collects. The volatile switches chunkDelayMs, breakAt and ignoreRange
 * change how serve answers, so tests can slow a download to pause or cancel it, drop one
 * connection, or ignore Range.
 */
package com.zalmevik.hitv.download.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceImplTest {
	// Two parts of 10001 and 10000 bytes, sent in 1000-byte chunks: the first part's last byte
	// comes alone, after a delay.
	private static final int SIZE = 20001;
	private static final int CHUNK = 1000;
	private final byte[] data = new byte[SIZE];
	/**
	 * Server threads read this between chunks; tests raise it to 60 ms so a pause or cancel lands
	 * mid-download.
	 */
	private volatile int chunkDelayMs = 20;
	// The reply for a range starting here breaks after one chunk (once); with ignoreRange the
	// server answers every request with the whole file and 200.
	private volatile int breakAt = -1;
	private volatile boolean ignoreRange;
	/**
	 * Task ids from finish broadcasts, -1 when the TaskId extra is absent; the list fills only
	 * while the main looper is idled.
	 */
	private final List<Long> finishedIds = new CopyOnWriteArrayList<Long>();
	private HttpServer server;
	private Context context;
	private DownloadService service;
	private DbService db;

	@Before
	public void setUp() throws Exception {
		// A fixed seed gives the same bytes on every run, so a downloaded file must equal data
		// byte for byte.
		new Random(8).nextBytes(data);
		// Local file server with Range support (test helper, not a stand-in of a named server).
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", this::serve);
		// A cached pool serves each request on its own thread, so both parts download at once.
		// Without it, exchanges run one by one on the server's dispatcher thread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();

		// Clears HiCommonService's static instance so getInstance below builds a new one with this
		// test's application instead of keeping the previous test's services.
		Field instance = HiCommonService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		// Gives the data directory 1000 total, free and available blocks under Robolectric's
		// StatFs.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		HiCommonService common = HiCommonService.getInstance(context, new RemoteService(), new EnvironmentService());
		service = common.getDownloadService();
		db = common.getDbService();
		// Records each finish broadcast's task id; Robolectric delivers it only when the main
		// looper runs, as awaitFinished makes it do.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				finishedIds.add(intent.getLongExtra("TaskId", -1));
			}
		}, new IntentFilter(DownloadContext.DOWNLOADFINISHEDBROADCAST), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) {
		try (OutputStream out = exchange.getResponseBody()) {
			// With ignoreRange the header is dropped, so the code below sends the whole file with
			// status 200.
			String range = ignoreRange ? null : exchange.getRequestHeaders().getFirst("Range");
			int begin = 0;
			int end = SIZE - 1;
			if (range != null) {
				// Expects both bounds: "bytes=10001-20000" gives begin 10001 and end 20000, and
				// Content-Range "bytes 10001-20000/20001".
				String[] bounds = range.substring("bytes=".length()).split("-");
				begin = Integer.parseInt(bounds[0]);
				// Caps end at the last byte, 20000.
				end = Math.min(end, Integer.parseInt(bounds[1]));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + begin + "-" + end + "/" + SIZE);
			}
			// The length is the range size, e.g. 10001 for bytes 0-10000.
			exchange.sendResponseHeaders(range == null ? 200 : 206, end - begin + 1);
			// For the first part, chunks start at 0, 1000, up to 10000, and the last one is a
			// single byte.
			for (int pos = begin; pos <= end; pos += CHUNK) {
				out.write(data, pos, Math.min(CHUNK, end + 1 - pos));
				out.flush();
				Thread.sleep(chunkDelayMs);
				// Only the reply whose range starts at breakAt breaks, after its first chunk.
				// Resetting to -1 lets the retry run to its end.
				if (begin == breakAt) {
					breakAt = -1;
					// Closing mid-body leaves the client short of the declared length.
					exchange.close();
					return;
				}
			}
		} catch (Exception e) {
			// the client stopped reading (pause or cancel)
		}
	}

	/**
	 * Builds a task with declared size SIZE, file name app plus appId plus .apk, state NEWDOWNLOAD
	 * and the current time; the other positional values are the same in every test.
	 */
	private DownloadTask task(long appId, String packName, String url) {
		return new DownloadTask(appId, "App" + appId, SIZE, "1.0", packName, "http://127.0.0.1/icon.png", null, url,
				"dev", null, "app" + appId + ".apk", 2, null, null, 0, DownloadTask.NEWDOWNLOAD,
				DownloadTask.HISENSESTORE, System.currentTimeMillis(), null, 0, null, null);
	}

	private DownloadTask task(long appId) {
		// Uses the port the server took in setUp, so the URL is valid only after setUp.
		return task(appId, "com.example.app" + appId, "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 15 s. The condition is checked first, so a condition that is
		// already true returns at once.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	private void awaitFinished(DownloadTask task) throws InterruptedException {
		await(() -> {
			// Idling the main looper delivers pending broadcasts; without it finishedIds never
			// grows.
			shadowOf(Looper.getMainLooper()).idle();
			return finishedIds.contains(task.getTaskId());
		});
	}

	private void awaitProgressInEveryPart(DownloadTask task) throws InterruptedException {
		// True once both parts have received bytes, so a pause or cancel after this cuts each of
		// them mid-way.
		await(() -> task.getParts().get(0).getCurrentLength() > 0 && task.getParts().get(1).getCurrentLength() > 0);
	}

	private int dbState(DownloadTask task) {
		// Reads the stored row again by its id as a string, rather than the in-memory object's
		// state.
		return db.getDownloadTaskByTaskId(String.valueOf(task.getTaskId())).getState().getStateValue();
	}

	@Test
	public void downloadsInPartsToIdenticalFileAndKeepsTaskFinished() throws Exception {
		DownloadTask task = task(1);
		// 0 means the task was accepted.
		assertEquals(0, service.doDownloadTask(task));
		assertEquals(2, task.getParts().size());
		awaitFinished(task);

		assertArrayEquals(data, Files.readAllBytes(task.getSaveFile().toPath()));
		assertEquals(DownloadTask.STATUSFINISH, dbState(task));
		// The finished task stays in the context map as the same object.
		assertSame(task, service.getDownloadContext().downloadTasks.get(task.getTaskId()));
		// the same app and version again is already downloaded
		assertEquals(DownloadTask.DOWNLOADFINISHED, service.doDownloadTask(task(1)));
	}

	@Test
	public void pausedTaskResumesToWholeFile() throws Exception {
		chunkDelayMs = 60;
		DownloadTask task = task(2);
		assertEquals(0, service.doDownloadTask(task));
		awaitProgressInEveryPart(task);

		service.pauseDownloadTask(task);
		// Waits for in-flight writes to stop, then checks that the size stays the same for another
		// 200 ms.
		Thread.sleep(300);
		long pausedSize = task.getDownloadSize();
		Thread.sleep(200);
		assertEquals(pausedSize, task.getDownloadSize());
		assertTrue(pausedSize < SIZE);
		assertEquals(DownloadTask.STATUSPENDING, dbState(task));

		chunkDelayMs = 20;
		// A new object for the same app resumes the download. The finish and file checks use the
		// first object's id and file, so the resumed download lands there.
		assertEquals(0, service.doDownloadTask(task(2)));
		awaitFinished(task);
		assertArrayEquals(data, Files.readAllBytes(task.getSaveFile().toPath()));
	}

	@Test
	public void aPartWhoseConnectionBreaksIsFetchedAgain() throws Exception {
		// 10001 is where the second part's range begins, so that reply breaks once and its retry
		// completes the file.
		breakAt = 10001;
		DownloadTask task = task(8);
		assertEquals(0, service.doDownloadTask(task));
		awaitFinished(task);
		assertArrayEquals(data, Files.readAllBytes(task.getSaveFile().toPath()));
	}

	@Test
	public void aServerIgnoringRangeFailsTheTaskRatherThanWritingTheFileAgainAtThePartsOffset() throws Exception {
		// Every request, including each part's range request, gets the whole file with status 200.
		ignoreRange = true;
		DownloadTask task = task(9);
		assertEquals(0, service.doDownloadTask(task));
		// the first part takes its bytes from the whole file and ends; the second part fails
		await(() -> dbState(task) == DownloadTask.STATUSFAIL && task.getParts().get(0).getCurrentLength() == 10001);
		// The 200 status the second part received becomes the task's error code, and no finish
		// broadcast is sent.
		assertEquals(Integer.valueOf(200), task.getErrorCode());
		assertFalse(finishedIds.contains(task.getTaskId()));
	}

	@Test
	public void cancelAndDeleteRemoveFileAndRows() throws Exception {
		DownloadTask finished = task(3);
		assertEquals(0, service.doDownloadTask(finished));
		awaitFinished(finished);
		chunkDelayMs = 60;
		DownloadTask running = task(4);
		assertEquals(0, service.doDownloadTask(running));
		awaitProgressInEveryPart(running);

		// One task is cancelled mid-download and the other deleted after finishing; each check
		// below applies to both.
		service.cancelDownloadTask(running);
		service.deleteDownloadTask(finished);
		for (DownloadTask task : new DownloadTask[] { running, finished }) {
			assertFalse(task.getSaveFile().exists());
			assertNull(db.getDownloadTaskByTaskId(String.valueOf(task.getTaskId())));
			assertTrue(db.getPartsByTaskId(task.getTaskId()).isEmpty());
			assertFalse(service.getDownloadContext().downloadTasks.containsKey(task.getTaskId()));
		}
		Thread.sleep(100);
	}

	@Test
	public void initRestoresUnfinishedTaskAsPaused() {
		DownloadTask left = task(5);
		left.setSavePath(context.getFilesDir().getPath());
		left.setState(DownloadContext.DOWNLOADING);
		// Inserts a DOWNLOADING row with its part rows (0 means success), then records 500 bytes
		// for part 0.
		assertEquals(0, db.insertDownloadTaskAndDownloadingThreads(left));
		db.updateDownloadingThreadSize(left.getTaskId(), 0, 500);

		// Loading turns the downloading row into a paused task, writes pending back to the row,
		// and sums the parts to 500.
		service.initDownloadTask();
		DownloadTask restored = service.getDownloadContext().downloadTasks.get(left.getTaskId());
		assertSame(DownloadContext.PAUSE, restored.getState());
		assertEquals(DownloadTask.STATUSPENDING, dbState(left));
		assertEquals(2, restored.getParts().size());
		assertEquals(500, restored.getDownloadSize());
	}

	@Test
	public void taskFailingValidationReturnsItsErrorCode() {
		DownloadTask noPackage = task(6, "", "http://127.0.0.1/app.apk");
		// Validation returns the error code instead of 0 before any download starts.
		assertEquals(DownloadTask.NULLPACKNAME, service.doDownloadTask(noPackage));
		assertSame(DownloadContext.FAILED, noPackage.getState());

		DownloadTask badUrl = task(7, "com.example.app7", "no url");
		assertEquals(DownloadTask.ERRORDOWNLOADURL, service.doDownloadTask(badUrl));
		assertEquals(Integer.valueOf(DownloadTask.ERRORDOWNLOADURL), badUrl.getErrorCode());
		// Neither rejected task was added to the context.
		assertTrue(service.getDownloadContext().downloadTasks.isEmpty());
	}
}
