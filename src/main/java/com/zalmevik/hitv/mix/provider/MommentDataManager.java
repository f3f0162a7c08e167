/*
 * Keeps the local moment store in step with the remote moment service and pushes each change to
 * observing screens. update and updateFresh each start a background request, drop null entries
 * from the parsed result and pass the moments to processData. processData normalizes location
 * fields, writes moments, comments, likes and pictures in one content-provider batch, and feeds
 * the album cache. The requests then record progress times in shared preferences and notify
 * observers with the moments grouped by time, member and location. praise and the delete methods
 * change one moment on the server first and then locally, each notifying with its own action
 * string. One instance from getInstance holds the context, the current user id and two busy flags
 * that stop each request kind from overlapping with itself; the static displayMap caches album
 * display objects.
 */
package com.zalmevik.hitv.mix.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager.AlbumCategory;
import com.zalmevik.hitv.mix.activity.basic.DetailActivity;
import com.zalmevik.hitv.mix.activity.basic.TimeLineActivity;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.PhotoAlbumInfo;
import com.zalmevik.hitv.mix.bean.database.AddressCompnent;
import com.zalmevik.hitv.mix.bean.database.Comment;
import com.zalmevik.hitv.mix.bean.database.Like;
import com.zalmevik.hitv.mix.bean.database.LocationPhotoAlbum;
import com.zalmevik.hitv.mix.bean.database.MemberPhotoAlbum;
import com.zalmevik.hitv.mix.bean.database.MixDBUtils;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.bean.database.PictureUrl;
import com.zalmevik.hitv.mix.bean.database.TimePhotoAlbum;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.utils.JsonGetAsynctask;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixParseUtils;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.jxj.tv.R;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Observers receive a DataChangedInfo whose action string ("fresh", "update", "updatedatabases",
 * "TVdelete" or "mobiledelete") says what happened. The timeline and detail activities are added
 * as observers here whenever they are alive.
 */
public class MommentDataManager extends Observable  {
	private final String TAG = MommentDataManager.class.getSimpleName();
	/**
	 * Filled once by getInstance; nothing in this class clears it.
	 */
	static MommentDataManager dataManager;
	/**
	 * Static and set only by the constructor, so the first getInstance caller's context serves
	 * resources, preferences, the database helper and the resolver for the whole process.
	 */
	private static Context mContext;
	private ContentResolver mContentResolver;
	private MommentDataManager(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		// The field initializer for userId runs before this body, so setUserId compares against
		// "0" and keeps it when the token user id is null, empty or equal to "0".
		setUserId(HiTVMixApplication.mApp.mTokenUtils.getUserId());
	}
	
	/** 保存并维护所有的相册的Display图片和new状态信息 */
	public static HashMap<AlbumCategory, HashMap<String, PhotoAlbumDisplay>> displayMap = new HashMap<AlbumHomePager.AlbumCategory, HashMap<String,PhotoAlbumDisplay>>();

	/**
	 * Callers of hasChanged always get true; the real flag from the superclass is only logged.
	 * Every notifyObservers call in this class is still preceded by setChanged.
	 */
	@Override
	public boolean hasChanged() {
		HiLog.d(TAG, "MommentDataManager hasChanged(): " + super.hasChanged());
		return true;
	}

	/** 当前用户Id，初始为"0" */
	private String userId = "0";
	/**
	 * Sets the id to empty, not back to "0". Since setUserId only takes a non-empty id that
	 * differs from the current one, the next real id replaces it.
	 */
	public void setUserIdToDefault(){
		this.userId = "";
	}
	/**
	 * 从displayMap中获取相册，不存在时创建并缓存
	 * 
	 * @param category
	 *            当前相册级类型
	 * @param albumName
	 *            当前相册名称
	 * @return 封装过的相册
	 */
	public  PhotoAlbumDisplay getTargetDisPlayAlbum(AlbumCategory category, String albumName) {
		// Lookup runs on two levels, category and then album name, and creates and caches any
		// missing level, so repeated calls with the same pair return the same object. A null
		// albumName throws NullPointerException at the introduction-name check.
		PhotoAlbumDisplay photoAlbumDisplay = null;
		/*
		 * jxj introduction Album
		 */
		if (albumName.equals(mContext.getResources().getString(R.string.jxj_introduction))) {
			// The introduction album comes from MixConstants.initDefaultPhotoAlbum on every call
			// and is never stored in displayMap.
			photoAlbumDisplay = MixConstants.initDefaultPhotoAlbum(mContext);
		} else {
			HashMap<String, PhotoAlbumDisplay> alHashMap = null;
			// displayMap is public and static and may have been set to null elsewhere; in that
			// case it is recreated empty, and the category map is added just below.
			if (displayMap != null) {
				alHashMap = displayMap.get(category);
			} else {
				displayMap = new HashMap<AlbumCategory, HashMap<String,PhotoAlbumDisplay>>();
			}
			if (alHashMap == null) {
				alHashMap = new HashMap<String, PhotoAlbumDisplay>();
				displayMap.put(category, alHashMap);
			}

			photoAlbumDisplay = alHashMap.get(albumName);
			if (photoAlbumDisplay == null) {
				HiLog.d(TAG, "photoAlbumDisplay == null~~");
				// TIME and any unlisted category both use TimePhotoAlbum. A null category throws
				// NullPointerException here, as any switch on a null enum does.
				switch (category) {
				case LOCATION:
					photoAlbumDisplay = LocationPhotoAlbum.getTargetInstance(albumName);
					break;
				case MEMBER:
					photoAlbumDisplay = MemberPhotoAlbum.getTargetInstance(albumName);
					break;
				case TIME:
				default:
					photoAlbumDisplay = TimePhotoAlbum.getTargetInstance(albumName);
					break;
				}
				// A newly created entry starts with hasNew false and keeps it until another path
				// sets it.
				photoAlbumDisplay.setHasNew(false);
				alHashMap.put(albumName, photoAlbumDisplay);
			}
		}
		return photoAlbumDisplay;
	}

	/**
	 * Places each moment in three groupings at once: by time id, by author user id and by city.
	 * Null input yields an empty map with none of the three categories. The time key is the timeId
	 * that getContentFromMoment sets, so moments should pass through processData first, as update
	 * and updateFresh do. The member and location helpers call the moment directly, so the list
	 * must hold no null entries; both requests strip nulls beforehand.
	 */
	HashMap<AlbumCategory, HashMap<String, List<Moment>>> categoryMoments(List<Moment> moments) {
		HashMap<AlbumCategory, HashMap<String, List<Moment>>> hashMap = new HashMap<AlbumCategory, HashMap<String, List<Moment>>>();
		if (moments != null) {
			HashMap<String, List<Moment>> timeMap = new HashMap<String, List<Moment>>();
			HashMap<String, List<Moment>> memberMap = new HashMap<String, List<Moment>>();
			HashMap<String, List<Moment>> locationMap = new HashMap<String, List<Moment>>();
			Moment curMoment;
			for (int i = 0; i < moments.size(); i++) {
				curMoment = moments.get(i);
				dividerMomentByTime(timeMap, curMoment);
				dividerMomentByMember(memberMap, curMoment);
				dividerMomentByLocation(locationMap, curMoment);
			}
			hashMap.put(AlbumCategory.TIME, timeMap);
			hashMap.put(AlbumCategory.MEMBER, memberMap);
			hashMap.put(AlbumCategory.LOCATION, locationMap);
		}
		return hashMap;
	}

