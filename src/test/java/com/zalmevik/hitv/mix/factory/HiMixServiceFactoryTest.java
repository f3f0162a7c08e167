/*
 * Tests HiMixUserService and HiMixSnsService, as built by HiMixServiceFactory, against a MixServer
 * seeded from stubs/mix-seed.json. setUp points both services at the server's domain with version
 * "1.0". login() gets an SMS password and then a TokenAll, whose mix and bs tokens every sns call
 * carries. Replies come back as raw JSON strings: data() unwraps them through a Gson Response<T>,
 * MixParseUtils parses moments, and JsonUtil checks validity or extracts error codes. Each test
 * gets a new server, so changes made in one test never reach another.
 */
package com.zalmevik.hitv.mix.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.mix.bean.ErrorInfo;
import com.zalmevik.hitv.mix.bean.Password;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.bean.database.ApplyTome;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.GroupMemberHide;
import com.zalmevik.hitv.mix.bean.database.Like;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PictureUrl;
import com.zalmevik.hitv.mix.bean.database.UuidString;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.service.HiMixUserService;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.MixServer;

@RunWith(RobolectricTestRunner.class)
public class HiMixServiceFactoryTest {
	/**
	 * Sent as the appKey for password requests, logins and SSO calls.
	 */
	private static final String KEY = "YOUR_APP_KEY";
	private MixServer server;
	private HiMixUserService user;
	private HiMixSnsService sns;

	/** The lists the data managers read from a reply's data (their Gson targets). */
	static class Lists {
		List<GroupMember> groupMembers;
		List<GroupMemberHide> groups;
		List<ApplyTome> applytome;
	}

	@Before
	public void setUp() throws Exception {
		server = new MixServer("stubs/mix-seed.json");
		HiMixSDKInfo info = new HiMixSDKInfo();
		// Both services must point at this server's domain before any call is made.
		info.setDomainName(server.domain());
		info.setVersion("1.0");
		user = HiMixServiceFactory.getMixUserService(info);
		sns = HiMixServiceFactory.getMixSnsService(info);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static <T> T data(String json, Class<T> type) {
		// TypeToken.getParameterized builds the type Response<type>, so Gson reads the reply's
		// data as T. Malformed JSON throws JsonSyntaxException.
		Response<T> r = new Gson().fromJson(json, TypeToken.getParameterized(Response.class, type).getType());
		return r.getData();
	}

	/** Phone login of a new TV: the SMS password, then login with it. */
	private TokenAll login(String phone) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("appKey", KEY);
		// Every login uses the same device id, so tokens from different logins differ only by
		// phone number.
		p.put("deviceId", "003000000001");
		p.put("appSecret", "YOUR_APP_SECRET");
		p.put("mobileNum", phone);
		// The password request passes "0" here; the SSO test passes the SSO user's id in this
		// position instead.
		p.put("tempPasswd", data(user.getUserPassword(KEY, phone, "0"), Password.class).getPassword());
		return data(user.userLogin(p), TokenAll.class);
	}

	private static String mix(TokenAll t) {
		return t.getToken().getMix().getValue();
	}

	private static String bs(TokenAll t) {
		return t.getToken().getBs().getValue();
	}

