/*
 * Stand-in for the cloud server that the SDK under com.zalmevik.hitv.hicloud calls (account
 * sign-on, upgrade check, usage log and the SDK's other services). A JDK HTTP server on 127.0.0.1;
 * each service's handlers live in their own file beside this one and register their paths here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CloudServer {

	/** Answers one request: the reply body (sent with 200), or null for 404. */
	public interface Handler {
		String handle(Request request) throws IOException;
	}

	/** A received request: method, path, raw body and its query and form parameters. */
	public static class Request {
		public final String method;
		public final String path;
		public final String body;
		public final Map<String, String> query;
		public final Map<String, String> form;

		Request(String method, String path, String rawQuery, String body, String contentType) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.query = parseParams(rawQuery);
			this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
					? parseParams(body) : new HashMap<String, String>();
		}

		/** A parameter from the form, else from the query; null when absent. */
		public String param(String name) {
			return form.containsKey(name) ? form.get(name) : query.get(name);
		}
	}

	private final HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	// Each service's handlers, registered on creation (one line per service file).
	public final CloudAccount account = new CloudAccount(this);
	public final CloudUpgrade upgrade = new CloudUpgrade(this);
	public final CloudPsLog psLog = new CloudPsLog(this);
	public final CloudAppStore appStore = new CloudAppStore(this);
	public final CloudPortal portal = new CloudPortal(this);
	public final CloudServices services = new CloudServices(this);

	/** Starts on 127.0.0.1 at the given port (0 = any free port). */
	public CloudServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::dispatch);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Answers requests on this path (e.g. "/aaa/signon") with the handler. */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** "127.0.0.1:port", the value for HiSDKInfo.setDomainName. */
	public String domain() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** {@code <response><name>value</name>...</response>} from name/value pairs, values escaped. */
	public static String xml(Object... pairs) {
		StringBuilder xml = new StringBuilder("<response>");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			String value = String.valueOf(pairs[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append('<').append(pairs[i]).append('>').append(value).append("</").append(pairs[i]).append('>');
		}
		return xml.append("</response>").toString();
	}

	/** Parses "a=1&b=2" (URL-encoded, UTF-8); null or empty gives an empty map. */
	public static Map<String, String> parseParams(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String reply = null;
		int status = 404;
		try {
			Handler handler = handlers.get(exchange.getRequestURI().getPath());
			if (handler != null) {
				Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
						exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()),
						exchange.getRequestHeaders().getFirst("Content-Type"));
				reply = handler.handle(request);
				status = reply == null ? 404 : 200;
			}
		} catch (RuntimeException e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
