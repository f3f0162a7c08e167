/*
 * Stand-in for the app-store server that AppStoreService calls: the classic actions
 * (cgi-bin/appstore_index.fcgi?action=...) on the CloudServer's http port, and the activity, score
 * and center api (activity/api/..., score/api/..., center/api/...), which the SDK calls over
 * https, on an https port of its own (httpsDomain()). Replies are computed from the request and
 * from the small catalogue it holds, which a run or test may change. Billing: orders answer unpaid
 * and payment passwords are refused unless a test marks an app paid or sets a payment password.
 * The https port has the self-signed 127.0.0.1 certificate that the build makes with the JDK's
 * keytool and hands to the test JVM as its trust store (pom.xml, javax.net.ssl.trustStore).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers two ways from one shared, mutable catalogue: the classic actions arrive through the
 * CloudServer's handler for INDEX and are chosen in index by the action query parameter, while the
 * activity, score and center handlers sit in the api map and are reached only over https. The
 * https server starts on the first call to httpsDomain, keyed from the trust-store file the JVM
 * was given; stop shuts it down, and a later httpsDomain starts a new one on a fresh port. Every
 * reply is XML built by root, el, m and list, where plain values are escaped and Markup is
 * inserted as it is. Some handlers change the state that later replies read, such as grades,
 * comments, used credits, prize stock and winners. A path or action with no handler gets a 404
 * with no body or an error reply.
 */
public class CloudAppStore {

	public static final String UNKNOWN_ACTION = "1000", UNKNOWN_ITEM = "1001", REFUSED = "1002", UNPAID = "1003",
			NOT_ALLOWED = "1004";
	/** The key AppStoreServiceImpl.checkPaymentPassword encrypts the password with. */
	static final String PAYMENT_KEY = "PAYMENT_KEY_HERE";
	static final String INDEX = "/cgi-bin/appstore_index.fcgi";
	private static final String STORE_PASSWORD = "changeit";

	public static class App {
		public final long id, categoryId, topicId, price, downloads;
		public final String name, packageName, version, developer;
		public final int versionCode;
		public final boolean promoted;

		public App(long id, String name, String packageName, String version, int versionCode, String developer,
				long categoryId, long topicId, long price, long downloads, boolean promoted) {
			this.id = id;
			this.name = name;
			this.packageName = packageName;
			this.version = version;
			this.versionCode = versionCode;
			this.developer = developer;
			this.categoryId = categoryId;
			this.topicId = topicId;
			this.price = price;
			this.downloads = downloads;
			this.promoted = promoted;
		}
	}

	/** The catalogue; a run or test may change any of it. */
	public final List<App> apps = new CopyOnWriteArrayList<App>();
	/** Category id to {name, parent category name}; topics, genres, partners: id to name. */
	public final Map<Long, String[]> categories = new ConcurrentHashMap<Long, String[]>();
	public final Map<Long, String> topics = new TreeMap<Long, String>(), genres = new TreeMap<Long, String>(),
			partners = new TreeMap<Long, String>();
	public final List<String> hotWords = new CopyOnWriteArrayList<String>(), startupPictures = new CopyOnWriteArrayList<String>();
	/** Recommended items: {column code, app id}. */
	public final List<String[]> recommended = new CopyOnWriteArrayList<String[]>();
	/** Comments: {app id, comment id, text, author}. */
	public final List<String[]> comments = new CopyOnWriteArrayList<String[]>();
	/** The user's grade per app id, and the reports received (action and form). */
	public final Map<Long, Integer> grades = new ConcurrentHashMap<Long, Integer>();
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	public volatile boolean commentsAllowed = true;
	/** Billing: ids of the apps paid for, and the payment password (null: every password is refused). */
	public final Set<Long> paid = ConcurrentHashMap.newKeySet();
	public volatile String paymentPassword;
	/** Activities: {name, url, package}; prizes: id to {id, name, credits, left}; winners: {prize id, name, status}. */
	public final List<String[]> activities = new CopyOnWriteArrayList<String[]>();
	public final Map<String, String[]> prizes = new TreeMap<String, String[]>();
	public final List<String[]> winners = new CopyOnWriteArrayList<String[]>();
	public volatile long credits = 300, usedCredits = 0;
	/** The user's address, by the names the center api uses. */
	public final Map<String, String> address = new ConcurrentHashMap<String, String>();