	private List<Moment> moments(TokenAll t, String endTime) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userId", t.getUserId());
		// Asks for up to 512 moments from offset 0, newest first. An empty endTime means no upper
		// bound, which gives the order 5003, 5002, 5001.
		p.put("maxCount", "512");
		p.put("offset", "0");
		p.put("endTime", endTime);
		p.put("mixToken", mix(t));
		p.put("bsToken", bs(t));
		p.put("orderby", "createddatebyesc");
		// parseMoments returns null when there are no moments, which momentsOfAUserAndNone
		// asserts.
		return MixParseUtils.parseMoments(sns.getAllMoments(p));
	}

	private static List<String> ids(List<Moment> moments) {
		List<String> ids = new ArrayList<String>();
		for (Moment m : moments) {
			ids.add(m.getIdFromServer());
		}
		return ids;
	}

	private List<GroupMember> members(TokenAll t) {
		List<GroupMember> list = data(sns.getAllMembers(t.getUserId(), mix(t), bs(t)), Lists.class).groupMembers;
		// Sorted by GroupMember's own ordering so that tests can index members by position; the
		// tests expect 1001, 1002, 1003 in that order.
		Collections.sort(list);
		return list;
	}

	private List<String> memberIds(TokenAll t) {
		List<String> ids = new ArrayList<String>();
		for (GroupMember m : members(t)) {
			ids.add(m.getUserId());
		}
		return ids;
	}

	@Test
	public void phoneLoginWithSmsPassword() {
		Password pass = data(user.getUserPassword(KEY, "13800000002", "0"), Password.class);
		// The SMS password has 6 characters.
		assertEquals(6, pass.getPassword().length());
		TokenAll t = login("13800000002");
		assertEquals("1002", t.getUserId());
		// A seeded phone logs in with the flag "both", while an unknown phone (13900000001) gets
		// "tvlogin".
		assertEquals("both", t.getLoginFlag());
		assertTrue(mix(t).length() > 0 && bs(t).length() > 0);
		assertTrue(Long.parseLong(t.getToken().getBs().getTokenCreateTime()) > 0);

		assertEquals("tvlogin", login("13900000001").getLoginFlag());
		HashMap<String, String> wrong = new HashMap<String, String>();
		wrong.put("mobileNum", "13800000002");
		// A login with a wrong temporary password is answered with error code 216003.
		wrong.put("tempPasswd", "000000x");
		assertEquals("216003", data(user.userLogin(wrong), TokenAll.class).getErrorCode());
	}

	@Test
	public void ssoUserVerifiesPhoneWithCode() {
		// Exchanges the cloud bs token for a mix user id; the phone password is then requested for
		// that id.
		TokenAll sso = data(user.ssoUserLogin(KEY, "bs-of-a-cloud-user", "get"), TokenAll.class);
		String code = data(user.getUserPassword(KEY, "13900000002", sso.getUserId()), Password.class).getPassword();
		// A wrong verification code returns 216016, while the correct one returns no error and the
		// same user id. A later phone login with that number also maps to this user.
		assertEquals("216016", data(user.ssoMobileVerfiedLogin(KEY, "bs-of-a-cloud-user", "x"), TokenAll.class).getErrorCode());
		TokenAll verified = data(user.ssoMobileVerfiedLogin(KEY, "bs-of-a-cloud-user", code), TokenAll.class);
		assertNull(verified.getErrorCode());
		assertEquals(sso.getUserId(), verified.getUserId());
		assertEquals(sso.getUserId(), login("13900000002").getUserId());
	}

	@Test
	public void ssoTokenByBsToken() {
		TokenAll t = login("13800000001");
		// Logging in again with the bs token gives the same user a new mix token, and that new
		// token works for sns calls.
		TokenAll again = data(user.ssoUserLogin(KEY, bs(t), "get"), TokenAll.class);
		assertEquals("1001", again.getUserId());
		assertNotEquals(mix(t), mix(again));
		assertTrue(JsonUtil.isReponseValid(sns.getAllMembers("1001", mix(again), bs(again))));
	}

	@Test
	public void qrLoginUuidAndItsStatus() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("appKey", KEY);
		p.put("appSecret", "YOUR_APP_SECRET");
		p.put("deviceId", "003000000001");
		p.put("sdkVersion", "1.0");
		String uuid = data(sns.getUuid(p), UuidString.class).getUuid();
		// Before a scan the reply is valid but carries no user id. After server.scan the same uuid
		// yields 1003's tokens, and a third poll returns 500.
		String waiting = sns.getLoginInfo(uuid);
		assertTrue(JsonUtil.isReponseValid(waiting));
		assertNull(data(waiting, TokenAll.class).getUserId());
		server.scan(uuid, "1003");
		TokenAll t = data(sns.getLoginInfo(uuid), TokenAll.class);
		assertEquals("1003", t.getUserId());
		assertTrue(JsonUtil.isReponseValid(sns.getAllMembers("1003", mix(t), bs(t))));
		assertEquals("500", JsonUtil.getErrorCode(sns.getLoginInfo(uuid)));
	}

	@Test
	public void pollingSinceATime() {
		TokenAll t = login("13800000001");
		// Polling since "0" lists each api with its lastModified time. momentsupdate is absent
		// until something changes after the first poll.
		JsonObject first = JsonParser.parseString(sns.getPollingTime("1001", "0", mix(t), bs(t))).getAsJsonObject()
				.getAsJsonObject("data");
		HashMap<String, String> apis = new HashMap<String, String>();
		for (JsonElement r : first.getAsJsonArray("pollingResult")) {
			apis.put(r.getAsJsonObject().get("api").getAsString(), r.getAsJsonObject().get("lastModified").getAsString());
		}
		assertEquals("1400200000000", apis.get("momentsnew"));
		assertTrue(apis.containsKey("members") && apis.containsKey("applies") && !apis.containsKey("momentsupdate"));

		// The returned lastupdateddate becomes the next "since". Mum's like on 5003 then makes
		// momentsupdate the only entry in the result.
		String since = first.get("lastupdateddate").getAsString();
		TokenAll mum = login("13800000002");
		sns.setLikeForOneMoment("1002", "5003", mix(mum), bs(mum));
		String next = sns.getPollingTime("1001", since, mix(t), bs(t));
		JsonObject rec = JsonParser.parseString(next).getAsJsonObject().getAsJsonObject("data")
				.getAsJsonArray("pollingResult").get(0).getAsJsonObject();
		assertEquals("momentsupdate", rec.get("api").getAsString());
		assertEquals(1, JsonParser.parseString(next).getAsJsonObject().getAsJsonObject("data")
				.getAsJsonArray("pollingResult").size());
	}

	@Test
	public void momentsOfAUserAndNone() {
		TokenAll t = login("13800000001");
		List<Moment> list = moments(t, "");
		assertEquals(Arrays.asList("5003", "5002", "5001"), ids(list));
		// Index 2 is 5001, the oldest moment in the newest-first list.
		Moment park = list.get(2);
		assertEquals(0, park.getMomentType());
		assertEquals("Beijing", park.getLocation().getResult().getAddressComponent().getCity());
		assertEquals("1002", park.getLikes().get(0).getUserid());
		assertEquals("1002", park.getComments().get(0).getCommentfrom());
		PictureUrl pic = park.getPictureurl().toPictureLists().get(0);
		assertEquals("http://" + server.domain() + "/pictures/p1.jpg", pic.getUrl());
		assertTrue(pic.getsUrl().endsWith("p1_s.jpg"));
		assertTrue(list.get(1).getLikes().isEmpty());

		// An endTime of 1400200000001 returns no moments, so the parsed result is null. User 1006
		// has no moments either.
		assertNull(moments(t, "1400200000001"));
		assertNull(moments(login("13800000006"), ""));
	}

	@Test
	public void likeAMoment() {
		TokenAll t = login("13800000001");
		// Dad's like on 5001 is added after Mum's existing one. Liking the same moment a second
		// time returns 310.
		assertTrue(JsonUtil.isReponseValid(sns.setLikeForOneMoment("1001", "5001", mix(t), bs(t))));
		List<String> likers = new ArrayList<String>();
		for (Like l : moments(t, "").get(2).getLikes()) {
			likers.add(l.getUserid());
		}
		assertEquals(Arrays.asList("1002", "1001"), likers);
		assertEquals("310", JsonUtil.getErrorCode(sns.setLikeForOneMoment("1001", "5001", mix(t), bs(t))));
	}

	@Test
	public void deleteAMoment() {
		TokenAll t = login("13800000001");
		// Deleting with 1001's token removes 5002. Mum's token gets 403 when she tries to delete
		// 5003.
		assertTrue(JsonUtil.isReponseValid(sns.deleteMoments("1001", "5002", mix(t), bs(t))));
		assertEquals(Arrays.asList("5003", "5001"), ids(moments(t, "")));
		TokenAll mum = login("13800000002");
		assertEquals("403", JsonUtil.getErrorCode(sns.deleteMoments("1002", "5003", mix(mum), bs(mum))));
	}

	@Test
	public void groupMembersAndProfile() {
		TokenAll t = login("13800000002");
		List<GroupMember> list = members(t);
		assertEquals(Arrays.asList("1001", "1002", "1003"), memberIds(t));
		assertEquals("Dad", list.get(0).getNickName());
		assertTrue(list.get(2).getIsMember());
		// The comma-separated ids come back in the order asked: 1004 (Uncle, not a member) first,
		// then 1001 with its phone number.
		List<GroupMemberHide> info = data(sns.getTargetUserInfo("1002", "1004,1001", mix(t), bs(t)), Lists.class).groups;
		assertEquals("Uncle", info.get(0).getNickName());
		assertFalse(info.get(0).getIsMember());
		assertEquals("13800000001", info.get(1).getPhoneNumber());
	}

	@Test
	public void changeNicknameAndNoteName() {
		TokenAll t = login("13800000001");
		// After sorting, positions 0, 1 and 2 are 1001, 1002 and 1003; 1003 keeps its seeded note
		// name Granny. A blank note name is answered with 600.
		assertTrue(JsonUtil.isReponseValid(sns.modifyTVNickName("1001", "Papa", mix(t), bs(t))));
		assertTrue(JsonUtil.isReponseValid(sns.modifyNoteName("1001", "1002", "Honey", mix(t), bs(t))));
		List<GroupMember> list = members(t);
		assertEquals("Papa", list.get(0).getNickName());
		assertEquals("Honey", list.get(1).getNoteName());
		assertEquals("Granny", list.get(2).getNoteName());
		assertEquals("600", JsonUtil.getErrorCode(sns.modifyNoteName("1001", "1002", " ", mix(t), bs(t))));
	}

	@Test
	public void inviteByPhone() {
		TokenAll t = login("13800000001");
		// Inviting 13800000006 succeeds. That user, 1006, then sees an "invite" from 1001, and
		// accepting it adds 1006 to 1001's family.
		ErrorInfo ok = data(sns.inviteNewMember("1001", "13800000006", "Join us", mix(t), bs(t)), ErrorInfo.class);
		assertNull(ok.getErrorCode());
		TokenAll friend = login("13800000006");
		ApplyTome invite = data(sns.getAllApply("1006", 0, mix(friend), bs(friend)), Lists.class).applytome.get(0);
		assertEquals("1001", invite.getUserId());
		assertEquals("invite", invite.getConnectionType());
		assertTrue(JsonUtil.isReponseValid(sns.managerOneApply("1006", "1001", true, mix(friend), bs(friend))));
		assertTrue(memberIds(t).contains("1006"));
	}

	@Test
	public void acceptAndIgnoreAnApply() {
		TokenAll t = login("13800000001");
		// The seed holds two applies to 1001: Uncle (1004) first, then a second one of type
		// "apply". Accepting 1004 and ignoring 1005 empties the list. Handling 1005 again
		// afterwards returns 312.
		List<ApplyTome> applies = data(sns.getAllApply("1001", 0, mix(t), bs(t)), Lists.class).applytome;
		assertEquals("Uncle", applies.get(0).getNickname());
		assertEquals("apply", applies.get(1).getConnectionType());
		assertTrue(JsonUtil.isReponseValid(sns.managerOneApply("1001", "1004", true, mix(t), bs(t))));
		assertTrue(JsonUtil.isReponseValid(sns.managerOneApply("1001", "1005", false, mix(t), bs(t))));
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004"), memberIds(t));
		assertTrue(data(sns.getAllApply("1001", 0, mix(t), bs(t)), Lists.class).applytome.isEmpty());
		assertEquals("312", JsonUtil.getErrorCode(sns.managerOneApply("1001", "1005", true, mix(t), bs(t))));
	}

	@Test
	public void removeAMember() {
		TokenAll t = login("13800000001");
		// Removing 1003 leaves 1001 and 1002 in the family.
		assertTrue(JsonUtil.isReponseValid(sns.deleteGroupMember("1001", "1003", mix(t), bs(t))));
		assertEquals(Arrays.asList("1001", "1002"), memberIds(t));
	}

	@Test
	public void errorReplyReachesTheCallerAsErrorCode() {
		TokenAll t = login("13800000001");
		// Inviting one's own number returns 309 and inviting an existing member (1002) returns
		// 303. A stale mix token on getAllMembers returns 216022.
		ErrorInfo self = data(sns.inviteNewMember("1001", "13800000001", "hi", mix(t), bs(t)), ErrorInfo.class);
		assertEquals("309", self.getErrorCode());
		assertEquals("303", data(sns.inviteNewMember("1001", "13800000002", "hi", mix(t), bs(t)), ErrorInfo.class).getErrorCode());
		assertEquals("216022", JsonUtil.getErrorCode(sns.getAllMembers("1001", "stale-token", bs(t))));
	}
}
