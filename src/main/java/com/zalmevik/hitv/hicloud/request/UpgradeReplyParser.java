/*
 * Parses upgrade-server XML through BaseXmlParser.readElements and reuses AccountReplyParser.fill,
 * error and toLong, so the reply code, the error handling and the 0 fallback for bad numbers match
 * the account replies.
 */
package com.zalmevik.hitv.hicloud.request;

import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;

import java.io.IOException;
import java.util.Map;

/**
 * Parses the upgrade server's XML replies, laid out as the account replies
 * ({@code <response><reply/>...</response>}). Each method returns null for an empty reply and
 * throws IOException for a malformed one.
 */
public class UpgradeReplyParser extends BaseXmlParser {

	public static DevUpgradeReply parseDevUpgrade(String xmlStr) throws IOException {
		return AccountReplyParser.fill(new DevUpgradeReply(), readElements(xmlStr));
	}

	public static AppUpgradeReply parseAppUpgrade(String xmlStr) throws IOException {
		Map<String, String> elements = readElements(xmlStr);
		AppUpgradeReply info = AccountReplyParser.fill(new AppUpgradeReply(), elements);
		if (info != null) {
			// An updateflag or versioncode that is missing or not a whole number becomes 0 through
			// toLong before the int cast.
			info.setUpdateFlag((int) AccountReplyParser.toLong(elements.get("updateflag")));
			info.setVersionCode((int) AccountReplyParser.toLong(elements.get("versioncode")));
			info.setVersionName(elements.get("versionname"));
			info.setDesc(elements.get("desc"));
			info.setDownloadUrl(elements.get("downloadurl"));
			info.setSize(AccountReplyParser.toLong(elements.get("size")));
		}
		return info;
	}

	/**
	 * Status is the reply value ("0" ok), result the permission text.
	 */
	public static BasicStringReply parsePermission(String xmlStr) throws IOException {
		Map<String, String> elements = readElements(xmlStr);
		if (elements == null) {
			return null;
		}
		BasicStringReply info = new BasicStringReply();
		// The reply text is kept as it came, not converted to a number: a missing reply element
		// passes null as the status, and <reply/> passes an empty string.
		info.setStatus(elements.get("reply"));
		info.setResult(elements.get("result"));
		// The error is attached only when errorcode holds text; otherwise null is passed.
		info.setErrorInfo(AccountReplyParser.error(elements));
		return info;
	}

	public static PhoneDevUpgradeReply parseDetectUpgrade(String xmlStr) throws IOException {
		// Detect-upgrade and device-id replies carry only the shared reply and error fields here.
		return AccountReplyParser.fill(new PhoneDevUpgradeReply(), readElements(xmlStr));
	}

	public static DeviceReply parseDeviceId(String xmlStr) throws IOException {
		return AccountReplyParser.fill(new DeviceReply(), readElements(xmlStr));
	}
}
