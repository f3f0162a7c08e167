/*
 * Exercises AppStoreService end to end against a new CloudServer for each test, created with port
 * 0 and stopped afterwards. Every call goes through the service obtained from a HiSDKInfo carrying
 * that server's domain and a fixed token, and the tests read the parsed reply beans. Some tests
 * change the server's appStore state directly (commentsAllowed, paymentPassword) or read its
 * recorded reports to see what reached it. The order test swaps the https scheme of the shared
 * HTTP client for the length of one call and then puts the old one back.
 */
package com.zalmevik.hitv.hicloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.CommonResultReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PrizeDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.RecommendedListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.ServiceListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.DeviceInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.LinkType;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.StartParam;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import com.zalmevik.hitv.hicloud.http.CustomHttpClient;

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

import stubs.CloudAppStore;
import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreServiceTest {

	private CloudServer server;
	private HiSDKInfo info;
	private AppStoreService store;

	@Before
	public void setUp() throws Exception {
		// Port 0 leaves the choice of port to the server; the order test later reads the port back
		// by splitting domain() on the colon.
		server = new CloudServer(0);
		info = new HiSDKInfo();
		info.setDomainName(server.domain());
		info.setToken("token1");
		store = AppStoreService.getService(info);
	}

	@After
	public void tearDown() {
		// Both the appStore part and the server are stopped, since setUp builds a new CloudServer
		// for the next test.
		server.appStore.stop();
		server.stop();
	}

	/**
	 * Builds a map from alternating keys and values. For example,
	 * params("offset","1","expected_count","1") gives {offset=1, expected_count=1}. An odd count
	 * throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
	 * value.
	 */
	private static HashMap<String, String> params(String... pairs) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	@Test
	public void appListsCarryLinksAndPages() {
		// An upper-case keyword still returns Chess Master first, so the search is checked not to
		// depend on case.
		assertEquals("Chess Master", store.getSearchResults(params("keyword", "CHESS")).getList().get(0).getName());
		AppListReply games = store.getAppCategoryContent(params("categoryid", "1"));
		assertEquals(2, games.getTotalCount());
		// Category 1's reply carries its links in order, Entertainment before Games, alongside the
		// two apps.
		assertEquals("Entertainment", games.getLinks().get(0).getName());
		assertEquals("Games", games.getLinks().get(1).getName());
		assertEquals(LinkType.ALBUM, store.getAlbumContent(params("topicid", "10")).getLinks().get(0).getType());
		// A page of one item starting at offset 1 holds the karaoke app, while totalCount still
		// reports all 2 recommended apps.
		AppListReply page = store.getRecommendedApps(params("offset", "1", "expected_count", "1"));
		assertEquals(2, page.getTotalCount());
		assertEquals("com.example.karaoke", page.getList().get(0).getPackageName());
		// Hot ranking from offset 0 with one item and the "download" list argument puts the app
		// with id 2 first.
		assertEquals(2L, store.getHotRankingApps(0, 1, Arrays.asList("download")).getList().get(0).getId());
		AppInfo installed = new AppInfo();
		installed.setPackageName("com.example.frame");
		installed.setVersionCode(5);
		// The installed frame app at version code 5 is offered the upgrade with version code 20.
		assertEquals(20, store.getAppUpgradeInfo(Arrays.asList(installed)).getList().get(0).getVersionCode());
		AppInfo latest = store.getAppLatestVersions(params("packagename", "com.example.chess")).getList().get(0);
		assertEquals("1.2", latest.getVersion());
		assertEquals(12, latest.getVersionCode());
		// The price of 600 matches the one getAppDetailInfo gives for appid 3, Karaoke Night, in
		// detailDescriptionsAndErrors.
		assertEquals(600L, store.getAppInfoByPackageName(params("packagename", "com.example.karaoke")).getList().get(0)
				.getPrice());
	}

	@Test
	public void categoriesAndTopics() {
		// Index 1 is Tools, so the categories keep the server's order.
		assertEquals("Tools", store.getAppCategories(params()).getList().get(1).getCategoryName());
		assertEquals(2, store.getNaviCategories(1).getTotalCount());
		assertEquals(2, store.getAlbumList(params()).getList().get(0).getAppCount());
		// The amount comes back as the string "2" in result, the same count as the totalCount of
		// category 1's content above.
		assertEquals("2", store.getAppCategoryContentAmount(params("categoryid", "1")).getResult());
	}

	@Test
	public void detailDescriptionsAndErrors() {
		AppDetailReply detail = store.getAppDetailInfo(params("appid", "3"));
		// Status "0" comes with data; the unknown appid below gets status "1", an error code and
		// null data.
		assertEquals("0", detail.getStatus());
		assertEquals("Karaoke Night", detail.getData().getName());
		assertEquals(600L, detail.getData().getPrice());
		// Two package names are joined by * in one packagename value; entry 1 is the description
		// of com.example.frame, the second name given.
		assertEquals("Photo Frame by Lens Co", store.getAppDescription(params("packagename",
				"com.example.chess*com.example.frame")).getList().get(1).getDescription());
		AppDetailReply unknown = store.getAppDetailInfo(params("appid", "99"));
		assertEquals("1", unknown.getStatus());
		assertEquals(CloudAppStore.UNKNOWN_ITEM, unknown.getErrorInfo().getErrorCode());
		assertNull(unknown.getData());
	}

	@Test
	public void commentsAndGrades() {
		assertEquals("Great game", store.getAppComments(params("appid", "1")).getList().get(0).getCommentContent());
		// The comment succeeds and the count for app 1 goes to 2, so the seeded data holds one
		// comment already.
		assertEquals("0", store.commentApp(params("appid", "1", "commentcontent", "Fun", "createdby", "bo")).getResult());
		assertEquals(2, store.getAppComments(params("appid", "1")).getTotalCount());
		assertEquals("0", store.gradeApp(params("appid", "1", "grade", "4")).getResult());
		assertEquals("4", store.getCustomerGrade(params("appid", "1")).getResult());
		// Switching comments off on the server shows both in the settings reply and as a refused
		// comment with NOT_ALLOWED.
		server.appStore.commentsAllowed = false;
		assertFalse(store.getAppStoreSettings().isCanComment());
		CommonResultReply refused = store.commentApp(params("appid", "1", "commentcontent", "Again"));
		assertEquals("1", refused.getResult());
		assertEquals(CloudAppStore.NOT_ALLOWED, refused.getErrorInfo().getErrorCode());
	}

	@Test
	public void reportsReachTheServer() {
		// The id list "1","3" is sent joined by *, which the server's record shows as
		// reportop=1*3.
		assertEquals("0", store.reportApp(1, Arrays.asList("1", "3"), "1.2", "12", "com.example.chess").getResult());
		DeviceInfo device = new DeviceInfo();
		device.setDeviceId("dev42");
		assertEquals("0", store.reportDeviceInfo(device).getResult());
		assertEquals("0", store.reportInstallResult(params("pkname", "com.example.chess", "op", "install")).getResult());
		// The text of all recorded reports serves both as the haystack and as the failure message.
		String reports = server.appStore.reports.toString();
		assertTrue(reports, reports.contains("reportop=1*3"));
		// The recorded reports hold dev42 both as a JSON deviceid field and as a dev_id parameter.
		assertTrue(reports, reports.contains("\"deviceid\":\"dev42\"") && reports.contains("dev_id=dev42"));
		assertTrue(reports, reports.contains("GetOperationOfAppFromWeb {op=install"));
	}

	@Test
	public void orderStaysUnpaidAndPaymentPasswordIsRefusedUntilSet() throws Exception {
		// the order goes over https to the SDK's own host (src/test/resources/hosts: loopback); in this
		// JVM port 443 reaches the stand-in's port, in plain
		final int port = Integer.parseInt(server.domain().split(":")[1]);
		// The registry belongs to the shared client from CustomHttpClient, so the replacement
		// applies to every request that client makes until it is undone.
		SchemeRegistry schemes = CustomHttpClient.getHttpClient().getConnectionManager().getSchemeRegistry();
		// register returns the https scheme it replaces, which is kept so the finally block can
		// restore it.
		Scheme https = schemes.register(new Scheme("https", 443, new PlainSocketFactory() {
			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
					throws IOException {
				// Every https connection goes to the same address but on the server's plain port
				// instead of 443.
				return super.connectSocket(socket, new InetSocketAddress(remote.getAddress(), port), local, params);
			}
		}));
		try {
			CommonResultReply order = store.orderApp(params("appid", "3"));
			assertEquals("1", order.getStatus());
			assertEquals(CloudAppStore.UNPAID, order.getErrorInfo().getErrorCode());
		} finally {
			// The replaced scheme goes back even if an assertion fails, because the shared client
			// is used by the later tests.
			schemes.register(https);
		}
		// Before the server has a payment password, the check is refused with REFUSED.
		CommonResultReply refused = store.checkPaymentPassword(params("password", "2468"));
		assertEquals("1", refused.getResult());
		assertEquals(CloudAppStore.REFUSED, refused.getErrorInfo().getErrorCode());
		server.appStore.paymentPassword = "2468";
		HashMap<String, String> again = params("password", "2468");
		assertEquals("0", store.checkPaymentPassword(again).getResult());
		// checkPaymentPassword rewrites the password entry in the caller's map, so the map held in
		// again no longer contains the plain 2468 after the call.
		assertFalse("2468".equals(again.get("password")));
	}

	@Test
	public void settingsPicturesHotWordsGenresPartners() {
		// Comments are allowed by default, which commentsAndGrades relies on before switching them
		// off.
		assertTrue(store.getAppStoreSettings().isCanComment());
		assertEquals("welcome", store.getStartupPictures().getList().get(0).getPictureName());
		assertEquals(Arrays.asList("chess", "karaoke"), store.getHotWords(params()).getList());
		assertEquals("Music", store.getGenres(params()).getList().get(1).getGenreName());
		assertEquals("Example Store", store.getPartners(params()).getList().get(0).getPartnerName());
	}

	@Test
	public void recommendedItemsAndServiceList() {
		assertEquals(2, store.getRecommendedList(params()).getTotalCount());
		// Only the music column's items come back: a single item whose start parameter names the
		// activity class and one key value.
		RecommendedListReply music = store.getColumnRecommendedList("music");
		assertEquals(1, music.getList().size());
		StartParam start = music.getList().get(0).getStartParam();
		assertEquals("com.example.karaoke.MainActivity", start.getClassName());
		// The value "3" is the same as Karaoke Night's appid in detailDescriptionsAndErrors.
		assertEquals("3", start.getStartKeyValue().get(0).getValue());
		ServiceListReply services = store.getServiceList();
		assertEquals("0", services.getStatus());
		// Action URLs end with action=<name>; only GetAppDetailInfo is checked.
		assertTrue(services.getActions().get("GetAppDetailInfo").endsWith("action=GetAppDetailInfo"));
	}

	@Test
	public void activitiesCreditsPrizesAndAddresses() throws Exception {
		// These calls take their own HiSDKInfo, pointed at the app store's https domain instead of
		// server.domain(), with no token set.
		HiSDKInfo api = new HiSDKInfo();
		api.setDomainName(server.appStore.httpsDomain());
		assertEquals("Spring quiz", store.getActivityList(api).getList().get(0).getActivityName());
		assertEquals("Spring quiz is on", store.getActivityRemind(api).getList().get(0).getPrompt());
		assertTrue(store.getActivityConfig(api).isActivityOn());
		assertEquals(300L, store.getUserCreditsInfo(api).getLeftCredits());
		assertEquals("Anna", store.getCreditsRank(api).getUserNickName());
		assertEquals("install", store.getCreditsRule(api).getCreditsRuleList().get(0).getCreditsTaskName());
		assertEquals("TV", store.getPrizeInfoList(api, 0, 10).getPrizeInfoList().get(1).getPrizeName());
		PrizeDetailReply mug = store.getPrizeDetail(api, "p1", 1);
		assertEquals(100, mug.getPrizeInfo().getCredits());
		assertEquals(1, mug.getAllowExchange());
		AddressInfoReply home = store.getDefaultAddress(api);
		assertEquals("Hangzhou", home.getCity());
		// Exchanging p1 succeeds and p2 is refused; credits then fall from 300 to 200, a drop
		// equal to the 100 credits p1 costs.
		assertEquals("0", store.exchangePrize(api, home, "p1").getResult());
		assertEquals("1", store.exchangePrize(api, home, "p2").getResult());
		assertEquals(200L, store.getUserCreditsInfo(api).getLeftCredits());
		assertEquals("Mug", store.getHistoryPrize(api).getHistoryPrizeList().get(0).getPrizeName());
		assertEquals("0", store.confirmAddressInfo(api, home, "p1").getResult());
		// The city is changed on the same reply bean and saved, and the address list then shows
		// Ningbo, so the bean's current fields are what gets sent.
		home.setCity("Ningbo");
		assertEquals("0", store.saveAddressInfo(api, home).getResult());
		assertEquals("Ningbo", store.getAddressInfoList(api).getAddressList().get(0).getCity());
	}
}