	/**
	 * Despite its name, the memberMap parameter holds the location grouping. A null or empty city
	 * is filed under the localized "others" label, the same label formatMoment writes, so both
	 * cases share one group.
	 */
	private void dividerMomentByLocation(HashMap<String, List<Moment>> memberMap, Moment curMoment) {
		String location = curMoment.getCity();
		if ((location == null) || location.isEmpty()) {
			location = HiTVMixApplication.mApp.getResources().getString(R.string.others);
		}
		List<Moment> locationList = memberMap.get(location);
		if (locationList == null) {
			locationList = new ArrayList<Moment>();
			locationList.add(curMoment);
			memberMap.put(location, locationList);
		} else {
			locationList.add(curMoment);
		}
	}

	/**
	 * A null user id becomes a null key, which HashMap accepts, so such moments share one group.
	 */
	private void dividerMomentByMember(HashMap<String, List<Moment>> memberMap, Moment curMoment) {
		String usrid = curMoment.getUserid();
		List<Moment> userList = memberMap.get(usrid);
		if (userList == null) {
			userList = new ArrayList<Moment>();
			userList.add(curMoment);
			memberMap.put(usrid, userList);
		} else {
			userList.add(curMoment);
		}
	}

	/**
	 * Moments whose timeId was never set are grouped together under a null key.
	 */
	private void dividerMomentByTime(HashMap<String, List<Moment>> timeMap, Moment curMoment) {
		if (curMoment != null) {
			String time = curMoment.getTimeId();
			List<Moment> timeList = timeMap.get(time);
			if (timeList == null) {
				timeList = new ArrayList<Moment>();
				timeList.add(curMoment);
				timeMap.put(time, timeList);
			} else {
				timeList.add(curMoment);
			}
		}
	}
	
	/**
	 * Returns year, year suffix, month, month suffix, day and day suffix, with the suffixes taken
	 * from localized strings, in the device's default time zone. Calendar.MONTH is zero-based, so
	 * a MONTH of 2 is printed as 3.
	 */
	public static String getDateString(long time){
		Date date = new Date(time);
		StringBuilder sb = new StringBuilder();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		sb.append(cal.get(Calendar.YEAR)).append(HiTVMixApplication.mApp.getResources().getString(R.string.year)).append(cal.get(Calendar.MONTH) + 1).
		append(HiTVMixApplication.mApp.getResources().getString(R.string.month));
		StringBuilder sbBuilder=new StringBuilder();
		sbBuilder.append(cal.get(Calendar.YEAR)).append(HiTVMixApplication.mApp.getResources().getString(R.string.year)).append(cal.get(Calendar.MONTH) + 1).
		append(HiTVMixApplication.mApp.getResources().getString(R.string.month)).append(cal.get(Calendar.DATE)).append(HiTVMixApplication.mApp.getResources().getString(R.string.month_of_day));
		return sbBuilder.toString();
	
	}
	/**
	 * Returns only the year and month of the given time, with the same localized suffixes and
	 * one-based month as getDateString.
	 */
	public static String getDateStringTwo(long time){
		Calendar cl=Calendar.getInstance();
		StringBuilder sbStringBuilder=new StringBuilder();
		sbStringBuilder.append(cl.get(Calendar.YEAR)).append(HiTVMixApplication.mApp.getResources().getString(R.string.year)).append(cl.get(Calendar.MONTH) + 1).
		append(HiTVMixApplication.mApp.getResources().getString(R.string.month));
		
		Date date = new Date(time);
		StringBuilder sb = new StringBuilder();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		sb.append(cal.get(Calendar.YEAR)).append(HiTVMixApplication.mApp.getResources().getString(R.string.year)).append(cal.get(Calendar.MONTH) + 1).
		append(HiTVMixApplication.mApp.getResources().getString(R.string.month));
		return sb.toString();
		
	}

	/**
	 * Double-checked creation under the class lock. Only the first caller's context is kept;
	 * context arguments on later calls are ignored.
	 */
	public static MommentDataManager getInstance(Context context) {
		if (dataManager == null) {
			synchronized (MommentDataManager.class) {
				if (dataManager == null) {
					dataManager = new MommentDataManager(context);
				}
			}
		}
		return dataManager;
	}

	/**
	 * Calls the like endpoint directly, so it blocks the calling thread until the service answers.
	 * On a valid response it appends a local Like, recomputes the moment with organize, saves it,
	 * and notifies "fresh" with the single moment grouped. On any other response it returns false;
	 * a bad-bsToken error code also starts a token refresh, but the like is not retried here.
	 */
	public boolean praise(Moment moment, String userId, String token, String bsToken) {
		HiMixSDKInfo info = new HiMixSDKInfo();
		info.setDomainName(MixConstants.API_DOMAIN);
		info.setVersion(MixConstants.VERSION);
		String jsonResult = HiMixServiceFactory.getMixSnsService(info).setLikeForOneMoment(userId, moment.getIdFromServer(), token, bsToken);
		HiLog.d("Praise", "" + jsonResult);
		boolean succeed = false;
		if(JsonUtil.isReponseValid(jsonResult)){
			HiLog.d("Praise", "try to fresh");
			Like like = new Like();
			like.setUserid(userId);
			// The like id is the moment's server id followed by the user id, so moment 57 and user
			// 9 give "579". processData builds like ids the same way.
			like.setIdFromServer(moment.getIdFromServer() + userId);
			HiLog.d("like id", "like id: " + moment.getIdFromServer() + userId);
			like.setCreateDate("" + System.currentTimeMillis());
			moment.getLikes().add(like);
			moment.organize();
			setChanged();
			HiLog.d("Praise", "try to save");
			MixDBUtils.getInstance(mContext).praiseMoment(moment);
			ArrayList<Moment> moments = new ArrayList<Moment>();
			moments.add(moment);
			notifyObservers(new DataChangedInfo(categoryMoments(moments), "fresh", null));
			succeed = true;
		}else{
			if(JsonUtil.getErrorCode(jsonResult)!= null){
				String errorCode = JsonUtil.getErrorCode(jsonResult);
				if(MixUtils.isBadBsTokenError(errorCode)){
					MixUtils.refreshTokenByRefrshToken();
				}
			}
		}
		return succeed;
	}

