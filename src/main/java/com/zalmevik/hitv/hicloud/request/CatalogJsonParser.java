/*
 * Builds launcher catalogue beans from JSON text: each public method parses the object, lets
 * parseStatus set the status and any error, then reads its own fields, with readVideo shared by
 * the single-video and list replies. Missing optional fields fall back to 0 or an empty string,
 * and missing arrays give empty lists rather than null. A malformed document, or an array element
 * that is not an object, throws JSONException to the caller.
 */
package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryPic;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON replies of the HOWDINI_ catalogue calls; null for an empty reply.
 */
public class CatalogJsonParser {

	public static CategoryList parseCategoryList(String json) throws JSONException {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		CategoryList info = new CategoryList();
		parseStatus(obj, info);
		info.setCount(obj.optInt("count"));
		info.setCpCode(obj.optString("cpCode"));
		List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
		JSONArray array = obj.optJSONArray("categoryList");
		// The array null check sits in the loop condition, so an absent categoryList yields an
		// empty list instead of null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			CategoryInfo category = new CategoryInfo();
			category.setCategoryId(item.optString("categoryId"));
			category.setCategoryName(item.optString("categoryName"));
			List<CategoryPic> pics = new ArrayList<CategoryPic>();
			JSONArray picArray = item.optJSONArray("picList");
			for (int j = 0; picArray != null && j < picArray.length(); j++) {
				CategoryPic pic = new CategoryPic();
				// Each picture reads picSeq and picUrl; a missing picSeq becomes 0.
				pic.setPicSeq(picArray.getJSONObject(j).optInt("picSeq"));
				pic.setCategoryPicUrl(picArray.getJSONObject(j).optString("picUrl"));
				pics.add(pic);
			}
			category.setCategoryPics(pics);
			categories.add(category);
		}
		info.setCategoryInfos(categories);
		return info;
	}

	public static ContentList parseContentList(String json) throws JSONException {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		ContentList info = new ContentList();
		parseStatus(obj, info);
		info.setCount(obj.optInt("count"));
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		JSONArray array = obj.optJSONArray("contentList");
		for (int i = 0; array != null && i < array.length(); i++) {
			// readVideo fills and returns the object it is given, so each list entry is built in
			// one call.
			videos.add(readVideo(array.getJSONObject(i), new VideoInfo()));
		}
		info.setVideoInfos(videos);
		return info;
	}

	public static VideoInfo parseVideoInfo(String json) throws JSONException {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		VideoInfo info = new VideoInfo();
		parseStatus(obj, info);
		// A single-video reply keeps the status fields and the video fields at the same level of
		// one object.
		return readVideo(obj, info);
	}

	private static VideoInfo readVideo(JSONObject obj, VideoInfo video) {
		video.setObjectId(obj.optLong("objectId"));
		video.setName(obj.optString("name"));
		video.setPicUrl(obj.optString("picUrl"));
		return video;
	}

	/**
	 * resultCode "0" is success; any other code carries errorCode/errorDesc.
	 */
	public static void parseStatus(JSONObject obj, BaseInfo info) {
		// A reply without resultCode counts as success; a numeric 0 is also read as the text 0 by
		// optString.
		info.setStatus(obj.optString("resultCode", "0"));
		if (!"0".equals(info.getStatus())) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.setErrorCode(obj.optString("errorCode"));
			errorInfo.setErrorName(obj.optString("errorDesc"));
			info.setErrorInfo(errorInfo);
		}
	}
}