	private final Map<String, CloudServer.Handler> api = new HashMap<String, CloudServer.Handler>();
	private HttpsServer https;

	CloudAppStore(CloudServer server) {
		apps.add(new App(1, "Chess Master", "com.example.chess", "1.2", 12, "Pawn Works", 1, 10, 0, 500, true));
		apps.add(new App(2, "Photo Frame", "com.example.frame", "2.0", 20, "Lens Co", 2, 10, 0, 900, false));
		apps.add(new App(3, "Karaoke Night", "com.example.karaoke", "3.1", 31, "Sing Ltd", 1, 0, 600, 100, true));
		categories.put(1L, new String[] {"Games", "Entertainment"});
		categories.put(2L, new String[] {"Tools", "Utilities"});
		topics.put(10L, "Editor's choice");
		genres.put(1L, "Puzzle");
		genres.put(2L, "Music");
		partners.put(1L, "Example Store");
		hotWords.addAll(Arrays.asList("chess", "karaoke"));
		startupPictures.add("welcome");
		recommended.add(new String[] {"home", "1"});
		recommended.add(new String[] {"music", "3"});
		comments.add(new String[] {"1", "1", "Great game", "anna"});
		activities.add(new String[] {"Spring quiz", "http://127.0.0.1/quiz", "com.example.chess"});
		prizes.put("p1", new String[] {"p1", "Mug", "100", "2"});
		prizes.put("p2", new String[] {"p2", "TV", "5000", "1"});
		address.put("subscriberName", "Anna");
		address.put("telNumber", "13800000000");
		address.put("province", "Zhejiang");
		address.put("city", "Hangzhou");
		address.put("address", "1 Lake Road");
		server.on(INDEX, this::index);
		api.put("/activity/api/getRemindInfo", r -> root("resultCode", 0, "remindInfoList", list(activities.stream(),
				a -> el("remindInfo", m(el("remind", a[0] + " is on"), el("rewards", "credits"))))));
		api.put("/activity/api/getIndex", r -> root("resultCode", 0, "centerUrl", "http://127.0.0.1/center",
				"historyUrl", "http://127.0.0.1/history", "activityInfoList", list(activities.stream(),
						a -> el("activityInfo", m(el("activityName", a[0]), el("activityUrl", a[1]),
								el("packageName", a[2]), el("templatePosNum", activities.indexOf(a)))))));
		api.put("/activity/api/getDevConfig", r -> root("resultCode", 0, "showACtivity", activities.isEmpty() ? 0 : 1,
				"scoreToast", "You have " + (credits - usedCredits) + " credits"));
		api.put("/score/api/getScoreRank", r -> root("resultCode", 0, "userNickName", address.get("subscriberName"),
				"userRankIndex", 1, "scoreRankInfo", m(el("nickName", address.get("subscriberName")),
						el("level", level()), el("rankIndex", 1), el("totalScore", credits))));
		api.put("/score/api/getScoreRule", r -> root("resultCode", 0, "scoreDesc", "Credits for using apps",
				"scoreTaskInfo", m(el("scoreTaskType", "install"), el("scoreTaskDesc", "10 credits per app"))));
		api.put("/score/api/getUserScoreInfo", r -> root("resultCode", 0, "level", level(), "totalScore", credits,
				"usedScore", usedCredits, "restScore", credits - usedCredits, "nextLevelScore", level() * 1000));
		api.put("/score/api/getPrizeList", r -> root("resultCode", 0, "totalNum", prizes.size(), "", list(
				prizes.values().stream().skip(num(r.param("start"), 0)).limit(num(r.param("limit"), 10)),
				p -> el("prizeInfo", prize(p)))));
		api.put("/score/api/getPrizeDetail", r -> {
			String[] p = prizes.get(r.param("prizeId"));
			return p == null ? error(UNKNOWN_ITEM, "unknown prize") : root("resultCode", 0, "prizeInfo", prize(p),
					"subscriberInfo", address(), "allowExchange", canExchange(p) ? 1 : 0);
		});
		api.put("/score/api/exchangePrize", r -> {
			String[] p = prizes.get(r.param("prizeId"));
			if (p == null || !canExchange(p)) {
				return root("resultCode", 1, "error_code", NOT_ALLOWED, "error_name", "prize not available");
			}
			usedCredits += Long.parseLong(p[2]);
			p[3] = String.valueOf(Integer.parseInt(p[3]) - 1);
			winners.add(new String[] {p[0], p[1], "0"});
			return root("resultCode", 0);
		});
		api.put("/center/api/confirmWinnerList", r -> {
			for (String[] w : winners) {
				if (w[0].equals(r.param("prizeId")) && "0".equals(w[2])) {
					w[2] = "1";
					return root("resultCode", 0);
				}
			}
			return root("resultCode", 1, "error_code", UNKNOWN_ITEM, "error_name", "no such prize won");
		});
		api.put("/center/api/getWinnerList", r -> root("resultCode", 0, "", list(winners.stream(), w -> el("winnerList",
				m(el("winnerListId", w[0]), el("rewards", w[1]), el("activityName", "Credits"), el("status", w[2]))))));
		api.put("/center/api/saveSubscriberInfo", r -> {
			for (String key : address.keySet()) {
				address.put(key, String.valueOf(r.param(key)));
			}
			return root("resultCode", 0);
		});
		api.put("/center/api/getSubscriberInfo", r -> root("resultCode", 0, "", address()));
		api.put("/center/api/getConnectionInfo", r -> root("resultCode", 0, "subscriberInfo", address()));
	}