	/**
	 * Polls moments ordered by last update and stores a FreshTime mark; starttime is accepted but
	 * not sent, only endTime is. The latch is counted down exactly once per call. That happens in
	 * onPostExecute after a started task, or in the finally block when no task started, including
	 * the early return while busy.
	 */
	public void updateFresh(final int maxCount, final String userId, final int offset, final String starttime, final String endtime, final String mixToken, final String bsToken, final CountDownLatch countDown){
		boolean started = false;
		try{
			HiLog.d(TAG, "to get moment fresh");
			// Only one fresh poll runs at a time; a call made while busy skips the request but
			// still releases the latch through finally.
			if(FreshState == MomentRunningState.busy){
				HiLog.d(TAG, "fresh FreshState == MomentRunningState.busy");
				return;
			}
			new JsonGetAsynctask() {
		            protected void onPreExecute() {
		            	HiLog.d(TAG, "onPreExecute() FreshState == MomentRunningState.busy");
		                // The flag turns busy in onPreExecute, that is, once the task is handed to
		                // an executor rather than at the guard above.
		                FreshState = MomentRunningState.busy;
		            }
		            protected void onPostExecute(Void result) {
		                // Frees the flag after every finished task, whether onResult succeeded or
		                // caught an exception.
		                FreshState = MomentRunningState.Free;
		                HiLog.d(TAG, "onPostExecute FreshState == MomentRunningState.Free");
		                if(countDown != null){
		                	countDown.countDown();
		                	HiLog.d("***aaa", "fresh latch size count down:"+countDown.getCount());
		                }
		            }

					@Override
					protected void onResult(String jsonResult) {
						try {
						// A null or empty response changes nothing. A response failing
						// isReponseValid is checked for a bad-bsToken code, which triggers a token
						// refresh.
						if((jsonResult != null)&&(!jsonResult.isEmpty())){
							if(JsonUtil.isReponseValid(jsonResult)){
								long t1=System.currentTimeMillis();
								HiLog.d(TAG, "fresh parse t111111： "+System.currentTimeMillis());
								List<Moment> allMoments = MixParseUtils.parseMoments(jsonResult);
								long t2=System.currentTimeMillis();
								HiLog.d(TAG, "fresh parse t2222： "+System.currentTimeMillis());
								HiLog.d(TAG, "fresh parese duration： " + (t2 - t1));
								if (allMoments == null) {
									HiLog.d(TAG, "fresh allMoments==null ~~~~~~~~~~~~~~~~~~~~~");
								}
								if (allMoments != null) {
									HiLog.d(TAG, "fresh moments size: "+allMoments.size());
									List<Moment> tmp = allMoments;
									List<Moment> moments = new ArrayList<Moment>();
									// Null entries from the parser are dropped so that processData
									// and categoryMoments only see real moments.
									for(int i = 0; i < tmp.size(); i++)
									{
										if(tmp.get(i) != null)
											moments.add(tmp.get(i));
									}
									try {
										if ((moments == null) || (moments.isEmpty())) {
											System.out.println("Polling Moment fresh Empty, Skip Notify...");
										} else {
											// processData runs before the preference write and the
											// notification because it sets each moment's timeId,
											// which categoryMoments groups by.
											processData(moments);
											if (moments.get(0) != null) {
												SharedPreferences preferences = mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
														Context.MODE_PRIVATE);
												// Stores the first moment's lastupdateddate plus
												// one, so 1000 becomes 1001. A non-numeric value
												// throws NumberFormatException, which the handler
												// below catches, and observers are then not
												// notified.
												preferences.edit().putLong("FreshTime"+userId, Long.valueOf(moments.get(0).getLastupdateddate())+1).commit();
											}
											HiLog.d(TAG, "fresh,befor add, observer count: "+countObservers());
											// Live activities are added only while fewer than two
											// observers are registered. Observable ignores an
											// observer already in its list, so repeated polls do
											// not add duplicates.
											if(countObservers() < 2){
												if((TimeLineActivity.sInstance != null) && !TimeLineActivity.sInstance.isFinishing()){
													addObserver(TimeLineActivity.sInstance);
												}
												if((DetailActivity.sInstance != null) && !DetailActivity.sInstance.isFinishing()){
													addObserver(DetailActivity.sInstance);
												}
											}
											HiLog.d(TAG, "fresh,after add, observer count: "+countObservers());
											setChanged();
											notifyObservers(new DataChangedInfo(categoryMoments(moments), "fresh", null));
											// While the app is in the background, a system message
											// is also written so the user can learn of new
											// moments.
											if (HiTVMixApplication.isApplicationBroughtToBackground(mContext)) {
												writeMixUpdateMessage("fresh"); //发送推送消息
											}
											System.out.println("Polling Moment Found, Notify Complete...");
										}
									} catch (Exception e) {
										// Frees the flag at once; onPostExecute frees it again
										// when the task ends.
										FreshState = MomentRunningState.Free;
										e.printStackTrace();
									}
									
								}
							}else{
								if(JsonUtil.getErrorCode(jsonResult)!= null){
									String errorCode = JsonUtil.getErrorCode(jsonResult);
									if(MixUtils.isBadBsTokenError(errorCode)){
										MixUtils.refreshTokenByRefrshToken();
									}
								}
							}
						  
						}
						}catch (JsonSyntaxException e) {
							// Each handler frees the flag early, so a malformed response cannot
							// leave it busy before onPostExecute runs.
							FreshState = MomentRunningState.Free;
							e.printStackTrace();
						} catch (NumberFormatException e) {
							FreshState = MomentRunningState.Free;
							e.printStackTrace();
						} catch (Resources.NotFoundException e) {
							FreshState = MomentRunningState.Free;
							e.printStackTrace();
						} catch (Exception e) {
							FreshState = MomentRunningState.Free;
							e.printStackTrace();
						}
					}

					@Override
					public String doBackgroud() {		
						// Runs off the main thread and hands the raw JSON to onResult; ordering by
						// lastupdateddate decides which moment comes first and so supplies
						// FreshTime.
						HiMixSDKInfo info = new HiMixSDKInfo();
						info.setDomainName(MixConstants.API_DOMAIN);
						info.setVersion(MixConstants.VERSION);
						 HashMap<String, String> values = new HashMap<String, String>(); /*maxCount     userId offset*/
							values.put("userId", userId);
							values.put("maxCount", String.valueOf(maxCount));
							values.put("offset", String.valueOf(offset));
							values.put("endTime", endtime);
							values.put("mixToken", mixToken);
							values.put("bsToken", bsToken);
							values.put("orderby", "lastupdateddate");
							String jsonString=HiMixServiceFactory.getMixSnsService(info).getAllMoments(values);
							HiLog.i(TAG, jsonString+"");
					 return jsonString;	
					}
		        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			// Reached only when the task was queued on AsyncTask.SERIAL_EXECUTOR, the shared
			// serial queue, so this request waits behind any other AsyncTask queued there.
			started = true;
		}catch(Exception e){
			// A failure while creating or queuing the task frees the flag; started stays false, so
			// finally releases the latch.
			FreshState = MomentRunningState.Free;
			e.printStackTrace();
		} finally{
			if(!started && countDown != null){
				countDown.countDown();
				HiLog.d("***aaa", "fresh latch size count down:"+countDown.getCount());
			}
		}
	}
	
