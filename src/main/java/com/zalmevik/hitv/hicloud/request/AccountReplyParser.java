/*
 * Turns account-server XML replies into reply beans: readElements flattens the reply into a map of
 * leaf-element texts keyed by lower-case tag, fill copies the shared reply code and error into a
 * fresh bean, and some methods then copy their own extra fields from the same map. fillSignon
 * layers the token fields on top of fill for sign-on replies. toLong turns missing or non-numeric
 * text into 0, so absent numeric fields give 0 instead of throwing. fill, error and toLong are
 * package-visible so other parsers of the same reply layout can reuse them.
 */
package com.zalmevik.hitv.hicloud.request;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Parses the account server's XML replies:
 * {@code <response><reply>0</reply><errorCode/><errorName/>...fields...</response>}.
 * Each method returns null for an empty reply and throws IOException for a malformed one.
 */
public class AccountReplyParser extends BaseXmlParser {

	public static ReplyInfo parseReplyInfo(String xmlStr) throws IOException {
		return fill(new ReplyInfo(), readElements(xmlStr));
	}

	public static AppCodeReply parseAppCodeReply(String xmlStr) throws IOException {
		return fill(new AppCodeReply(), readElements(xmlStr));
	}

	public static AppCodeSSO parseAppCodeSSO(String xmlStr) throws IOException {
		Map<String, String> elements = readElements(xmlStr);
		// fillSignon returns null only when the reply text was empty; the extra fields come from
		// the same map, so no second parse is needed.
		AppCodeSSO info = fillSignon(new AppCodeSSO(), elements);
		if (info != null) {
			info.setCode(elements.get("code"));
			// A customerid that is absent or not a whole number becomes 0 through toLong.
			info.setCustomerId(toLong(elements.get("customerid")));
		}
		return info;
	}

	public static SignonReplyInfo parseSignonReplyInfo(String xmlStr) throws IOException {
		return fillSignon(new SignonReplyInfo(), readElements(xmlStr));
	}

	public static CustomerInfo parseCustomerInfo(String xmlStr) throws IOException {
		Map<String, String> elements = readElements(xmlStr);
		CustomerInfo info = fill(new CustomerInfo(), elements);
		if (info != null) {
			info.setLoginName(elements.get("loginname"));
			info.setNickName(elements.get("nickname"));
			info.setMobilePhone(elements.get("mobilephone"));
			// Only the exact text 1 counts as verified; 0, true, an empty element or a missing one
			// all give false.
			info.setMobileVerified("1".equals(elements.get("mobileverified")));
		}
		return info;
	}

	public static PicList parsePicList(String xmlStr) throws IOException {
		return fill(new PicList(), readElements(xmlStr));
	}

	public static ContactInfo parseContactInfo(String xmlStr) throws IOException {
		return fill(new ContactInfo(), readElements(xmlStr));
	}

	/**
	 * Fills the same bean type in the same way as parseBlogBindStatus.
	 */
	public static BlogStatusReply parseBinderList(String xmlStr) throws IOException {
		return fill(new BlogStatusReply(), readElements(xmlStr));
	}

	public static BlogAccessInfo parseBlogAccessInfo(String xmlStr) throws IOException {
		return fill(new BlogAccessInfo(), readElements(xmlStr));
	}

	public static BillReply parseBillReply(String xmlStr) throws IOException {
		return fill(new BillReply(), readElements(xmlStr));
	}

	public static ChargeListReply parseChargeListReply(String xmlStr) throws IOException {
		return fill(new ChargeListReply(), readElements(xmlStr));
	}

	public static BalanceReply parseBalanceReply(String xmlStr) throws IOException {
		return fill(new BalanceReply(), readElements(xmlStr));
	}

	public static OrderPasswordStatus parseOrderPasswordStatus(String xmlStr) throws IOException {
		return fill(new OrderPasswordStatus(), readElements(xmlStr));
	}

	public static BillListReply parseBillListReply(String xmlStr) throws IOException {
		return fill(new BillListReply(), readElements(xmlStr));
	}

	public static BillDetailReply parseBillDetailReply(String xmlStr) throws IOException {
		return fill(new BillDetailReply(), readElements(xmlStr));
	}

	public static ConsumptionDetailReply parseConsumptionDetailReply(String xmlStr) throws IOException {
		return fill(new ConsumptionDetailReply(), readElements(xmlStr));
	}

	public static BlogStatusReply parseBlogBindStatus(String xmlStr) throws IOException {
		return fill(new BlogStatusReply(), readElements(xmlStr));
	}

	public static GetUriReply parseGetUriReply(String xmlStr) throws IOException {
		return fill(new GetUriReply(), readElements(xmlStr));
	}

	public static StringReply parseStringReply(String xmlStr) throws IOException {
		return fill(new StringReply(), readElements(xmlStr));
	}

	/**
	 * Sets reply and, when the reply names an error code, the error; null when there are no
	 * elements.
	 */
	static <T extends ReplyInfo> T fill(T info, Map<String, String> elements) {
		if (elements == null) {
			return null;
		}
		// A missing or non-numeric reply element reads as 0 through toLong; the int cast keeps the
		// low 32 bits of the parsed long.
		info.setReply((int) toLong(elements.get("reply")));
		info.setError(error(elements));
		return info;
	}

	/**
	 * The reply's error, or null when it names no error code.
	 */
	static ErrorInfo error(Map<String, String> elements) {
		String code = elements.get("errorcode");
		// readElements stores an empty element such as <errorCode/> as an empty string, so
		// emptiness is checked as well as absence.
		if (code == null || code.isEmpty()) {
			return null;
		}
		ErrorInfo error = new ErrorInfo();
		error.setErrorCode(elements.get("errorcode"));
		error.setErrorName(elements.get("errorname"));
		return error;
	}

	private static <T extends SignonReplyInfo> T fillSignon(T info, Map<String, String> elements) {
		// fill returns the object it was given, or null for an empty reply, so the token fields
		// are set only on a bean that already holds reply and error.
		if (fill(info, elements) != null) {
			info.setToken(elements.get("token"));
			info.setRefreshToken(elements.get("refreshtoken"));
			info.setTokenCreateTime(toLong(elements.get("tokencreatetime")));
			info.setTokenExpireTime(toLong(elements.get("tokenexpiretime")));
			info.setRefreshTokenExpiredTime(toLong(elements.get("refreshtokenexpiredtime")));
			return info;
		}
		return null;
	}

	static long toLong(String text) {
		try {
			// Long.parseLong throws NumberFormatException for null as well as for bad text, so one
			// catch covers both: null, empty, 12.5 and values beyond the long range all give 0,
			// while 42 gives 42.
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
