/*
 * Stand-in for the usage-log server that HiCloudPsLogService calls: the app strategy list
 * (pslog/get_app_strategy), terminal reports (pslog/report_terminal) and exception reports
 * (pslog/report_exception). It holds the strategy a test or run sets and keeps the reports it got.
 */
package stubs;

import static stubs.CloudServer.xml;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudPsLog {

	public static final String TOKEN_IS_NULL = "100014";
	public static final String MISSING_PARAM = "204001";
	public static final String BAD_MD5 = "204002";

	/** The strategy handed out: log version, upload interval (s), file size, message ids. */
	public volatile String logVersion = "1", duration = "30", fileSize = "100";
	public volatile int nonRealTimeMsgId = 31, realTimeMsgId = 32;
	/** Per log id ("version|type"): {rtFlag, logReport}; per net type: reportSwitch (1 = may report). */
	public final Map<String, String[]> logControls = new ConcurrentHashMap<String, String[]>();
	public final Map<Integer, Integer> netPolicies = new ConcurrentHashMap<Integer, Integer>();
	/** Parameters of every accepted report, in order. */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

	CloudPsLog(CloudServer server) {
		server.on("/pslog/get_app_strategy", this::strategy);
		server.on("/pslog/report_terminal", r -> report(r, "msgId", "logContent"));
		server.on("/pslog/report_exception", r -> report(r, "msgId", "fileName", "logContent", "md5Sum"));
	}

	private String strategy(CloudServer.Request r) {
		String error = check(r, "deviceType");
		if (error != null) {
			return error;
		}
		String msgInfos = "<msgInfoList><msgInfo><msgType>1</msgType><msgId>" + nonRealTimeMsgId
				+ "</msgId></msgInfo><msgInfo><msgType>2</msgType><msgId>" + realTimeMsgId + "</msgId></msgInfo></msgInfoList>";
		StringBuilder lists = new StringBuilder(msgInfos).append("<netPolicyList>");
		for (Map.Entry<Integer, Integer> p : netPolicies.entrySet()) {
			lists.append("<netPolicy><netType>" + p.getKey() + "</netType><reportSwitch>" + p.getValue() + "</reportSwitch></netPolicy>");
		}
		lists.append("</netPolicyList><logControlList>");
		for (Map.Entry<String, String[]> c : logControls.entrySet()) {
			lists.append("<logControl><logId>" + c.getKey() + "</logId><rtFlag>" + c.getValue()[0] + "</rtFlag><logReport>"
					+ c.getValue()[1] + "</logReport></logControl>");
		}
		lists.append("</logControlList>");
		return xml("resultcode", 0, "logVersion", logVersion, "generalControl", 1, "duration", duration, "fileSize",
				fileSize).replace("</response>", lists + "</response>");
	}

	/** Accepts a report with the named parameters; logupdate 1 asks for a new strategy when the log version is old. */
	private String report(CloudServer.Request r, String... required) {
		String error = check(r, required);
		if (error != null) {
			return error;
		}
		String md5Sum = r.param("md5Sum");
		if (md5Sum != null && !md5Sum.equalsIgnoreCase(md5Hex(r.param("logContent")))) {
			return failure(BAD_MD5, "md5Sum does not match logContent");
		}
		reports.add(r.form);
		return xml("resultcode", 0, "logupdate", logVersion.equals(r.param("logVersion")) ? 0 : 1);
	}

	/** A failure reply when the token or one of the parameters is missing, else null. */
	private static String check(CloudServer.Request r, String... required) {
		String token = r.param("accessToken");
		if (token == null || token.isEmpty()) {
			return failure(TOKEN_IS_NULL, "token is null");
		}
		for (String name : required) {
			String value = r.param(name);
			if (value == null || value.isEmpty()) {
				return failure(MISSING_PARAM, "missing " + name);
			}
		}
		return null;
	}

	private static String failure(String code, String desc) {
		return xml("resultcode", 1, "errorCode", code, "errordesc", desc);
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