	/**
	 * Copies city, province, street, street number and district from the nested location result
	 * onto the moment. Each blank field gets the localized "others" label, and all five get it
	 * when the location, result or address component is missing. It then replaces the picture list
	 * with pictureurl converted by toPictureLists. processData reads getPictureUrl after this
	 * call, so the order matters. curmoment must be non-null, since the first check calls it.
	 */
	private void formatMoment(Moment curmoment) {
		if ((curmoment.getLocation() != null) && curmoment.getLocation().getResult() != null
				&& (curmoment.getLocation().getResult().getAddressComponent() != null)) {
			AddressCompnent addressCompnent = curmoment.getLocation().getResult().getAddressComponent();
			if (TextUtils.isEmpty(addressCompnent.getCity())) {
				curmoment.setCity(mContext.getResources().getString(R.string.others));
			} else {
				curmoment.setCity(addressCompnent.getCity());
			}
			if (TextUtils.isEmpty(addressCompnent.getProvince())) {
				curmoment.setProvince(mContext.getResources().getString(R.string.others));
			} else {
				curmoment.setProvince(addressCompnent.getProvince());
			}
			if (TextUtils.isEmpty(addressCompnent.getStreet())) {
				curmoment.setStreet(mContext.getResources().getString(R.string.others));
			} else {
				curmoment.setStreet(addressCompnent.getStreet());
			}
			if (TextUtils.isEmpty(addressCompnent.getStreet_number())) {
				curmoment.setStreet_number(mContext.getResources().getString(R.string.others));
			} else {
				curmoment.setStreet_number(addressCompnent.getStreet_number());
			}
			if (TextUtils.isEmpty(addressCompnent.getDistrict())) {
				curmoment.setDistrict(mContext.getResources().getString(R.string.others));
			} else {
				curmoment.setDistrict(addressCompnent.getDistrict());
			}
		} else {
			curmoment.setCity(mContext.getResources().getString(R.string.others));
			curmoment.setProvince(mContext.getResources().getString(R.string.others));
			curmoment.setStreet_number(mContext.getResources().getString(R.string.others));
			curmoment.setStreet(mContext.getResources().getString(R.string.others));
			curmoment.setDistrict(mContext.getResources().getString(R.string.others));
		}
		if (curmoment != null && curmoment.getPictureurl() != null) {
			curmoment.setPictureUrl(curmoment.getPictureurl().toPictureLists());
		}
	}
	
	/**
	 * Turns parsed moments into content-provider inserts and album-cache entries. Moments carrying
	 * an error code are skipped in both passes. Comments and likes both go to the Comments table,
	 * told apart by type 1 and type 0. Member ids found along the way are checked on a separate
	 * thread that is not awaited.
	 */
	private void processData(List<Moment> moments) {
		if ((moments == null) || (moments.size() == 0))
			return;
		ArrayList<ContentProviderOperation> momentOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> commentOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> picOps = new ArrayList<ContentProviderOperation>();
		
		Moment moment;
		String momentId;
		HiLog.d(TAG, "momentResults processing begin:");
		// Holds author ids and the sender and receiver ids of comments; like authors are not
		// added.
		final HashSet<String> userIdHashSet= new HashSet<String>();
		for (int i = 0; i < moments.size(); i++) {
			moment = moments.get(i);
			momentId = moment.getIdFromServer();
			// A moment with an error code produces no rows, no member ids and, in the second pass,
			// no album entry.
			if (!TextUtils.isEmpty(moment.getErrorCode())) {
				HiLog.d(TAG, "getErrorCode:" + moment.getErrorCode() + " momentId:" + momentId);
				continue;
			}
			else if(!TextUtils.isEmpty(moment.getUserid())){
				userIdHashSet.add(moment.getUserid());
			}

			// Must run before getContentFromMoment, which reads the city and address fields it
			// sets, and before the picture loop, which reads the list it converts.
			formatMoment(moment);
			// Also sets the moment's timeId. A null result drops only the moment row, while its
			// comments, likes and pictures are still queued.
			ContentValues momentValues = getContentFromMoment(moment);
			if (momentValues != null) {
				momentOps.add(ContentProviderOperation.newInsert(MIXDataContract.Moments.CONTENT_URI).withValues(momentValues)
						.build());
			}

			ContentValues commentValues;
			List<Comment> comments = moment.getComments();
			// Expects getComments, getLikes and getPictureUrl to return non-null lists; this loop
			// is outside the try below.
			for (int j = 0; j < comments.size(); j++) {
				Comment comment = comments.get(j);
				if(!TextUtils.isEmpty(comment.getCommentto())){
					userIdHashSet.add(comment.getCommentto());
				}
				if(!TextUtils.isEmpty(comment.getCommentfrom())){
					userIdHashSet.add(comment.getCommentfrom());
				}
				commentValues = getContentFromComment(comment, momentId);
				if (commentValues != null)
					commentOps.add(ContentProviderOperation.newInsert(MIXDataContract.Comments.CONTENT_URI)
							.withValues(commentValues).build());
			}

			ContentValues likeValues;
			List<Like> likes = moment.getLikes();
			
			for (int j = 0; j < likes.size(); j++) {
				Like like = likes.get(j);
				// Rewrites each like's id as the moment id followed by the like's user id, so 57
				// and 9 give "579". If the joined digits exceed the long range, getContentFromLike
				// returns null and that like is left out.
				like.setIdFromServer(momentId+likes.get(j).getUserid());
				likeValues = getContentFromLike(like, momentId);
				if (likeValues != null)
					commentOps.add(ContentProviderOperation.newInsert(MIXDataContract.Comments.CONTENT_URI).withValues(likeValues)
							.build());
			}
			ContentValues picValues;
			List<PictureUrl> pics = moment.getPictureUrl();
			for (int j = 0; j < pics.size(); j++) {
				PictureUrl pic = pics.get(j);
				picValues = getContentFromPictureUrl(pic, momentId);
				if (picValues != null)
					picOps.add(ContentProviderOperation.newInsert(MIXDataContract.Thumbnails.CONTENT_URI).withValues(picValues)
							.build());
			}
		}
		
		try {
			if(userIdHashSet.size() > 0){
				HiLog.d(TAG, "userIdHashSet size:"+userIdHashSet.size());
				// The member check runs on its own thread at the same time as the batch below;
				// processData does not wait for it.
				new Thread(){
					public void run() {
						GroupMemberDataManager.getInstance(mContext).checkUserIds(userIdHashSet, HiTVMixApplication.mApp.mTokenUtils.getUserId(), 
									HiTVMixApplication.mApp.mTokenUtils.getMixToken(), HiTVMixApplication.mApp.mTokenUtils.getBsToken());
					};
				}.start();
			}
			HiLog.d(TAG, "momentResults applyBatch begin:"+momentOps.size()+" "+commentOps.size()+" "+picOps.size());
			// Everything goes to the provider authority in a single applyBatch call: moments
			// first, then comments and likes, then pictures.
			momentOps.addAll(commentOps);
			momentOps.addAll(picOps);
			mContext.getContentResolver().applyBatch("com.zalmevik.data.mix", momentOps);
			HiLog.d(TAG, "momentResults applyBatch end:"+momentOps.size()+" "+commentOps.size()+" "+picOps.size());
			
			for (int i = 0; i < moments.size(); i++) {
				moment = moments.get(i);
				if (!TextUtils.isEmpty(moment.getErrorCode())) {
					HiLog.d(TAG, "getErrorCode:" + moment.getErrorCode() + " momentId:" + moment.getIdFromServer());
					continue;
				}
				// Album entries are added only after the batch succeeded; if applyBatch throws,
				// the catch below skips this whole pass.
				AlbumDataManager.addMoment(moment);
			}
			// Cached album operations are flushed once, after every moment has been added.
			AlbumDataManager.flushCachedOperations();
			HiLog.d(TAG, "momentResults AlbumDataManager end:");
		} catch (Exception e) {
			// Exceptions are only printed, so update and updateFresh still record times and notify
			// observers after a failed write.
			e.printStackTrace();
		}
	}
	
