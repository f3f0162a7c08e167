/*
 * Robolectric tests that get each HiCloud service from HiCloudServiceFactory and call it against a
 * CloudServer on a local port; each test fills the server's portal and services parts before the
 * call. setUp swaps the https scheme in the client's scheme registry for a plain-socket factory
 * aimed at the server's port. tearDown registers the earlier scheme again, so the change is undone
 * after each test. Each test builds a HiSDKInfo with the server's domain and a token, and passes
 * parameters through map.
 */
package com.zalmevik.hitv.hicloud.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hitv.hicloud.bean.account.OAuthInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.message.HiMessage;
import com.zalmevik.hitv.hicloud.bean.recharge.PaymentInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.RechargeResult;
import com.zalmevik.hitv.hicloud.http.CustomHttpClient;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.service.ChcaService;
import com.zalmevik.hitv.hicloud.service.LauncherService;
import com.zalmevik.hitv.hicloud.service.OAuthService;
import com.zalmevik.hitv.hicloud.service.PartnerService;
import com.zalmevik.hitv.hicloud.service.RechargeService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HiCloudServiceFactoryTest {

	private CloudServer server;
	private SchemeRegistry schemes;
	private Scheme https;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer(0);
		// https calls go to the domain without its port (443): in this JVM they reach the stand-in's port, in plain.
		final int port = Integer.parseInt(server.domain().split(":")[1]);
		// The registry belongs to the client that CustomHttpClient.getHttpClient() returns.
		schemes = CustomHttpClient.getHttpClient().getConnectionManager().getSchemeRegistry();
		// register returns the scheme it replaced; it is kept in https for tearDown.
		https = schemes.register(new Scheme("https", 443, new PlainSocketFactory() {
			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
					throws IOException {
				// Keeps the resolved address but replaces port 443 with the server's port.
				return super.connectSocket(socket, new InetSocketAddress(remote.getAddress(), port), local, params);
			}
		}));
	}

	@After
	public void tearDown() {
		// Restores the earlier https scheme before the server stops, so later tests use the client
		// as it was.
		schemes.register(https);
		server.stop();
	}

	private HiSDKInfo info(String token) {
		// The domain comes from the running server; the token may be null, as the OAuth test
		// passes.
		HiSDKInfo info = new HiSDKInfo();
		info.setDomainName(server.domain());
		info.setToken(token);
		return info;
	}

	private static HashMap<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads arguments as key, value pairs: map("a", "1") gives {a=1}, map() gives an empty
		// map, and an odd count throws on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void nullInfoGivesNoService() {
		// The factories for these two return null for a null info, while the other two give a
		// service for a real info.
		assertNull(HiCloudServiceFactory.getLauncherService(null));
		assertNull(HiCloudServiceFactory.getRechargeService(null));
		assertNotNull(HiCloudServiceFactory.getHiCloudSNSService(info("t")));
		assertNotNull(HiCloudServiceFactory.getCloudStorageService(info("t")));
	}

	@Test
	public void launcherCatalogue() {
		server.portal.addCategory("cp1", "11", "Movies");
		server.portal.addCategory("cp1", "12", "Series");
		server.portal.addVideo("11", 501, "Harbour");
		server.portal.addVideo("11", 502, "Hills");
		LauncherService launcher = HiCloudServiceFactory.getLauncherService(info("t"));
		// With no parameters, the mixed list still names every category, Series among them.
		assertTrue(launcher.getMixedCategoryList(map()).contains("\"Series\""));
		// The arguments 1 and 5 return only the second category, Series, so the first argument
		// skips one entry of cp1.
		CategoryList categories = launcher.getCategoryListForSpecifiedCP("cp1", 1, 5);
		assertEquals(1, categories.getCategoryInfos().size());
		assertEquals("Series", categories.getCategoryInfos().get(0).getCategoryName());
		// The arguments 0 and 1 return one video, 501, the first one added to category 11, with
		// count 1.
		ContentList contents = launcher.getContentListForCategory("11", 0, 1);
		assertEquals(501, contents.getVideoInfos().get(0).getObjectId());
		assertEquals(1, contents.getCount());
		assertEquals("Hills", launcher.getVideoInfoById(502).getName());
		// An unknown id gives status 1 rather than null, the failure form several replies here
		// use.
		assertEquals("1", launcher.getVideoInfoById(999).getStatus());
	}

	@Test
	public void channelPortalListAndReport() {
		server.portal.addChannel("c1", "News");
		server.portal.addChannel("c2", "Sport");
		ChcaService chca = HiCloudServiceFactory.getChcaService(info("t"));
		// Ids are joined with *; c9 is unknown and c1 was not asked for, so only Sport comes back.
		String list = chca.getChannelListInfo(map("channelids", "c2*c9"));
		assertTrue(list.contains("Sport"));
		assertFalse(list.contains("News"));
		assertTrue(chca.reportChannelInfo(map("channelid", "c1", "duration", "60")).contains("\"resultCode\":\"0\""));
		// The server records each report's parameters, so the duration arrives as sent.
		assertEquals("60", server.portal.channelReports.get(0).get("duration"));
	}

	@Test
	public void adStrategyContentAndAuth() {
		server.portal.addAd("boot", "ad1", "Welcome");
		AdEngineService ads = HiCloudServiceFactory.getAdEngineService(info("t"));
		assertTrue(ads.getAdStrategy(map("position", "boot")).contains("\"ad1\""));
		assertTrue(ads.getAdContent(map("adId", "ad1")).contains("Welcome"));
		// This call takes a query string instead of a map; ad2 was never added, so it is not
		// authorized.
		assertTrue(ads.getAdAuthResultInfo("adId=ad1").isAuthorized());
		assertFalse(ads.getAdAuthResultInfo("adId=ad2").isAuthorized());
	}

	@Test
	public void serviceDomainList() {
		server.services.addDomain("album", "127.0.0.1:8001");
		server.services.addDomain("album", "127.0.0.1:8002");
		// Domains come back in the order they were added.
		assertEquals(Arrays.asList("127.0.0.1:8001", "127.0.0.1:8002"),
				HiCloudServiceFactory.getBaspService(info("t")).getAppServiceDomainList("album").getDomainNames());
		// An app with no domains gives status 1.
		assertEquals("1", HiCloudServiceFactory.getBaspService(info("t")).getAppServiceDomainList("mail").getStatus());
	}

	@Test
	public void messagesLeaveOutTheReceivedOnes() {
		server.services.addMessage("m1", "push", "Hello");
		server.services.addMessage("m2", "push", "Again");
		HiMessage received = new HiMessage();
		received.setId("m1");
		received.setChannel("push");
		// m1 is listed as already received on channel push, so only m2's text comes back.
		String reply = HiCloudServiceFactory.getMessageService(info("t")).getMessage(10, 1, Arrays.asList(received));
		assertTrue(reply.contains("Again"));
		assertFalse(reply.contains("Hello"));
	}

	@Test
	public void oauthGrantAndRefresh() {
		server.services.addClient("tv");
		// The token is null here; the grant itself supplies the tokens.
		OAuthService oauth = HiCloudServiceFactory.getOautAuthService(info(null));
		OAuthInfo granted = oauth.grantClient(map("client_id", "tv", "client_secret", "s"));
		assertEquals(0, granted.getReply());
		OAuthInfo refreshed = oauth.refreshToken(map("refresh_token", granted.getRefreshToken()));
		// Refreshing issues a new access token and uses up the refresh token, so sending it again
		// gives invalid_grant.
		assertNotEquals(granted.getAccessToken(), refreshed.getAccessToken());
		assertEquals("invalid_grant", oauth.refreshToken(map("refresh_token", granted.getRefreshToken())).getError().getErrorCode());
		// An unknown client gets reply 1 instead of 0.
		assertEquals(1, oauth.grantClient(map("client_id", "radio", "client_secret", "s")).getReply());
	}

	@Test
	public void partnerAppKey() {
		server.services.addPartner("p1", "KEY1");
		PartnerService partner = HiCloudServiceFactory.getPartnerService(info("t"));
		assertEquals("KEY1", partner.getAppKey(map("partnerCode", "p1")).getResult());
		BasicStringReply unknown = partner.getAppKey(map("partnerCode", "p2"));
		// An unknown partner code gives status 1 along with an error code.
		assertEquals("1", unknown.getStatus());
		assertNotNull(unknown.getErrorInfo().getErrorCode());
	}

	@Test
	public void rechargeConfigAndUnpaidRecharge() {
		// The 50000 here is what getMaxAmount returns below.
		server.services.setRechargeConfig(100, 50000, "2", "3");
		RechargeService recharge = HiCloudServiceFactory.getRechargeService(info("t"));
		PaymentInfo config = recharge.getRechargeConfig();
		assertEquals(50000, config.getMaxAmount());
		assertEquals(Arrays.asList("2", "3"), config.getPayChannels());
		RechargeResult result = recharge.rechargeByChinaTvPay(map("amount", "1000"));
		assertEquals("0", result.getStatus());
		assertNotNull(result.getOrderId());
		// An order is created but not yet paid.
		assertFalse(result.isPaid());
		// 60000 is over the 50000 maximum, so the status is 1.
		assertEquals("1", recharge.rechargeByChinaTvPay(map("amount", "60000")).getStatus());
	}

	@Test
	public void programSearch() {
		server.services.addProgram("Evening News");
		server.services.addProgram("Morning Show");
		// The search matches the keyword within program names.
		String reply = HiCloudServiceFactory.getSsService(info("t")).spSearch(map("keyword", "News"));
		assertTrue(reply.contains("Evening News"));
		assertFalse(reply.contains("Morning"));
	}
}
