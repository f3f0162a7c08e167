/*
 * Stand-in for the mix server: what com.zalmevik.hitv.mix.service (HiMixUserServiceImpl and
 * HiMixSnsServiceImpl over mix.http.HttpHandler) calls. Listens on 127.0.0.1 (any free port); a
 * run or test points HiMixSDKInfo / MixConstants.API_DOMAIN at domain(). Replies {"data":{...}},
 * {"data":{"errorCode","errorDesc"}} on failure, computed from what it holds: users and their
 * groups, note names, moments with likes and deletions, applies and invites, QR-login uuids, all
 * seeded from a JSON data file (stubs/mix-seed.json) and changed by the calls. Sign-in (pass,
 * login, token, mobileVerify) is a plain stand-in: the SMS password comes back in the pass reply,
 * and a bs token it has not issued is taken for a new SSO user (token, mobileVerify). Unsigned replies; gzip when asked.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class MixServer {
	static final int GROUP_LIMIT = 20;
	/**
	 * These lifetimes only fill the tokenExpiredTime fields of the sign-in replies. No route here
	 * checks them, so an issued mix token is accepted until the server stops, whatever expiry the
	 * reply reported.
	 */
	static final long MIX_LIFE = 7L * 24 * 3600 * 1000, BS_LIFE = 24L * 3600 * 1000, REFRESH_LIFE = 30L * 24 * 3600 * 1000;
	static final long UUID_LIFE = 5L * 60 * 1000;

	private final HttpServer server;
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, String> notes = new HashMap<String, String>();
	private final Map<String, Long> membersChanged = new HashMap<String, Long>();
	private final List<JsonObject> moments = new ArrayList<JsonObject>();
	private final Map<String, Long> deleted = new HashMap<String, Long>();
	private final List<JsonObject> applies = new ArrayList<JsonObject>();
	private final Map<String, String[]> uuids = new HashMap<String, String[]>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final Map<String, String> mixTokens = new HashMap<String, String>(), bsTokens = new HashMap<String, String>();
	private final Random random = new Random();
	private long clock;
	private int nextUser = 2001;

	public MixServer(String seedFile) throws IOException {
		Reader r = new FileReader(seedFile);
		JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
		r.close();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.put(s(e, "userId"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("noteNames")) {
			notes.put(s(e, "owner") + "/" + s(e, "member"), s(e, "noteName"));
		}
		for (JsonElement e : seed.getAsJsonArray("applies")) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("changed", Long.parseLong(s(a, "createddate")));
			applies.add(a);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (JsonElement e : seed.getAsJsonArray("moments")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("lastupdateddate") == null) {
				m.addProperty("lastupdateddate", s(m, "createddate"));
			}
			if (m.get("pictureurl") != null && m.get("pictureurl").isJsonObject() && m.getAsJsonObject("pictureurl").get("dl") == null) {
				m.getAsJsonObject("pictureurl").addProperty("dl", "http://" + domain() + "/pictures/");
			}
			moments.add(m);
		}
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String domain() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** The phone app's part of a QR login: the user scans the code that carries this uuid. */
	public synchronized void scan(String uuid, String userId) {
		uuids.get(uuid)[1] = userId;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		q.putAll(form(body.toString("UTF-8")));
		JsonObject data;
		synchronized (this) {
			try {
				data = route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(1).split("/"), q,
						ex.getRequestHeaders().getFirst("X-MX-TOKEN"));
			} catch (RuntimeException e) {
				data = error("400", "bad request: " + e);
			}
		}
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		byte[] out = reply.toString().getBytes("UTF-8");
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(z);
			gz.write(out);
			gz.close();
			out = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject route(String method, String[] p, Map<String, String> q, String mixToken) {
		String m = method + " " + (p.length == 1 ? p[0] : p[1] + "/" + p.length);
		if (p.length == 1) {
			switch (m) {
				case "POST pass": return pass(q);
				case "POST login": return login(q);
				case "POST token": return token(q);
				case "POST mobileVerify": return mobileVerify(q);
				case "GET uuid": return uuid(q);
				case "GET qrLoginInfo": return qrLoginInfo(q.get("uuid"));
				default: return null;
			}
		}
		String u = p[0];
		if (!u.equals(mixTokens.get(mixToken))) {
			return error("216022", "mix token invalid");
		}
		switch (m) {
			case "GET groups/3": return members(u);
			case "GET profile/4": return usersInfo(u, q.get("userIds"));
			case "POST profile/2": return nickName(u, q.get("nickName"));
			case "PUT members/3": return noteName(u, p[2], q.get("notename"));
			case "POST invites/2": return invite(u, q.get("mobileNumber"));
			case "GET applies/2": return appliesTo(u, Long.parseLong(q.get("since")));
			case "PUT applies/2": return handleApply(u, q.get("userId"), "accept".equals(q.get("action")));
			case "DELETE connections/3": return removeMember(u, p[2]);
			case "GET moments/2": return momentsOf(u, q);
			case "DELETE moments/3": return deleteMoment(u, p[2]);
			case "POST moments/4": return "like".equals(p[3]) ? like(u, p[2]) : null;
			case "GET polling/2": return polling(u, Long.parseLong(q.get("since")));
			default: return null;
		}
	}

	/** The phone app's part of posting a text moment: userId posts it now, with no place. */
	public synchronized void post(String id, String userId, String content) {
		JsonObject m = new JsonObject();
		String t = String.valueOf(now());
		for (String[] kv : new String[][] { { "id", id }, { "userid", userId }, { "momenttype", "T" }, { "content", content },
				{ "coordinate", "" }, { "createddate", t }, { "lastupdateddate", t }, { "status", "R" }, { "task", "" } }) {
			m.addProperty(kv[0], kv[1]);
		}
		m.add("comments", new JsonArray());
		m.add("likes", new JsonArray());
		moments.add(m);
	}

	// ---- sign-in ----

	private JsonObject pass(Map<String, String> q) {
		String mobile = q.get("mobileNum");
		// The appKey is only checked for being non-empty and is not matched against any known key.
		// Only the number's form is checked: 11 digits starting with 1.
		if (isEmpty(q.get("appKey")) || mobile == null || !mobile.matches("1\\d{10}")) {
			return error("216007", "bad mobile number");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new String[] { code, q.get("userId") });
		JsonObject d = new JsonObject();
		d.addProperty("password", code);
		d.addProperty("userId", q.get("userId"));
		d.addProperty("desc", "password sent by SMS");
		d.addProperty("mobileNum", mobile);
		return d;
	}

	private JsonObject login(Map<String, String> q) {
		String mobile = q.get("mobileNum");
		String[] sms = smsCodes.get(mobile);
		if (sms == null || !sms[0].equals(q.get("tempPasswd"))) {
			return error("216003", "wrong password");
		}
		smsCodes.remove(mobile);
		JsonObject user = byPhone(mobile);
		boolean created = user == null;
		if (created) {
			user = newUser(mobile);
		}
		return tokens(s(user, "userId"), null, created);
	}

	private JsonObject token(Map<String, String> q) {
		String bs = q.get("bsToken");
		if (isEmpty(bs) || isEmpty(q.get("appKey"))) {
			return error("100030", "token not exist");
		}
		String userId = bsTokens.get(bs);
		boolean created = userId == null;
		if (created) {
			userId = s(newUser(""), "userId");
		}
		return tokens(userId, bs, created);
	}

	/** Binds the SMS-checked number to the bs token's user; a token it has not issued is a new SSO user. */
	private JsonObject mobileVerify(Map<String, String> q) {
		String userId = bsTokens.get(q.get("bsToken"));
		if (isEmpty(q.get("bsToken"))) {
			return error("100030", "token not exist");
		}
		for (Map.Entry<String, String[]> e : smsCodes.entrySet()) {
			if ((userId == null || userId.equals(e.getValue()[1])) && e.getValue()[0].equals(q.get("verifyCode"))) {
				if (byPhone(e.getKey()) != null) {
					return error("216012", "mobile number already registered");
				}
				smsCodes.remove(e.getKey());
				if (userId == null) {
					return tokens(s(newUser(e.getKey()), "userId"), q.get("bsToken"), true);
				}
				users.get(userId).addProperty("phoneNumber", e.getKey());
				return tokens(userId, q.get("bsToken"), false);
			}
		}
		return error("216016", "wrong verification code");
	}

	private JsonObject uuid(Map<String, String> q) {
		// Only emptiness of appKey and deviceId is checked here, and no signature is computed. The
		// error still reports a signature failure, so a client sees the same error code it would
		// get for a bad signature.
		if (isEmpty(q.get("appKey")) || isEmpty(q.get("deviceId"))) {
			return error("000001", "signature failed");
		}
		String uuid = UUID.randomUUID().toString();
		uuids.put(uuid, new String[] { String.valueOf(now()), null });
		JsonObject d = new JsonObject();
		d.addProperty("uuid", uuid);
		return d;
	}

	private JsonObject qrLoginInfo(String uuid) {
		String[] qr = uuids.get(uuid);
		if (qr == null || now() - Long.parseLong(qr[0]) > UUID_LIFE) {
			return error("500", "uuid expired");
		}
		if (qr[1] == null) {
			return new JsonObject();
		}
		uuids.remove(uuid);
		return tokens(qr[1], null, false);
	}

	private JsonObject tokens(String userId, String bs, boolean created) {
		long t = now();
		String mix = "mx-" + UUID.randomUUID();
		if (bs == null) {
			bs = "bs-" + UUID.randomUUID();
		}
		mixTokens.put(mix, userId);
		bsTokens.put(bs, userId);
		JsonObject token = new JsonObject();
		token.add("mix", tokenInfo(mix, t, MIX_LIFE));
		token.add("bs", tokenInfo(bs, t, BS_LIFE));
		// The refresh token is a new random value that is neither stored nor accepted by any route
		// here, so a client cannot exchange it for new tokens against this server.
		token.addProperty("refreshToken", "rt-" + UUID.randomUUID());
		token.addProperty("refreshTokenExpiredTime", String.valueOf(REFRESH_LIFE));
		JsonObject d = new JsonObject();
		d.addProperty("userId", userId);
		d.addProperty("loginFlag", created ? "tvlogin" : "both");
		d.add("token", token);
		return d;
	}

	private static JsonObject tokenInfo(String value, long created, long life) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("tokenCreateTime", String.valueOf(created));
		o.addProperty("tokenExpiredTime", String.valueOf(life));
		return o;
	}

	// ---- group ----

	private JsonObject members(String u) {
		JsonArray list = new JsonArray();
		for (JsonObject user : users.values()) {
			if (group(u).equals(s(user, "group"))) {
				list.add(profile(u, user, true));
			}
		}
		JsonObject d = new JsonObject();
		d.add("groupMembers", list);
		return d;
	}

	private JsonObject usersInfo(String u, String ids) {
		JsonArray list = new JsonArray();
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (users.containsKey(id)) {
				list.add(profile(u, users.get(id), group(u).equals(group(id))));
			}
		}
		JsonObject d = new JsonObject();
		d.add("groups", list);
		return d;
	}

	private JsonObject profile(String viewer, JsonObject user, boolean member) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "userId", "phoneNumber", "createddate", "nickName", "profileURL" }) {
			o.add(k, user.get(k));
		}
		o.addProperty("noteName", notes.get(viewer + "/" + s(user, "userId")));
		o.addProperty("isMember", member);
		return o;
	}

	private JsonObject nickName(String u, String name) {
		if (!validName(name)) {
			return error("600", "irregular name");
		}
		users.get(u).addProperty("nickName", name);
		changed(group(u));
		return new JsonObject();
	}

	private JsonObject noteName(String u, String member, String name) {
		if (!validName(name)) {
			return error("600", "irregular name");
		}
		if (!users.containsKey(member) || !group(u).equals(group(member))) {
			return error("304", "not a member of the group");
		}
		notes.put(u + "/" + member, name);
		membersChanged.put(u, now());
		return new JsonObject();
	}

	private JsonObject invite(String u, String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return error("320", "bad mobile number");
		}
		JsonObject invitee = byPhone(mobile);
		if (invitee != null && s(invitee, "userId").equals(u)) {
			return error("309", "cannot invite yourself");
		}
		if (invitee != null && group(u).equals(s(invitee, "group"))) {
			return error("303", "already in the group");
		}
		if (groupSize(group(u)) >= GROUP_LIMIT) {
			return error("301", "group is full");
		}
		JsonObject a = new JsonObject();
		a.addProperty("from", u);
		a.addProperty("to", invitee == null ? "" : s(invitee, "userId"));
		a.addProperty("toPhone", mobile);
		a.addProperty("connectionType", "invite");
		long t = now();
		a.addProperty("createddate", String.valueOf(t));
		a.addProperty("changed", t);
		applies.add(a);
		return new JsonObject();
	}

	/** Pending applies to join u's group, and invites to u (also those sent to u's phone). */
	private JsonObject appliesTo(String u, long since) {
		JsonArray list = new JsonArray();
		long last = 0;
		for (JsonObject a : applies) {
			if (isTo(a, u) && a.get("state") == null && a.get("changed").getAsLong() > since) {
				JsonObject from = users.get(s(a, "from"));
				JsonObject o = new JsonObject();
				o.addProperty("userId", s(from, "userId"));
				o.addProperty("nickname", s(from, "nickName"));
				o.addProperty("phonenumber", s(from, "phoneNumber"));
				o.addProperty("profileurl", s(from, "profileURL"));
				o.add("createddate", a.get("createddate"));
				o.add("connectionType", a.get("connectionType"));
				list.add(o);
				last = Math.max(last, a.get("changed").getAsLong());
			}
		}
		JsonObject d = new JsonObject();
		d.add("applytome", list);
		d.addProperty("lastupdateddate", String.valueOf(last));
		return d;
	}

	private JsonObject handleApply(String u, String from, boolean accept) {
		for (JsonObject a : applies) {
			if (isTo(a, u) && s(a, "from").equals(from) && a.get("state") == null) {
				boolean invite = "invite".equals(s(a, "connectionType"));
				String group = invite ? group(from) : group(u);
				if (accept && groupSize(group) >= GROUP_LIMIT) {
					return error("301", "group is full");
				}
				a.addProperty("state", accept ? "accepted" : "ignored");
				a.addProperty("changed", now());
				if (accept) {
					String joiner = invite ? u : from;
					changed(group(joiner));
					users.get(joiner).addProperty("group", group);
					changed(group);
				}
				return new JsonObject();
			}
		}
		return error("312", "apply already handled");
	}

	private JsonObject removeMember(String u, String member) {
		if (member.equals(u) || !users.containsKey(member) || !group(u).equals(group(member))) {
			return error("304", "not a member of the group");
		}
		changed(group(u));
		users.get(member).addProperty("group", member);
		changed(member);
		return new JsonObject();
	}

	// ---- moments ----

	private JsonObject momentsOf(String u, Map<String, String> q) {
		final String key = "lastupdateddate".equals(q.get("orderby")) ? "lastupdateddate" : "createddate";
		long from = isEmpty(q.get("endTime")) ? Long.MIN_VALUE : Long.parseLong(q.get("endTime"));
		long to = isEmpty(q.get("startTime")) ? Long.MAX_VALUE : Long.parseLong(q.get("startTime"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : visible(u)) {
			long t = Long.parseLong(s(m, key));
			if (t >= from && t <= to) {
				found.add(m);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(s(b, key)), Long.parseLong(s(a, key))));
		int offset = isEmpty(q.get("offset")) ? 0 : Integer.parseInt(q.get("offset"));
		int max = isEmpty(q.get("maxCount")) ? found.size() : Integer.parseInt(q.get("maxCount"));
		JsonArray list = new JsonArray();
		for (JsonObject m : found.subList(Math.min(offset, found.size()), Math.min(offset + max, found.size()))) {
			list.add(m.deepCopy());
		}
		JsonObject d = new JsonObject();
		d.add("moments", list);
		return d;
	}

	private JsonObject deleteMoment(String u, String id) {
		JsonObject m = moment(u, id);
		if (m == null) {
			return error("404", "no such moment");
		}
		if (!u.equals(s(m, "userid")) && !u.equals(group(u))) {
			return error("403", "only the author or the group owner may delete a moment");
		}
		deleted.put(id, now());
		return new JsonObject();
	}

	private JsonObject like(String u, String id) {
		JsonObject m = moment(u, id);
		if (m == null) {
			return error("404", "no such moment");
		}
		for (JsonElement l : m.getAsJsonArray("likes")) {
			if (u.equals(s(l, "userid"))) {
				return error("310", "already liked");
			}
		}
		long t = now();
		JsonObject l = new JsonObject();
		l.addProperty("createddate", String.valueOf(t));
		l.addProperty("userid", u);
		m.getAsJsonArray("likes").add(l);
		m.addProperty("lastupdateddate", String.valueOf(t));
		return new JsonObject();
	}

	private JsonObject polling(String u, long since) {
		long news = 0, updates = 0, deletes = 0, appl = 0;
		JsonArray ids = new JsonArray();
		for (JsonObject m : moments) {
			if (!group(u).equals(group(s(m, "userid")))) {
				continue;
			}
			String id = s(m, "id");
			long c = Long.parseLong(s(m, "createddate")), l = Long.parseLong(s(m, "lastupdateddate"));
			if (deleted.containsKey(id)) {
				if (deleted.get(id) > since) {
					deletes = Math.max(deletes, deleted.get(id));
					ids.add(id);
				}
				continue;
			}
			news = c > since ? Math.max(news, c) : news;
			updates = l > since && l > c ? Math.max(updates, l) : updates;
		}
		for (JsonObject a : applies) {
			if (isTo(a, u) && a.get("changed").getAsLong() > since) {
				appl = Math.max(appl, a.get("changed").getAsLong());
			}
		}
		Long members = membersChanged.containsKey(u) ? membersChanged.get(u) : Long.valueOf(s(users.get(u), "createddate"));
		JsonArray records = new JsonArray();
		record(records, "momentsnew", news, null);
		record(records, "momentsupdate", updates, null);
		record(records, "momentsdeleteids", deletes, ids);
		record(records, "applies", appl, null);
		record(records, "members", members > since ? members : 0, null);
		JsonObject d = new JsonObject();
		d.add("pollingResult", records);
		d.addProperty("lastupdateddate", String.valueOf(now()));
		return d;
	}

	private static void record(JsonArray records, String api, long lastModified, JsonArray ids) {
		if (lastModified > 0) {
			JsonObject r = new JsonObject();
			r.addProperty("api", api);
			r.addProperty("lastModified", String.valueOf(lastModified));
			r.add("ids", ids == null ? new JsonArray() : ids);
			records.add(r);
		}
	}

	// ---- helpers ----

	private List<JsonObject> visible(String u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : moments) {
			if (!deleted.containsKey(s(m, "id")) && group(u).equals(group(s(m, "userid")))) {
				list.add(m);
			}
		}
		return list;
	}

	private JsonObject moment(String u, String id) {
		for (JsonObject m : visible(u)) {
			if (s(m, "id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private boolean isTo(JsonObject a, String u) {
		return u.equals(s(a, "to")) || (a.get("toPhone") != null && s(a, "toPhone").equals(s(users.get(u), "phoneNumber")));
	}

	private String group(String userId) {
		JsonObject user = users.get(userId);
		return user == null ? "" : s(user, "group");
	}

	private int groupSize(String group) {
		int n = 0;
		for (JsonObject user : users.values()) {
			n += group.equals(s(user, "group")) ? 1 : 0;
		}
		return n;
	}

	/** Marks the member list changed for everyone in the group. */
	private void changed(String group) {
		long t = now();
		for (JsonObject user : users.values()) {
			if (group.equals(s(user, "group"))) {
				membersChanged.put(s(user, "userId"), t);
			}
		}
	}

	private JsonObject byPhone(String mobile) {
		for (JsonObject user : users.values()) {
			if (mobile.equals(s(user, "phoneNumber"))) {
				return user;
			}
		}
		return null;
	}

	private JsonObject newUser(String mobile) {
		String id = String.valueOf(nextUser++);
		JsonObject user = new JsonObject();
		user.addProperty("userId", id);
		user.addProperty("phoneNumber", mobile);
		user.addProperty("nickName", mobile.isEmpty() ? "TV" + id : mobile);
		user.addProperty("createddate", String.valueOf(now()));
		user.addProperty("profileURL", "");
		user.addProperty("group", id);
		users.put(id, user);
		return user;
	}

	private long now() {
		return clock = Math.max(clock + 1, System.currentTimeMillis());
	}

	private static boolean validName(String name) {
		return name != null && !name.trim().isEmpty() && name.length() <= 16;
	}

	private static JsonObject error(String code, String desc) {
		JsonObject d = new JsonObject();
		d.addProperty("errorCode", code);
		d.addProperty("errorDesc", desc);
		return d;
	}

	private static String s(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
