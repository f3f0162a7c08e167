/*
 * Stand-in for the cloud account server that HiCloudAccountService calls: app sign-on with single
 * sign-on (aaa/app_signon), sign-on checking the client's signature (aaa/signon), customer info
 * (cam/user/get_customer_info), logout (aaa/logout) and token refresh (aaa/refresh_token,
 * aaa/refresh_token2). It holds the users a test or run adds and the sessions it hands out.
 */
package stubs;

import static stubs.CloudServer.xml;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CloudAccount {

	public static final String TOKEN_IS_NULL = "100014";
	public static final String TOKEN_OVERDUE = "100027";
	public static final String WRONG_SIGNON = "202001";
	public static final String UNKNOWN_APP_CODE = "202002";
	public static final String INVALID_REFRESH_TOKEN = "202010";
	public static final String ILLEGAL_REFRESH_TOKEN = "202038";
	/** Lifetimes in seconds, as the replies give them. */
	public static final long TOKEN_LIFE = 7200, REFRESH_TOKEN_LIFE = 30 * 24 * 3600;

	static class User {
		final long customerId;
		final String loginName, password, nickName, mobilePhone;

		User(long customerId, String loginName, String password, String nickName, String mobilePhone) {
			this.customerId = customerId;
			this.loginName = loginName;
			this.password = password;
			this.nickName = nickName;
			this.mobilePhone = mobilePhone;
		}
	}

	/** A signed-on user (or an anonymous one, user null) with its tokens. */
	static class Session {
		final User user;
		final String deviceId;
		String token, refreshToken;
		long created;

		Session(User user, String deviceId) {
			this.user = user;
			this.deviceId = deviceId;
		}
	}

	private final AtomicLong ids = new AtomicLong(1000);
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Set<String> appCodes = ConcurrentHashMap.newKeySet();
	private final Map<String, Session> byToken = new ConcurrentHashMap<String, Session>();
	private final Map<String, Session> byRefreshToken = new ConcurrentHashMap<String, Session>();
	private final Map<String, Session> byDevice = new ConcurrentHashMap<String, Session>();

	CloudAccount(CloudServer server) {
		server.on("/aaa/app_signon", this::appSignon);
		server.on("/aaa/signon", this::signon);
		server.on("/cam/user/get_customer_info", this::customerInfo);
		server.on("/aaa/logout", this::logout);
		server.on("/aaa/refresh_token", r -> refresh(byToken.get(r.param("accessToken")), TOKEN_OVERDUE));
		server.on("/aaa/refresh_token2", r -> refresh(byRefreshToken.get(r.param("refreshToken")), ILLEGAL_REFRESH_TOKEN));
	}

	/** Adds a user who can sign on with this login name and password. */
	public void addUser(String loginName, String password, String nickName, String mobilePhone) {
		users.put(loginName, new User(ids.incrementAndGet(), loginName, password, nickName, mobilePhone));
	}

	/** Hands out an app code; a device with a signed-on user gets that user's session (reply 2). */
	private String appSignon(CloudServer.Request r) {
		String code = "app" + ids.incrementAndGet();
		appCodes.add(code);
		Session session = byDevice.get(String.valueOf(r.param("deviceId")));
		if (session == null) {
			return xml("reply", 0, "code", code);
		}
		return xml("reply", 2, "code", code, "customerId", session.user.customerId, "token", session.token,
				"refreshToken", session.refreshToken, "tokenCreateTime", session.created, "tokenExpireTime", TOKEN_LIFE,
				"refreshTokenExpiredTime", REFRESH_TOKEN_LIFE);
	}

	/** Empty login name: anonymous session; else the signature must match the user's password. */
	private String signon(CloudServer.Request r) {
		if (!appCodes.contains(String.valueOf(r.param("appCode")))) {
			return error(UNKNOWN_APP_CODE, "unknown app code");
		}
		String loginName = r.param("loginName");
		User user = null;
		if (loginName != null && !loginName.isEmpty()) {
			user = users.get(loginName);
			if (user == null || !signature(loginName, r.param("timeStamp"), user.password).equals(r.param("signature"))) {
				return error(WRONG_SIGNON, "wrong login name or password");
			}
		}
		Session session = new Session(user, r.param("deviceId"));
		if (user != null && session.deviceId != null) {
			byDevice.put(session.deviceId, session);
		}
		return tokens(session);
	}

	private String customerInfo(CloudServer.Request r) {
		String token = r.param("accessToken");
		Session session = token == null || token.isEmpty() ? null : byToken.get(token);
		if (session == null || session.user == null) {
			return error(token == null || token.isEmpty() ? TOKEN_IS_NULL : TOKEN_OVERDUE, "no signed-on user for the token");
		}
		User user = session.user;
		return xml("reply", 0, "customerId", user.customerId, "loginName", user.loginName, "nickName", user.nickName,
				"mobilePhone", user.mobilePhone, "mobileVerified", user.mobilePhone == null ? 0 : 1);
	}

	private String logout(CloudServer.Request r) {
		Session session = byToken.remove(String.valueOf(r.param("accessToken")));
		if (session == null) {
			return error(TOKEN_OVERDUE, "token is not signed on");
		}
		byRefreshToken.remove(session.refreshToken);
		if (session.deviceId != null) {
			byDevice.remove(session.deviceId, session);
		}
		return xml("reply", 0);
	}

	/** New tokens for the session; the old ones stop working. */
	private String refresh(Session session, String unknownCode) {
		if (session == null) {
			return error(unknownCode, "unknown token");
		}
		byToken.remove(session.token);
		byRefreshToken.remove(session.refreshToken);
		if (System.currentTimeMillis() / 1000 > session.created + REFRESH_TOKEN_LIFE) {
			return error(INVALID_REFRESH_TOKEN, "refresh token expired");
		}
		return tokens(session);
	}

	private String tokens(Session session) {
		session.token = UUID.randomUUID().toString();
		session.refreshToken = UUID.randomUUID().toString();
		session.created = System.currentTimeMillis() / 1000;
		byToken.put(session.token, session);
		byRefreshToken.put(session.refreshToken, session);
		return xml("reply", 0, "token", session.token, "refreshToken", session.refreshToken, "tokenCreateTime",
				session.created, "tokenExpireTime", TOKEN_LIFE, "refreshTokenExpiredTime", REFRESH_TOKEN_LIFE);
	}

	static String error(String code, String name) {
		return xml("reply", 1, "errorCode", code, "errorName", name);
	}

	/**
	 * The sign-on signature: Base64 of MD5(loginName + timeStamp) run through RC4 keyed with
	 * MD5(password), in the variant whose keystream loop does not swap.
	 */
	static String signature(String loginName, String timeStamp, String password) {
		byte[] key = md5(password);
		byte[] text = md5(loginName + timeStamp);
		int[] box = new int[256];
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		for (int k = 0, j = 0; k < 256; k++) {
			j = (j + box[k] + (char) key[k % key.length]) % 256;
			int tmp = box[k];
			box[k] = box[j];
			box[j] = tmp;
		}
		for (int k = 0, i = 0, j = 0; k < text.length; k++) {
			i = (i + 1) % 256;
			j = (j + box[i]) % 256;
			text[k] ^= box[(box[i] + box[j]) % 256];
		}
		return Base64.getEncoder().encodeToString(text);
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
