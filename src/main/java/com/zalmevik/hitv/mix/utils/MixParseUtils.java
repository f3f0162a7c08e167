/*
 * Turns the JSON text of a moments response into Moment objects, filling each with its picture
 * lists, location, comments and likes. The top-level object must hold "data", which must hold a
 * "moments" array; if either is missing or the text does not parse, the outer catch returns null.
 * Each array entry is parsed inside its own try block, so a malformed entry is logged and skipped
 * while the rest are still returned.
 */
package com.zalmevik.hitv.mix.utils;

import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.bean.database.AddressCompnent;
import com.zalmevik.hitv.mix.bean.database.Comment;
import com.zalmevik.hitv.mix.bean.database.ImageInfo;
import com.zalmevik.hitv.mix.bean.database.Like;
import com.zalmevik.hitv.mix.bean.database.MixLocation;
import com.zalmevik.hitv.mix.bean.database.MixLocationResult;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PicturePhoto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixParseUtils {
	private static final String tag_one = "parseMoments";
	/**
	 * parseMoments(description:解析动态信息  JsonToMomentList).
	 *
	 * @param momentRs the moment JSON
	 * @return the parsed moments, or null when there are none or parsing fails
	 */
	public static ArrayList<Moment> parseMoments(String momentRs) {
		// Stays null unless the moments array has at least one element, so an empty array returns
		// null rather than an empty list.
		ArrayList<Moment> allMoments = null;
		try {
			if(momentRs==null||momentRs.isEmpty()) return null;
			JSONObject jsobj = new JSONObject(momentRs);
			JSONObject objdata = jsobj.getJSONObject("data");
			JSONArray momentlist = objdata.getJSONArray("moments"); //动态列表
			if (null != momentlist && momentlist.length() > 0) {
			    allMoments = new ArrayList<Moment>();
			}
			
			for(int i = 0;i<momentlist.length();i++) {
				// JSON null entries are only logged and produce no Moment, so the result can be
				// shorter than the array.
				if(momentlist.isNull(i)){
					HiLog.d(tag_one, i+" momentlist is null");
				}else{
					try{
						JSONObject momentobj = momentlist.getJSONObject(i);
						if(momentobj != null){
							Moment moment = new Moment();
							moment.setIdFromServer(momentobj.getString("id"));
							moment.setUserid(momentobj.getString("userid"));
							// Type "I" maps to 0 and "T" maps to 1. Any other value leaves the
							// Moment's default type untouched, and a missing key throws and drops
							// this entry.
							if(momentobj.getString("momenttype") != null && !TextUtils.isEmpty(momentobj.getString("momenttype"))){
								if("I".equals(momentobj.getString("momenttype"))){
									moment.setMomentType(0);  
								}	
								else if("T".equals(momentobj.getString("momenttype"))){
									moment.setMomentType(1);
								}
							}
							moment.setContent(momentobj.getString("content"));
							

	                        ArrayList<ArrayList<ImageInfo>> allImageInfos = null;
							// optJSONObject returns null when the key is absent or is not an
							// object, so a moment without pictures gets a null PicturePhoto.
							JSONObject picobj = momentobj.optJSONObject("pictureurl");
							ArrayList<ImageInfo> imageInfos = null;
                            PicturePhoto picurl = null;
							if(picobj != null && picobj != JSONObject.NULL){
								String dl = picobj.getString("dl");
								picurl = new PicturePhoto();
								if(dl != null){
									
									picurl.setDl(dl);
									JSONArray imagelistsobj = picobj.getJSONArray("imageList");
									if (null != imagelistsobj && imagelistsobj.length() > 0) {
									    allImageInfos = new ArrayList<ArrayList<ImageInfo>>();
									}
									// imageList is an array of arrays: each inner array becomes
									// one ImageInfo list, so the result keeps the nested grouping
									// of the JSON.
									for(int m = 0 ; m < imagelistsobj.length();m++){
										JSONArray infosObj = (JSONArray)imagelistsobj.get(m);
										if (null != infosObj && infosObj.length() > 0) {
											imageInfos = new ArrayList<ImageInfo>();
										}
										for(int k = 0 ; k < infosObj.length();k++){
											ImageInfo info = new ImageInfo();
											JSONObject infoobj = (JSONObject)infosObj.get(k);
											info.setObjectId(infoobj.getString("objectId"));
											info.setSize(infoobj.getString("size"));
											info.setType(infoobj.getString("type"));
											imageInfos.add(info);
										}
										allImageInfos.add(imageInfos);
									}
                                    
									picurl.setImageList(allImageInfos);
								}
							
							}
							moment.setPictureurl(picurl);

							
							// Location stays null when the key is absent. When it is present but
							// lacks "result", an empty MixLocation is stored. A result without
							// addressComponent throws and drops the whole moment.
							MixLocation result = null;
							
							JSONObject locationobj = momentobj.optJSONObject("location");
			            	if(locationobj != null && locationobj != JSONObject.NULL){
								result = new MixLocation();
			            		JSONObject resultobj = locationobj.optJSONObject("result");
								if(resultobj != null && resultobj != JSONObject.NULL){
									MixLocationResult mresult = new MixLocationResult();
									JSONObject mresultobj = resultobj.getJSONObject("addressComponent");
									if(mresultobj != null){
										AddressCompnent ads = new AddressCompnent();
										ads.setCity(mresultobj.getString("city"));
										ads.setDistrict(mresultobj.getString("district"));
										ads.setProvince(mresultobj.getString("province"));
										ads.setStreet(mresultobj.getString("street"));
										ads.setStreet_number(mresultobj.getString("street_number"));
										mresult.setAddressComponent(ads);
										result.setResult(mresult);
									}
								}
			            	}
			            	moment.setLocation(result);
					
							moment.setCoordinate(momentobj.getString("coordinate"));
							moment.setCreateddate(momentobj.getString("createddate"));
							moment.setStatus(momentobj.getString("status"));
							// optString gives an empty string when the key is missing and the text
							// "null" for a JSON null, so both cases end as an empty task.
							String task = momentobj.optString("task");
							if(task == null || (task != null &&task.equals("null"))){
								task = "";
							}
							moment.setTask(task);
							ArrayList<Comment> allComments = null;
												
							// comments and likes are required arrays: a missing key throws and
							// drops the moment, while an empty array leaves the list null instead
							// of empty.
							JSONArray commentList = momentobj.getJSONArray("comments");
							if (null != commentList && commentList.length() > 0) {
								allComments = new ArrayList<Comment>();
							}
							for(int j = 0 ; j < commentList.length(); j ++ ){
						        Comment comment = new Comment();
								JSONObject commentobj = (JSONObject)commentList.get(j);
								comment.setCommentid(commentobj.getString("commentid"));
								comment.setContent(commentobj.getString("content"));
								comment.setCommentfrom(commentobj.getString("commentfrom"));
								// A JSON null commentto comes back as the text "null" and is
								// stored as an empty string.
								String s = commentobj.getString("commentto");
								if(s == null || (s != null && s.equals("null"))){
									s = "";
								}
								comment.setCommentto(s);
								comment.setCreateddate(commentobj.getString("createddate"));
								allComments.add(comment);
							}
							moment.setComments(allComments);
							
							ArrayList<Like> allLikes = null;
							JSONArray likeList = momentobj.getJSONArray("likes");
							if (null != likeList && likeList.length() > 0) {
								allLikes = new ArrayList<Like>();
							}
							for(int n = 0 ; n < likeList.length(); n ++ ){
								JSONObject likeobj = (JSONObject)likeList.get(n);
								Like like = new Like();
								like.setCreateDate(likeobj.getString("createddate"));
								like.setUserid(likeobj.getString("userid"));
								allLikes.add(like);
							}
							moment.setLikes(allLikes);
							// The moment is added only after every required field has been read,
							// so a failure partway through leaves no half-built Moment in the
							// list.
							moment.setLastupdateddate(momentobj.getString("lastupdateddate"));
		                    allMoments.add(moment);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
		}catch(Exception e) {
				e.printStackTrace();
				// Any failure before or outside the per-moment loop discards the moments already
				// parsed and returns null.
				allMoments = null;
			}
		
		return allMoments;
		
	}

}
