/*
 * Tests the account, upgrade and usage-log services against a CloudServer built anew for each
 * test, with the user anna added to its account part. Account calls chain together: appAuthSSO
 * with this device's id yields a code, signon takes that code with the device id, name and
 * password, and the token it returns drives the customer-info, refresh and logout calls. The
 * device id comes from DeviceConfig for the Robolectric application, so sign-on and the SSO helper
 * send the same id.
 */
package com.zalmevik.hitv.hicloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CloudAccount;
import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HiCloudServicesTest {

	private CloudServer server;
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer(0);
		server.account.addUser("anna", "secret", "Anna", "13800000000");
		deviceId = DeviceConfig.getDeviceId(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private HiSDKInfo info(String token) {
		HiSDKInfo info = new HiSDKInfo();
		info.setDomainName(server.domain());
		info.setToken(token);
		return info;
	}

	private HiCloudAccountService account() {
		// No token is set on this info; account calls that need one take it as an argument.
		return HiCloudAccountService.getService(info(null));
	}

	private AppCodeSSO appAuthSSO() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("appKey", "key");
		params.put("appSecret", "secret");
		return account().appAuthSSO(params);
	}

	private SignonReplyInfo signon(String password) {
		// A fresh SSO code is fetched for every sign-on attempt.
		return account().signon(appAuthSSO().getCode(), deviceId, "anna", password);
	}

	@Test
	public void signOnWithPasswordThenSsoAppAuthFindsTheUser() {
		AppCodeSSO anonymous = appAuthSSO();
		assertEquals(0, anonymous.getReply());
		assertNotNull(anonymous.getCode());

		SignonReplyInfo signon = signon("secret");
		assertEquals(0, signon.getReply());
		assertNotNull(signon.getToken());
		// The expire time is exactly the server's TOKEN_LIFE.
		assertEquals(CloudAccount.TOKEN_LIFE, signon.getTokenExpireTime());

		// After the password sign-on from the same device id, appAuthSSO answers 2 instead of 0
		// and returns that sign-on's token and a positive customer id.
		AppCodeSSO sso = appAuthSSO();
		assertEquals(2, sso.getReply());
		assertEquals(signon.getToken(), sso.getToken());
		assertTrue(sso.getCustomerId() > 0);
	}

	@Test
	public void customerInfoTokenRefreshAndLogoutFollowTheToken() {
		SignonReplyInfo signon = signon("secret");
		CustomerInfo customer = account().getCustomerInfo(signon.getToken());
		assertEquals("anna", customer.getLoginName());
		assertEquals("Anna", customer.getNickName());
		assertTrue(customer.isMobileVerified());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("refreshToken", signon.getRefreshToken());
		// Refreshing gives a new token and makes the old one overdue, which getCustomerInfo then
		// reports as TOKEN_OVERDUE.
		SignonReplyInfo refreshed = account().refreshToken2(params);
		assertEquals(0, refreshed.getReply());
		assertNotEquals(signon.getToken(), refreshed.getToken());
		assertEquals(CloudAccount.TOKEN_OVERDUE, account().getCustomerInfo(signon.getToken()).getError().getErrorCode());

		// After logout the device's SSO call is back to reply 0, as before any sign-on.
		assertEquals(0, account().logout(refreshed.getToken(), deviceId).getReply());
		assertEquals(0, appAuthSSO().getReply());
	}

	@Test
	public void serverErrorReplyReachesTheCallerAsTheReplyError() {
		// A wrong password gives reply 1, and the server's WRONG_SIGNON code arrives in getError.
		SignonReplyInfo reply = signon("wrong");
		assertEquals(1, reply.getReply());
		assertEquals(CloudAccount.WRONG_SIGNON, reply.getError().getErrorCode());
	}

	@Test
	public void appUpgradeCheckOffersOnlyANewerVersion() {
		server.upgrade.putVersion("com.zalmevik.jxj.tv", 5, "1.5", "fixes", "http://127.0.0.1/app.apk", 1234, false);
		// The installed version "3" is below the server's 5, so updateFlag is 1 and the reply
		// carries version 5's name and size. With "5" installed the flag is 0, so an equal version
		// is not offered.
		AppUpgradeReply newer = UpgradeService.getService(info("t")).checkAppUpgrade("com.zalmevik.jxj.tv", "3", "CHN", "0");
		assertEquals(1, newer.getUpdateFlag());
		assertEquals(5, newer.getVersionCode());
		assertEquals("1.5", newer.getVersionName());
		assertEquals(1234, newer.getSize());
		assertEquals(0, UpgradeService.getService(info("t")).checkAppUpgrade("com.zalmevik.jxj.tv", "5", "CHN", "0").getUpdateFlag());
	}

	@Test
	public void usageLogStrategyTerminalAndExceptionReports() throws Exception {
		HiCloudPsLogService service = HiCloudPsLogService.getService(info("t"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "4");
		params.put("policyFlag", "2");
		AppStrategyInfoList strategy = service.getAppStrategyInfoList(params);
		assertEquals("0", strategy.getResultCode());
		assertEquals("1", strategy.getLogVersion());
		assertEquals(2, strategy.getMsgInfoList().get(1).getMsgType());

		params = new HashMap<String, String>();
		params.put("msgId", "31");
		params.put("logVersion", "0");
		params.put("logContent", "log");
		// The terminal report is sent with logVersion 0 and gets logUpdate "1" back; the strategy
		// above reported log version "1".
		ReportLogInfo terminal = service.reportTerminal(params);
		assertEquals("0", terminal.getStatus());
		assertEquals("1", terminal.getLogUpdate());

		// The exception report reuses the terminal parameters and adds a file name and a checksum.
		params.put("fileName", "crash.log");
		// md5Sum is the MD5 of the UTF-8 bytes of logContent "log" as 32 lowercase hex digits;
		// %032x keeps the leading zeros that BigInteger alone would drop.
		params.put("md5Sum", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("log".getBytes("UTF-8")))));
		assertEquals("0", service.reportException(params).getStatus());
	}
}