	public enum MomentRunningState{
		busy, Free;
	}
	/**
	 * Separate flags let an update and a fresh poll run at the same time, while neither overlaps
	 * with itself. The guard reads them on the calling thread, and the task callbacks and catch
	 * blocks write them.
	 */
	MomentRunningState UpdateState = MomentRunningState.Free;
	MomentRunningState FreshState = MomentRunningState.Free;
	/**
	 * Fetches moments ordered by creation date and keeps two per-user marks in shared preferences.
	 * MomentTime is copied from recordTime, and PreviousTime is one past the first returned
	 * moment's createddate. The keys use TokenUtils' current user id, not the userId argument,
	 * which is only sent to the server. Latch handling matches updateFresh: one countdown per call
	 * on every path.
	 */
	public void update(final int maxCount, final String userId, final int offset, final String starttime, final String endtime, final String mixToken, final String bsToken, final String recordTime, final CountDownLatch countDown){
		boolean started = false;
		try {
			HiLog.d(TAG, "to get moment new");
			if(UpdateState == MomentRunningState.busy){
				HiLog.d(TAG, "UpdateState == MomentRunningState.busy return");
				return;
			}
				
			new JsonGetAsynctask() {
	            protected void onPreExecute() {
	            	HiLog.d(TAG, "onPreExecute() UpdateState == MomentRunningState.busy ");
	                // Marked busy when the task starts; onPostExecute frees it again.
	                UpdateState = MomentRunningState.busy;
	            }
	            protected void onPostExecute(Void result) {
	        		UpdateState = MomentRunningState.Free;
	        		HiLog.d(TAG, "onPostExecute UpdateState == MomentRunningState.Free ");
	        		if(countDown != null){
	        			countDown.countDown();
	        			HiLog.d(TAG, "update latch size count down:"+countDown.getCount());
	        		}
	            }

				@Override
				protected void onResult(String jsonResult) {
					HiLog.d(TAG, "onResult UpdateState == MomentRunningState.Free "+jsonResult);
					if((jsonResult != null)&&(!jsonResult.isEmpty())){
						if(JsonUtil.isReponseValid(jsonResult)){
							long t1=System.currentTimeMillis();
							List<Moment> allMoments = MixParseUtils.parseMoments(jsonResult);
							long t2=System.currentTimeMillis();
							HiLog.d(TAG, "parese duration： "+(t2-t1));
							if(allMoments == null){
								HiLog.d(TAG,"allMoments==null ~~~~~~~~~~~~~~~~~~~~~");
							}
							if(allMoments != null){
								HiLog.d(TAG, "update moments size: "+allMoments.size());
								List<Moment> tmp = allMoments;
								List<Moment> moments = new ArrayList<Moment>();
								for(int i = 0; i < tmp.size(); i++)
								{
									if(tmp.get(i) != null)
										moments.add(tmp.get(i));
								}
								// An empty page with no recordTime sets PreviousTime to the stored
								// MomentTime plus one, so 700 gives 701, or 1 when MomentTime is
								// absent. An empty page with a recordTime stores nothing and
								// notifies no one.
								if(moments.size() == 0 && recordTime == null){
									// 刷新完毕
									long time = mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
											Context.MODE_PRIVATE).getLong("MomentTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(),0);
									mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
											Context.MODE_PRIVATE).edit().putLong("PreviousTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(),time+1).commit();
									HiLog.d(TAG, "get old finish*****************************");
								}
								if (!moments.isEmpty()) {
									// processData must run before the notification below because
									// it fills in the timeIds that categoryMoments groups by.
									processData(moments);											
									
									if (moments.get(0) != null) {
										HiLog.d(TAG, "moments.get(0) != null##########################");
										if (recordTime != null) {
											HiLog.d(TAG, "recordTime!=null##########################");
											// recordTime is parsed with Long.valueOf, so it must
											// be a decimal number.
											mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
											 Context.MODE_PRIVATE).edit().putLong("MomentTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), Long.valueOf(recordTime)).commit();									
										}
										// The first moment's createddate plus one becomes
										// PreviousTime, so "500" is stored as 501.
										mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
										 Context.MODE_PRIVATE).edit().putLong("PreviousTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(),
										 Long.valueOf(moments.get(0).getCreateddate()) + 1).commit();	
										HiLog.d(TAG, "update PreviousTime: "+(Long.valueOf(moments.get(0).getCreateddate()) + 1));
										// This log reads MomentTime under the userId argument,
										// which can differ from the key written above.
										HiLog.d(TAG, "update MomentTime:" + mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,
												 Context.MODE_PRIVATE).getLong("MomentTime"+userId, 0));
									}else{
										HiLog.d(TAG, "moments.get(0) == null^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
									}									
									
									HiLog.d(TAG, "========update, before add, observer count: "+countObservers());
									// Same observer registration as updateFresh: live activities
									// are added only while fewer than two observers are
									// registered.
									if(countObservers() < 2){
										if((TimeLineActivity.sInstance != null) && !TimeLineActivity.sInstance.isFinishing()){
											addObserver(TimeLineActivity.sInstance);
											Log.d(TAG,"TimeLineActivity ADD~~~~~~~~~~~~~~~~~~~~");
										}else{
											Log.d(TAG,"TimeLineActivity NOT  ADD~~~~~~~~~~~~~~~~~~~~");
										}
										if((DetailActivity.sInstance != null) && !DetailActivity.sInstance.isFinishing()){
											addObserver(DetailActivity.sInstance);
											Log.d(TAG,"DetailActivity ADD~~~~~~~~~~~~~~~~~~~~");
										}else{
											Log.d(TAG,"DetailActivity not ADD~~~~~~~~~~~~~~~~~~~~");
										}
									}
									HiLog.d(TAG, "========update, after add, observer count: "+countObservers());
									setChanged();
									notifyObservers(new DataChangedInfo(categoryMoments(moments), "update", null));
									// While the app is in the background, the user is also told
									// through a system message with the update text.
									if (HiTVMixApplication.isApplicationBroughtToBackground(mContext)) {
										writeMixUpdateMessage("update"); //发送推送消息
									}
								}								
							}
						}else{
							if(JsonUtil.getErrorCode(jsonResult)!= null){
								String errorCode = JsonUtil.getErrorCode(jsonResult);
								if(MixUtils.isBadBsTokenError(errorCode)){
									MixUtils.refreshTokenByRefrshToken();
								}
							}
						}
					}
				}

				@Override
				public String doBackgroud() {	
					HiLog.d(TAG, "doBackgroud() UpdateState == MomentRunningState.Free ");
					HiMixSDKInfo info = new HiMixSDKInfo();
					info.setDomainName(MixConstants.API_DOMAIN);
					info.setVersion(MixConstants.VERSION);
		             HashMap<String, String> values = new HashMap<String, String>(); /*maxCount     userId offset*/
					values.put("userId", userId);
					values.put("maxCount", String.valueOf(maxCount));
					values.put("offset", String.valueOf(offset));
					values.put("endTime", endtime);
					values.put("mixToken", mixToken);
					values.put("bsToken", bsToken);
					// The server is asked to order by creation date, so the first returned moment
					// supplies PreviousTime.
					values.put("orderby", "createddatebyesc");
					String jsonString=HiMixServiceFactory.getMixSnsService(info).getAllMoments(values);
					HiLog.i("Moments", "Moments:"+jsonString+"");
					return jsonString;	
				}
	        }.executeOnExecutor(Executors.newSingleThreadExecutor());
			// A new single-thread executor is made for each call, so update tasks do not wait
			// behind the shared serial queue that updateFresh uses.
			started = true;
		} catch (Exception e) {
			UpdateState = MomentRunningState.Free;
			e.printStackTrace();
		} finally{
			if(!started && countDown != null){
				countDown.countDown();
				HiLog.d(TAG, "update latch size count down:"+countDown.getCount());
			}
		}
	}

	/**
	 * Maps a moment to Moments table columns. The server id, creation date and user id are parsed
	 * as longs when non-empty, and any NumberFormatException makes the whole result null. As a
	 * side effect it sets the moment's timeId to the creation date formatted yyyyMMdd in the
	 * default time zone. That happens before the user-id parse, so the timeId stays set even when
	 * the result is later null.
	 */
	private ContentValues getContentFromMoment(Moment moment) {
		ContentValues values = null;
		if (moment != null) {
			values = new ContentValues();
			try {
				if (!TextUtils.isEmpty(moment.getIdFromServer())) {
					values.put("id_from_server", Long.parseLong(moment.getIdFromServer()));
				}
				values.put("city", moment.getCity());
				values.put("content", moment.getContent());
				values.put("coordinate", moment.getCoordinate());
				if (!TextUtils.isEmpty(moment.getCreateddate())) {
					values.put("created_date", Long.parseLong(moment.getCreateddate()));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String sd = sdf.format(new Date(Long.parseLong(moment.getCreateddate())));
					values.put("time_id", sd);
					moment.setTimeId(sd);
				}
				values.put("district", moment.getDistrict());
				values.put("error_code", moment.getErrorCode());
				values.put("error_desc", moment.getErrorDesc());
				values.put("location", moment.getLocationString());
				// location_id repeats the city, which formatMoment has already filled or set to
				// "others".
				values.put("location_id", moment.getCity());
				if (!TextUtils.isEmpty(moment.getUserid())) {
					values.put("member_id", Long.parseLong(moment.getUserid()));
				}
				values.put("moment_type", moment.getMomentType());
				values.put("province", moment.getProvince());
				// Only a status of "R", in any letter case, writes status 0; any other status
				// leaves the column out of the insert.
				if("R".equalsIgnoreCase(moment.getStatus())){
					values.put("status", 0);
				}
				values.put("street", moment.getStreet());
				values.put("street_number", moment.getStreet_number());
				values.put("task", moment.getTask());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				values = null;
			}
		}
		return values;
	}

	/**
	 * Maps a comment to a Comments row of type 1 linked to momentId. A missing recipient is stored
	 * as -1, and any unparsable number makes the result null so the row is skipped.
	 */
	private ContentValues getContentFromComment(Comment comment, String momentId) {
		ContentValues values = null;
		if (comment != null) {
			values = new ContentValues();
			try {
				values.put("content", comment.getContent());
				if (!TextUtils.isEmpty(comment.getCreateddate())) {
					values.put("created_date", Long.parseLong(comment.getCreateddate()));
				}
				if (!TextUtils.isEmpty(comment.getCommentfrom())) {
					values.put("from_member_id", Long.parseLong(comment.getCommentfrom()));
				}
				if (!TextUtils.isEmpty(comment.getCommentid())) {
					values.put("id_from_server", Long.parseLong(comment.getCommentid()));
				}
				if (!TextUtils.isEmpty(momentId)) {
					values.put("to_moment_id", Long.parseLong(momentId));
				}
				String toMemberId = comment.getCommentto();
				if (TextUtils.isEmpty(toMemberId)) {
					toMemberId = "-1";
				}
				values.put("to_member_id", Long.parseLong(toMemberId));
				values.put("type", 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				values = null;
			}
		}
		return values;
	}

	/**
	 * Maps a like to a Comments row of type 0. Its id_from_server is the joined moment-and-user id
	 * set in processData or praise, and any unparsable or overflowing number makes the result
	 * null.
	 */
	private ContentValues getContentFromLike(Like like, String momentId) {
		ContentValues values = null;
		if (like != null) {
			values = new ContentValues();
			try {
				if (!TextUtils.isEmpty(like.getCreateDate())) {
					values.put("created_date", Long.parseLong(like.getCreateDate()));
				}
				if (!TextUtils.isEmpty(like.getUserid())) {
					values.put("from_member_id", Long.parseLong(like.getUserid()));
				}
				if (!TextUtils.isEmpty(momentId)) {
					values.put("to_moment_id", Long.parseLong(momentId));
				}
				if(!TextUtils.isEmpty(like.getIdFromServer())){
				 values.put("id_from_server", Long.parseLong(like.getIdFromServer()));
				}
				values.put("type", 0);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				values = null;
			}
		}
		return values;
	}

	/**
	 * Maps a picture to a Thumbnails row. Unlike the other mappers, a failure keeps the columns
	 * gathered so far instead of returning null, so only a null pic yields null.
	 */
	private ContentValues getContentFromPictureUrl(PictureUrl pic, String momentId) {
		ContentValues values = null;
		if (pic != null) {
			values = new ContentValues();
			try {
				values.put("compressed_thumbnail", pic.getsUrl());
				if (!TextUtils.isEmpty(pic.getOrder())) {
					values.put("display_order", Long.parseLong(pic.getOrder()));
				}
				if (!TextUtils.isEmpty(momentId)) {
					values.put("moment_id", Long.parseLong(momentId));
				}
				values.put("original_thumbnail", pic.getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	
	/**
	 * Tells observers to reload from the database. categoryMoments(null) gives an empty map, so no
	 * moments travel with the "updatedatabases" action.
	 */
	public void notifyHomePager() {
		setChanged();
		notifyObservers(new DataChangedInfo(categoryMoments(null), "updatedatabases", null));
	}

	/**
	 * Sorts each album list in place, except its last element, which keeps its position because
	 * only the subList view before it is sorted. Lists with fewer than two entries are left
	 * unchanged.
	 */
	public static void sort(List<PhotoAlbumInfo> timeInfoList, List<PhotoAlbumInfo> locationInfoList, List<PhotoAlbumInfo> memberInfoList) {
		if (timeInfoList != null&&timeInfoList.size()>1) {
			List<PhotoAlbumInfo> sortTimeInfoList = timeInfoList.subList(0, timeInfoList.size() - 1);
			Collections.sort(sortTimeInfoList, new Comparator<PhotoAlbumInfo>() {
					@Override
					public int compare(PhotoAlbumInfo arg0, PhotoAlbumInfo arg1) {
					    // Names that look like month and day come before all other names. Within
					    // each group, names are compared in descending order after the two-digit
					    // padding below.
					    boolean b0 = isCurrentMonth(arg0.getAlbumName());
					    String date0 = getFormatTime(arg0.getAlbumName(), b0);
					    boolean b1 = isCurrentMonth(arg1.getAlbumName());
					    String date1 = getFormatTime(arg1.getAlbumName(), b1);
					    if((b0&&b1) || (!b0&&!b1)) {
					        return date1.compareTo(date0);
					    }
					    return b0&&!b1 ? -1 : (!b0&&b1 ? 1 : 0);
					}
					
					private boolean isCurrentMonth(String date) {
					    // matches() requires the whole name to fit, so only names made of a one-
					    // or two-digit number, a non-digit, another such number and a final
					    // non-digit count as current month.
					    Pattern pattern = Pattern.compile("^\\d{1,2}\\D\\d{1,2}\\D");
					    Matcher matcher = pattern.matcher(date);
					    return matcher.matches();
					}
					// Pads single-digit parts to two digits so that string comparison follows
					// numbers: "9月" would sort after "10月" as text, while "09月" sorts before it.
					// Names that do not split into two parts are returned unchanged.
					private String getFormatTime(String str, boolean isCurrentMonth) {
					    try {
					        if(isCurrentMonth) {
					            String[] splits = str.split("月|日");
					            StringBuilder sb = new StringBuilder();
					            sb.append(splits[0].length()==1 ? "0"+splits[0] : splits[0]).append("月")
					            .append(splits[1].length()==1 ? "0"+splits[1] : splits[1]).append("日");
					            str = sb.toString();
					        } else {
					            String[] splits = str.split("年|月");
					            StringBuilder sb = new StringBuilder();
					            sb.append(splits[0].length()==1 ? "0"+splits[0] : splits[0]).append("年")
					            .append(splits[1].length()==1 ? "0"+splits[1] : splits[1]).append("月");
					            str = sb.toString();
					        }
					    } catch(Exception e) {
					        
					    }
					    return str;
					}
			});
		}
		if (locationInfoList != null&& locationInfoList.size()>1) {
			List<PhotoAlbumInfo> sortLocationInfoList = locationInfoList.subList(0, locationInfoList.size() - 1);
			Collections.sort(sortLocationInfoList, new Comparator<PhotoAlbumInfo>() {
					@Override
					public int compare(PhotoAlbumInfo arg0, PhotoAlbumInfo arg1) {
					    // Location albums are ordered by their first moment's createddate, newest
					    // string first. A null list or a null first moment compares as "", which
					    // places that album after the others.
					    String createdDate0 = arg0.getmList() == null?"":arg0.getmList().get(0) == null?"":((Moment) arg0.getmList().get(0)).getCreateddate();
					    String createdDate1 = arg1.getmList() == null?"":arg1.getmList().get(0) == null?"":((Moment) arg1.getmList().get(0)).getCreateddate();
					    return createdDate1.compareTo(createdDate0);
					}
			});
		}
		if (memberInfoList != null&& memberInfoList.size()>1) {
			List<PhotoAlbumInfo> sortMemberInfoList = memberInfoList.subList(0, memberInfoList.size() - 1);
			Collections.sort(sortMemberInfoList, new Comparator<PhotoAlbumInfo>() {
					@Override
					public int compare(PhotoAlbumInfo arg0, PhotoAlbumInfo arg1) {
						// Member albums sort ascending by name using Chinese-locale collation
						// rather than raw character codes.
						Collator collator = Collator.getInstance(Locale.CHINA);
					    return collator.compare(arg0.getAlbumName(), arg1.getAlbumName());
					}
			});
		}
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Ignores null, empty or unchanged ids, so the stored id only ever changes to a new non-empty
	 * value.
	 */
	public void setUserId(String userId) {
		if (userId != null && !userId.isEmpty() && !this.userId.equals(userId)) {
			this.userId = userId;
		}
	}
	
	
	/**
	 * Clears the new marker for one album on a background thread, first in the database and then
	 * in the album cache. Failures are only printed and do not reach the caller.
	 */
	public void saveHasNewState(final AlbumCategory category,final String albumName){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
				// TIME albums whose name is exactly six characters long are skipped without any
				// update.
				if(category==AlbumCategory.TIME &&albumName.length()==6){
					return;
				}
				
				if(MixDBUtils.getInstance(mContext).updateNewStatus(category, albumName)){
					Log.d(TAG,"set new status success");
					try{
						// The cache is updated only when the database reports success, so the two
						// cannot disagree through a failed database write.
						AlbumDataManager.updateHasNewState(category,albumName);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
		
	 
	}
	
	
	/**
	 * Puts each element under its album name and returns the same map, so a later element with a
	 * duplicate name replaces an earlier one. Every element must be a PhotoAlbumDisplay, or the
	 * cast throws ClassCastException. A null or empty list returns the map unchanged.
	 */
	public static HashMap<String, PhotoAlbumDisplay> saveTohashMap(HashMap<String, PhotoAlbumDisplay> hashMap,List list){
		if(list==null || list.size()==0){
			return hashMap;
		}else{
		 for(int i=0;i<list.size();i++){
			 PhotoAlbumDisplay photoAlbumDisplay=(PhotoAlbumDisplay)list.get(i);
			 hashMap.put(photoAlbumDisplay.getAlbumName(),photoAlbumDisplay);
		 }
		}
		return hashMap;
		
	}
	
	@Override
	public int countObservers() {
		return super.countObservers();
	}
	/**
	 * Deletes the moment on the server, blocking until it answers, and only after a valid response
	 * removes it locally with the given notification flag. Without TokenUtils the ids and tokens
	 * are sent as null. A null or invalid response returns false, and a bad-bsToken error code
	 * starts a token refresh.
	 */
	public boolean deleteMomentfromTV(Moment moment, boolean isTvdelete) {
		boolean succeed = false;
		HiMixSDKInfo info = new HiMixSDKInfo();
		info.setDomainName(MixConstants.API_DOMAIN);
		info.setVersion(MixConstants.VERSION);
		String userid = null, mixToken = null, bsToken = null;
		TokenUtils t = HiTVMixApplication.mApp.mTokenUtils;
		if(t!=null){
			userid = t.getUserId();
			mixToken = t.getMixToken();
			bsToken = t.getBsToken();
		}
		String jsonResult = HiMixServiceFactory.getMixSnsService(info).deleteMoments(userid, moment.getIdFromServer(), mixToken, bsToken);
		if (jsonResult != null) {
			HiLog.d("delete", "json: " + jsonResult);
			if(JsonUtil.isReponseValid(jsonResult)){
			    
				HiLog.d("ddd", "delete success from service");
				succeed=deleteMomentFromDatabases(moment, isTvdelete);
			}else{
				if(JsonUtil.getErrorCode(jsonResult)!= null){
					String errorCode = JsonUtil.getErrorCode(jsonResult);
					if(MixUtils.isBadBsTokenError(errorCode)){
						MixUtils.refreshTokenByRefrshToken();
					}
					
				}
				HiLog.d("ddd", "delete failed");
			}
		}
		return succeed;
	}

	
	/**
	 * Removes one moment from the local store only, off the main thread, and always notifies
	 * "mobiledelete"; a null moment returns false without any change.
	 */
	class deleteAsy extends AsyncTask<Moment, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Moment... params) {
			Moment mm=params[0];
			if(mm==null){
				HiLog.d(TAG, "doInBackground mm==null");
				return false;
			}
			HiLog.d(TAG, "managerDatabases  moment id"+mm.getIdFromServer()
					);
			return	deleteMomentFromDatabases(params[0], false);
		}
		
		protected void onPostExecute(Boolean result) {
			
			if(result == true){
				HiLog.d(TAG, "onPostExecute delete success");
			}
			
		};
		
		
	}
	
	/**
	 * Returns false and does nothing more when the row delete fails. On success it removes the
	 * moment from every album, adds a live timeline activity as an observer, and notifies with the
	 * moment itself under "TVdelete" or "mobiledelete".
	 */
	public boolean deleteMomentFromDatabases(Moment moment,boolean isTVdelete) {
		boolean isSucess=false;
		if (MixDBUtils.getInstance(mContext).deleteOneMomentFromMomentTable(moment)) {
				AlbumDataManager.removeMomentFromAllAlbums(moment);
				if((TimeLineActivity.sInstance != null) && !TimeLineActivity.sInstance.isFinishing()){
					addObserver(TimeLineActivity.sInstance);
				}
				if (isTVdelete) {
					setChanged();
					notifyObservers(new DataChangedInfo(moment,"TVdelete", null));
				}else{
					Log.d(TAG,"deleteMomentFromDatabases  mobile```````````````````");
					setChanged();
					notifyObservers(new DataChangedInfo(moment,"mobiledelete", null));
				}
				return true;
		}
		return false;
		
	}


	public List<PhotoAlbumDisplay> getPhotoAlbumDisplaysByAlbumCategory(
			AlbumCategory category) {
		List<PhotoAlbumDisplay> list = new ArrayList<PhotoAlbumDisplay>();
		
		return list;
	}

	/**
	 * Removes locally each moment whose server id is in the list; blank ids and ids not found in
	 * the database are skipped. Each deletion notifies "mobiledelete" separately. An exception
	 * stops the remaining ids, and the latch is still released.
	 */
	public void UpDatedeleteMoments(ArrayList<String> s, CountDownLatch countDown) {
		Moment moment = null;
		if (s != null) {
			HiLog.d(TAG, "Delete moment size:" + s.size());
			try {
				for (int i = 0; i < s.size(); i++) {
					String id = s.get(i);
					if (!TextUtils.isEmpty(id)) {
						String selection = "id_from_server=?";
						String[] selectionArgs = {id};
						moment=MixDBUtils.getInstance(mContext).getSingleMoment(selection,selectionArgs,null);
						if(moment!=null){
							deleteMomentFromDatabases(moment, false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Counted down once per call, also when the list is null, so a waiting caller is always
		// released.
		if(countDown != null){
			countDown.countDown();
			HiLog.d(TAG, "delete latch size count down:"+countDown.getCount());
		}
	}
	
	
	public class AllMoments {
		private List<Moment> moments;

		public List<Moment> getMoments() {
			return moments;
		}

		public void setMoments(List<Moment> moments) {
			this.moments = moments;
		}
	}
	
	/**
	 * Inserts a launch message into the message service provider; "fresh" selects the fresh text,
	 * and any other type selects the update text. Any failure, including a missing provider, is
	 * only logged.
	 */
	private void writeMixUpdateMessage(String messageType){
		try{
			ContentValues values = new ContentValues();
			values.put("message_id", 0);
			values.put("message_type", 2);
			values.put("message_title", mContext.getResources().getString(R.string.mix_title));		
			if("fresh".equals(messageType)){
				values.put("message_content", mContext.getResources().getString(R.string.message_fresh_content));
			}else{
				values.put("message_content", mContext.getResources().getString(R.string.message_update_content));
			}		
			values.put("package_name", "com.zalmevik.jxj.tv");
			values.put("provider_id", 0);
			values.put("launch_type", "1");
			values.put("launch_cmd",
					"com.zalmevik.hitv.mix.activity.guide.StartPagerActivity");
			values.put("launch_param", "");
			mContentResolver.insert(Uri.parse("content://com.zalmevik.service.message/message"),
					values);
		}catch (Exception e) {
			if(e!=null && e.getMessage()!=null){
				HiLog.d("writeMixUpdateMessage exception: "+e.getMessage());
			}else{
				HiLog.d("other writeMixUpdateMessage exception");
			}
		}
	
	}
}
