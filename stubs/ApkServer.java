/*
 * Stand-in for the app-update download server: the host behind AppUpgradeReply.getDownloadUrl(),
 * from which tv.quaritix.android.appupdate.download.Download fetches the APK. A JDK HTTP server on
 * 127.0.0.1 that serves the files a run or a test gives it, answering "Range: bytes=a-[b]" with 206
 * and that part of the file. dropAfter(n) makes the next ranged reply stop after n bytes and close
 * the connection, as a broken network does; with ignoreRange set it answers every request with the
 * whole file and 200, as a server without Range support does.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApkServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The Range headers received, in order. */
	public final List<String> ranges = new CopyOnWriteArrayList<String>();
	private volatile int dropAfter = -1;
	public volatile boolean ignoreRange;

	/** Starts on 127.0.0.1 at any free port. */
	public ApkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Serves data at /name; returns its URL. */
	public String put(String name, byte[] data) {
		files.put("/" + name, data);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	/** The next ranged reply sends only this many bytes, then closes the connection. */
	public void dropAfter(int bytes) {
		dropAfter = bytes;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] data = files.get(exchange.getRequestURI().getPath());
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int from = 0;
		int to = data.length - 1;
		int status = 200;
		int cut = Integer.MAX_VALUE;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null || ignoreRange ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			ranges.add(range);
			from = Integer.parseInt(m.group(1));
			to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			if (dropAfter >= 0) {
				cut = dropAfter;
				dropAfter = -1;
			}
		}
		int length = to - from + 1;
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(status, length);
		try {
			OutputStream out = exchange.getResponseBody();
			out.write(data, from, Math.min(length, cut));
			out.flush();
		} catch (IOException e) {
			// the client went away (Download's size request reads only the headers)
		} finally {
			// closing short of the length drops the connection
			exchange.close();
		}
	}
}
