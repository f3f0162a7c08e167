/*
 * Stand-in for the cloud's smaller API services: service domains (basp/get_app_service_domain,
 * basp/get_app_service_domain_list), messages (message/get_msg), OAuth tokens (oauth2/access_token
 * for client_credentials, oauth2/refresh_token; plain sign-in stand-in), the partner app key
 * (cam/partner/get_appkey), recharge (pay/get_recharge_properties, pay/recharge; billing stand-in:
 * orders stay unpaid unless a test sets paid) and program search (ss/spSearch/getProgrames). It
 * holds what a test or run adds and the tokens and orders it hands out.
 */
package stubs;

import static stubs.CloudPortal.error;
import static stubs.CloudPortal.json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class CloudServices {

	public static final String TOKEN_IS_NULL = "100014", NOT_FOUND = "100002", BAD_AMOUNT = "300001";
	public static final long TOKEN_LIFE = 7200;

	private final AtomicLong orders = new AtomicLong(1000);
	private final Map<String, List<String>> domains = new ConcurrentHashMap<String, List<String>>();
	/** Messages as {id, channel, content}. */
	private final List<String[]> messages = new CopyOnWriteArrayList<String[]>();
	private final Set<String> clients = ConcurrentHashMap.newKeySet();
	/** refresh token -> client id. */
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
	private final List<String> programs = new CopyOnWriteArrayList<String>();
	private long minAmount, maxAmount;
	private List<String> payChannels = new ArrayList<String>();
	/** Whether recharge orders come back paid; false (unpaid) unless a test sets it. */
	public volatile boolean paid;

	CloudServices(CloudServer server) {
		server.on("/basp/get_app_service_domain", r -> domains(r, true));
		server.on("/basp/get_app_service_domain_list", r -> domains(r, false));
		server.on("/message/get_msg", this::messages);
		server.on("/oauth2/access_token", this::grant);
		server.on("/oauth2/refresh_token", this::refresh);
		server.on("/cam/partner/get_appkey", this::appKey);
		server.on("/pay/get_recharge_properties", this::rechargeConfig);
		server.on("/pay/recharge", this::recharge);
		server.on("/ss/spSearch/getProgrames", this::search);
	}

	public void addDomain(String serviceName, String domain) {
		domains.computeIfAbsent(serviceName, k -> new CopyOnWriteArrayList<String>()).add(domain);
	}

	public void addMessage(String id, String channel, String content) {
		messages.add(new String[] {id, channel, content});
	}

	public void addClient(String clientId) {
		clients.add(clientId);
	}

	public void addPartner(String partnerCode, String appKey) {
		appKeys.put(partnerCode, appKey);
	}

	public void setRechargeConfig(long minAmount, long maxAmount, String... payChannels) {
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
		this.payChannels = Arrays.asList(payChannels);
	}

	public void addProgram(String name) {
		programs.add(name);
	}

	private String domains(CloudServer.Request r, boolean first) {
		List<String> list = domains.get(String.valueOf(r.param("serviceName")));
		if (list == null) {
			return error(NOT_FOUND, "no service " + r.param("serviceName"));
		}
		return first ? json("resultCode", "0", "domainName", list.get(0)) : json("resultCode", "0", "domainList", list);
	}

	/** Up to pageSize messages that are not in the client's msgList yet. */
	private String messages(CloudServer.Request r) {
		if (empty(r.param("accessToken"))) {
			return error(TOKEN_IS_NULL, "no token");
		}
		String received = String.valueOf(r.param("msgList"));
		List<Object> list = new ArrayList<Object>();
		for (String[] m : messages) {
			if (list.size() < Integer.parseInt(r.param("pageSize")) && !received.contains("\"" + m[0] + "\"")) {
				list.add(new Object[] {"id", m[0], "channel", m[1], "content", m[2]});
			}
		}
		return json("resultCode", "0", "msgList", list);
	}

	private String grant(CloudServer.Request r) {
		if (!"client_credentials".equals(r.param("grant_type"))) {
			return json("error", "unsupported_grant_type", "error_description", "grant " + r.param("grant_type"));
		}
		if (!clients.contains(String.valueOf(r.param("client_id")))) {
			return json("error", "invalid_client", "error_description", "unknown client " + r.param("client_id"));
		}
		return tokens(r.param("client_id"));
	}

	/** New tokens for a known refresh token; the old one stops working. */
	private String refresh(CloudServer.Request r) {
		String client = refreshTokens.remove(String.valueOf(r.param("refresh_token")));
		if (client == null) {
			return json("error", "invalid_grant", "error_description", "unknown refresh token");
		}
		return tokens(client);
	}

	private String tokens(String client) {
		String refreshToken = UUID.randomUUID().toString();
		refreshTokens.put(refreshToken, client);
		return json("access_token", UUID.randomUUID().toString(), "token_type", "bearer", "expires_in", TOKEN_LIFE,
				"refresh_token", refreshToken);
	}

	private String appKey(CloudServer.Request r) {
		String appKey = appKeys.get(String.valueOf(r.param("partnerCode")));
		if (appKey == null) {
			return "<response><resultcode>1</resultcode><errorcode>" + NOT_FOUND + "</errorcode><errordesc>unknown partner"
					+ "</errordesc></response>";
		}
		return "<response><resultcode>0</resultcode><errorcode></errorcode><errordesc></errordesc><appKey>" + appKey
				+ "</appKey></response>";
	}

	private String rechargeConfig(CloudServer.Request r) {
		if (empty(r.param("accessToken"))) {
			return error(TOKEN_IS_NULL, "no token");
		}
		return json("resultCode", "0", "minAmount", minAmount, "maxAmount", maxAmount, "payChannels", payChannels);
	}

	/** An order for an amount within the limits on an offered channel; paid only if the test set it. */
	private String recharge(CloudServer.Request r) {
		if (empty(r.param("accessToken"))) {
			return error(TOKEN_IS_NULL, "no token");
		}
		long amount = Long.parseLong(String.valueOf(r.param("amount")));
		if (amount < minAmount || amount > maxAmount || !payChannels.contains(r.param("payChannel"))) {
			return error(BAD_AMOUNT, "amount or channel not allowed");
		}
		return json("resultCode", "0", "orderId", "R" + orders.incrementAndGet(), "paid", paid);
	}

	private String search(CloudServer.Request r) {
		List<String> found = new ArrayList<String>();
		for (String name : programs) {
			if (name.contains(String.valueOf(r.param("keyword")))) {
				found.add(name);
			}
		}
		return json("resultCode", "0", "programList", found);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