	/** "127.0.0.1:port" of the https port that answers the activity, score and center api. */
	public synchronized String httpsDomain() throws Exception {
		if (https == null) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore())) {
				keys.load(in, STORE_PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", this::secure);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		return "127.0.0.1:" + https.getAddress().getPort();
	}

	public synchronized void stop() {
		if (https != null) {
			https.stop(0);
			https = null;
		}
	}

	/** The self-signed 127.0.0.1 certificate that the build makes and sets as the tests' trust store. */
	private static File keyStore() {
		return new File(System.getProperty("javax.net.ssl.trustStore"));
	}

	private void secure(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		CloudServer.Handler handler = api.get(path);
		String reply = null;
		if (handler != null) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = handler.handle(new CloudServer.Request(exchange.getRequestMethod(), path,
					exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders().getFirst("Content-Type")));
		}
		byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The classic actions, chosen by the action query parameter. */
	private String index(CloudServer.Request r) {
		String action = String.valueOf(r.query.get("action"));
		App app = app(r.param("appid"));
		int category = num(r.param("categoryid"), -1), topic = num(r.param("topicid"), -1);
		List<App> found = packages(r);
		switch (action) {
		case "GetAppSearchList":
			String word = String.valueOf(r.param("keyword")).toLowerCase();
			return apps(r, apps.stream().filter(a -> a.name.toLowerCase().contains(word)));
		case "GetAppPromotionList":
			return apps(r, apps.stream().filter(a -> a.promoted));
		case "GetAppTopDown":
		case "GetAppRank":
			return apps(r, apps.stream().sorted(Comparator.comparingLong((App a) -> a.downloads).reversed()),
					el("rankRule", 1));
		case "GetAppNewArrival":
			return apps(r, apps.stream().sorted(Comparator.comparingLong((App a) -> a.id).reversed()));
		case "GetAppPreset":
		case "GetPossibleFavor":
			return apps(r, apps.stream().filter(a -> a.price == 0));
		case "GetRelatedApp":
			return app == null ? error(UNKNOWN_ITEM, "unknown app")
					: apps(r, apps.stream().filter(a -> a != app && a.categoryId == app.categoryId));
		case "GetAppInfoFromWeb":
		case "upgrade_app":
		case "GetUpgradeInfo":
			Map<String, Integer> installed = installed(r);
			return apps(r, apps.stream().filter(a -> installed.containsKey(a.packageName)
					&& (action.equals("GetAppInfoFromWeb") || a.versionCode > installed.get(a.packageName))));
		case "GetAppCatContentList":
			String[] names = categories.get((long) category);
			return names == null ? error(UNKNOWN_ITEM, "unknown category") : apps(r, apps.stream().filter(
					a -> a.categoryId == category), el("parentcategoryname", names[1]), el("categoryname", names[0]));
		case "GetAppTopicContent":
			return !topics.containsKey((long) topic) ? error(UNKNOWN_ITEM, "unknown topic")
					: apps(r, apps.stream().filter(a -> a.topicId == topic), el("TopicName", topics.get((long) topic)));
		case "GetAppCatContentTotal":
			return root("AppNum", apps.stream().filter(a -> a.categoryId == category).count());
		case "CS_GetAppPackageInfo":
			return root("appCount", found.size(), "AppInfos", list(found.stream(), a -> el("AppInfo", m(el("appId",
					a.id), el("packageName", a.packageName), el("AppVersion", a.version), el("appVersionCode",
							a.versionCode), el("AppPrice", a.price)))));
		case "GetAppLatestVersion":
			return root("AppNum", found.size(), "AppVersions", list(found.stream(), a -> el("AppList", m(el("Appid",
					a.id), el("AppVersion", a.version), el("appVersionCode", a.versionCode), el("AppSize", a.id << 20)))));
		case "GetAppDesc":
			return root("appCount", found.size(), "", list(found.stream(), a -> el("AppList", m(el("AppPackageName",
					a.packageName), el("AppName", a.name), el("AppVersion", a.version), el("AppDesc", describe(a))))));
		case "GetAppDetailInfo":
			return app == null ? error(UNKNOWN_ITEM, "unknown app") : root("appinfo", m(el("AppId", app.id),
					el("AppName", app.name), el("AppPackageName", app.packageName), el("AppVersion", app.version),
					el("appVersionCode", app.versionCode), el("AppDeveloper", app.developer), el("AppPrice", app.price),
					el("AppPaymentFlag", app.price > 0 ? 1 : 0), el("AppOrderedStatus", paid.contains(app.id) ? 1 : 0),
					el("AppGrade", grades.getOrDefault(app.id, 0)), el("AppCommentsNum", comments(app).count()),
					el("AppDesc", describe(app)), el("genre_types", el("genre_type", categories.get(app.categoryId)[0]))));
		case "GetAppComments":
			return app == null ? error(UNKNOWN_ITEM, "unknown app") : root("comments_num", comments(app).count(),
					"CommentLists", list(page(r, comments(app)), c -> el("CommentList", m(el("commentid", c[1]),
							el("commentcontent", c[2]), el("createdby", c[3])))));
		case "AppComments":
			if (app == null || !commentsAllowed) {
				return error(app == null ? UNKNOWN_ITEM : NOT_ALLOWED, "cannot comment");
			}
			comments.add(new String[] {String.valueOf(app.id), String.valueOf(comments.size() + 1),
					String.valueOf(r.param("commentcontent")), String.valueOf(r.param("createdby"))});
			return root("result", 0);
		case "Grade":
			int grade = num(r.param("grade"), 0);
			if (app == null || grade < 1 || grade > 5) {
				return error(UNKNOWN_ITEM, "cannot grade");
			}
			grades.put(app.id, grade);
			return root("result", 0);
		case "FetchGradeLevel":
			return app == null ? error(UNKNOWN_ITEM, "unknown app") : root("AppScore", grades.getOrDefault(app.id, 0));
		case "AppReport":
		case "ReportDeviceInfo":
		case "GetOperationOfAppFromWeb":
			reports.add(action + " " + new TreeMap<String, String>(r.form) + (r.query.containsKey("dev_id")
					? " dev_id=" + r.query.get("dev_id") : ""));
			return root("result", 0);
		case "OrderAppReq":
			return app != null && paid.contains(app.id) ? root("result", 0)
					: root("result", 1, "error_code", UNPAID, "error_name", "not paid");
		case "CheckPaymentPassWord":
			String given = "1".equals(r.param("convertflag")) ? SDKUtil.crypt(1, r.param("password"), PAYMENT_KEY)
					: r.param("password");
			return paymentPassword != null && paymentPassword.equals(given) ? root("result", 0)
					: root("result", 1, "error_code", REFUSED, "error_name", "wrong payment password");
		case "GetSysConfig":
			return root("commentflag", commentsAllowed ? 1 : 0);
		case "GetStartupPic":
			return root("picNum", startupPictures.size(), "picInfos", list(startupPictures.stream(), p -> el("picInfo",
					m(el("pictureName", p), el("pictureUrl", "http://127.0.0.1/pic/" + p + ".png")))));
		case "GetHotSearchKey":
			return root("keyCount", hotWords.size(), "searchKeyinfo", list(hotWords.stream(), w -> el("searchKey", w)));
		case "GetAllGenres":
			return root("GenreNum", genres.size(), "Genres", list(genres.entrySet().stream(), g -> el("Genre",
					m(el("Genreid", g.getKey()), el("GenreName", g.getValue())))));
		case "GetPartner":
			return root("StoreNum", partners.size(), "StoreTypes", list(partners.entrySet().stream(), p -> el(
					"StoreType", m(el("TypeId", p.getKey()), el("TypeName", p.getValue())))));
		case "GetAppCategoryList":
		case "GetNaviCategoryList":
			return root("category_num", categories.size(), "categorys", list(new TreeMap<Long, String[]>(categories)
					.entrySet().stream(), c -> el("category", m(el("categoryid", c.getKey()), el("categoryname",
							c.getValue()[0]), el("appNum", apps.stream().filter(a -> a.categoryId == c.getKey()).count())))));
		case "GetAppTopicList":
			return root("Num", topics.size(), "List", list(topics.entrySet().stream(), t -> el("TopicInfo", m(
					el("TopicId", t.getKey()), el("TopicName", t.getValue()), el("TopicAppNum",
							apps.stream().filter(a -> a.topicId == t.getKey()).count())))));
		case "GetAppMixedPromotionList":
		case "GetAppPromotionByPos":
			String column = r.param("columncode");
			List<String[]> items = recommended.stream().filter(i -> column == null || column.equals(i[0]))
					.collect(Collectors.toList());
			return root("Num", items.size(), "List", list(items.stream(), i -> recommended(i[0], app(i[1]))));
		case "AppStoreGetServiceList":
			return root("FunctionUrl", list(Stream.of("GetAppSearchList", "GetAppDetailInfo", "GetAppComments"),
					a -> el(a, INDEX + "?action=" + a)));
		default:
			return error(UNKNOWN_ACTION, "unknown action " + action);
		}
	}

	/** A recommended item; its startParam (JSON) starts the app's main activity with its id. */
	private Markup recommended(String column, App app) {
		JSONObject start = new JSONObject();
		try {
			start.put("packageName", app.packageName).put("className", app.packageName + ".MainActivity")
					.put("action", "android.intent.action.MAIN").put("keyValue", new JSONArray().put(
							new JSONObject().put("key", "appid").put("value", app.id).put("type", "long")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return el("ObjectInfo", m(el("ObjectId", app.id), el("ObjectType", 1), el("ObjectName", app.name),
				el("positioncode", column), el("AppPackageName", app.packageName), el("startParam", start)));
	}

	/** An app list reply, paged by offset and expected_count, with the extra elements given. */
	private String apps(CloudServer.Request r, Stream<App> found, Markup... extra) {
		List<App> all = found.collect(Collectors.toList());
		return root("AppNum", all.size(), "", m(extra), "AppLists", list(page(r, all.stream()), a -> el("AppList",
				m(el("AppId", a.id), el("AppName", a.name), el("AppPackageName", a.packageName), el("AppVersion",
						a.version), el("appVersionCode", a.versionCode), el("AppDeveloper", a.developer),
						el("AppPrice", a.price), el("AppDownloadNum", a.downloads)))));
	}

	private static <T> Stream<T> page(CloudServer.Request r, Stream<T> all) {
		return all.skip(num(r.param("offset"), 0)).limit(num(r.param("expected_count"), 20));
	}

	/** Installed packages and their version codes: appPkList (JSON, as formatList writes it) or packagename/versioncode. */
	private static Map<String, Integer> installed(CloudServer.Request r) {
		Map<String, Integer> installed = new HashMap<String, Integer>();
		if (r.param("appPkList") != null) {
			try {
				JSONArray list = new JSONArray(r.param("appPkList"));
				for (int i = 0; i < list.length(); i++) {
					installed.put(list.getJSONObject(i).getString("packageName"), list.getJSONObject(i).getInt("versionCode"));
				}
			} catch (Exception e) {
				installed.clear();
			}
		}
		if (r.param("packagename") != null) {
			installed.put(r.param("packagename"), num(r.param("versioncode"), 0));
		}
		return installed;
	}

	/** The apps named by packagename (several joined with "*"). */
	private List<App> packages(CloudServer.Request r) {
		Set<String> names = new HashSet<String>(Arrays.asList(String.valueOf(r.param("packagename")).split("\\*")));
		return apps.stream().filter(a -> names.contains(a.packageName)).collect(Collectors.toList());
	}

	private App app(String id) {
		return apps.stream().filter(a -> String.valueOf(a.id).equals(id)).findFirst().orElse(null);
	}

	private Stream<String[]> comments(App app) {
		return comments.stream().filter(c -> c[0].equals(String.valueOf(app.id)));
	}

	private static String describe(App app) {
		return app.name + " by " + app.developer;
	}

	private int level() {
		return (int) (credits / 1000) + 1;
	}

	private boolean canExchange(String[] prize) {
		return Integer.parseInt(prize[3]) > 0 && credits - usedCredits >= Long.parseLong(prize[2]);
	}

	private static Markup prize(String[] p) {
		return m(el("prizeId", p[0]), el("prizeName", p[1]), el("description", p[1] + " for " + p[2] + " credits"),
				el("score", p[2]), el("leftNum", p[3]));
	}

	private Markup address() {
		return m(el("subscriberName", address.get("subscriberName")), el("telNumber", address.get("telNumber")),
				el("province", address.get("province")), el("city", address.get("city")),
				el("address", address.get("address")), el("connectionType", 1));
	}

	private static int num(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String error(String code, String name) {
		return root("error_code", code, "error_name", name);
	}

	/** {@code <root><name>value</name>...</root>}; a pair named "" adds its markup as it is. */
	static String root(Object... pairs) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			xml.append("".equals(pairs[i]) ? pairs[i + 1] : el(String.valueOf(pairs[i]), pairs[i + 1]));
		}
		return xml.append("</root>").toString();
	}

	/** {@code <tag>value</tag>}, the value escaped unless it is markup. */
	static Markup el(String tag, Object value) {
		String text = value instanceof Markup ? value.toString()
				: String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return new Markup("<" + tag + ">" + text + "</" + tag + ">");
	}

	/** The parts one after another. */
	static Markup m(Markup... parts) {
		return new Markup(Stream.of(parts).map(Object::toString).collect(Collectors.joining()));
	}

	static <T> Markup list(Stream<T> items, Function<T, Markup> item) {
		return new Markup(items.map(item).map(Object::toString).collect(Collectors.joining()));
	}

	/** XML already built, not escaped again. */
	static class Markup {
		private final String xml;

		Markup(String xml) {
			this.xml = xml;
		}

		@Override
		public String toString() {
			return xml;
		}
	}
}
