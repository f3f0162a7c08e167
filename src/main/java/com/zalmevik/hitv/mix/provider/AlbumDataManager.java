/*
 * Keeps in-memory albums that group moments by member, city and time, backed by three content
 * provider tables and shared through static fields. initAlbumDataManager must run first: it stores
 * the context and fills the name-keyed maps and display lists from the database. addMoment and
 * removeMomentFromAlbum change albums in memory and record each touched album in sCachedAlbums
 * under a category prefix. flushCachedOperations then recounts those albums from the moments
 * table, writes each one as a batch insert, reloads the lists from the database and notifies
 * observers. Readers such as getAllAlbums and getTargetInstanceForOthers return the maps and lists
 * as they stand.
 */
package com.zalmevik.hitv.mix.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager.AlbumCategory;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.database.LocationPhotoAlbum;
import com.zalmevik.hitv.mix.bean.database.MemberPhotoAlbum;
import com.zalmevik.hitv.mix.bean.database.MixDBUtils;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.bean.database.PictureUrl;
import com.zalmevik.hitv.mix.bean.database.TimePhotoAlbum;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 微享——相册数据管理类 <br>
 * 
 */
public class AlbumDataManager {

	private static final String TAG = AlbumDataManager.class.getSimpleName();

	/**
	 * Set only by initAlbumDataManager; every method that queries, writes or notifies the content
	 * resolver dereferences it, so those calls need init to have run.
	 */
	private static Context mContext;

	private static final boolean DEBUG = false;

	// Store the locationname as key
	private static Map<String, LocationPhotoAlbum> sLocationAlbumIdMap;

	// Store the timeid as key
	private static Map<String, TimePhotoAlbum> sTimeAlbumIdMap;
	/**
	 * Built from MixDBUtils.getTimePhotoAlbums(), while sTimeAlbumIdMap is built from TimeAlbum
	 * table rows keyed by time_id. getTargetInstanceForOthers and updateHasNewState read this map;
	 * addMoment and getTargetInstance read the other.
	 */
	private static Map<String, TimePhotoAlbum> sDisplayTimeAlbumIdMap;

	// Store the userid as key
	private static Map<String, MemberPhotoAlbum> sMemberAlbumIdMap;

	// the albums for display.
	private static List<LocationPhotoAlbum> sLocationAlbums = new ArrayList<LocationPhotoAlbum>();

	/**
	 * initDataFromDB and reInitDBbeforNotify replace this list with the MixDBUtils result, so its
	 * source can differ from sTimeAlbumIdMap.
	 */
	private static List<TimePhotoAlbum> sTimeAlbums = new ArrayList<TimePhotoAlbum>();

	private static List<MemberPhotoAlbum> sMemberAlbums = new ArrayList<MemberPhotoAlbum>();

	// Cache the modified albums, to merge the album changes.
	private static Map<String, PhotoAlbumDisplay> sCachedAlbums = new HashMap<String, PhotoAlbumDisplay>();

	/**
	 * Formats a millisecond time as an eight-digit year-month-day string, which getCPOperation
	 * writes as time_id.
	 */
	private static SimpleDateFormat sDateFormatterDay = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Six-digit year-month string, which getCPOperation writes as month_collection for time
	 * albums.
	 */
	private static SimpleDateFormat sDateFormatterMonth = new SimpleDateFormat("yyyyMM");

	/**
	 * 初始化并从数据库加载合集
	 */
	public static void initAlbumDataManager(Context context) throws Exception {
		// Logs and throws a checked Exception on a null context; nothing is stored or loaded.
		if (context == null) {
			HiLog.e(TAG, "Do nothing! because of null context!");
			throw (new Exception("Null Contxt To Init AlbumDataManager..."));
		}
		mContext = context;
		// Recreates every map, so calling init again drops whatever was held in memory.
		initDataFromDB();
	}

	/**
	 * 将动态加入所属的成员、地点、时间合集
	 * 
	 * @param moment
	 *            目标动态
	 */
	public static void addMoment(final Moment moment) {

		if (moment == null) {
			return;
		}

		// The three maps are created in initDataFromDB, so init must run before any moment is
		// added. An unknown user id creates an album already filled from this moment.
		MemberPhotoAlbum mAlbum = sMemberAlbumIdMap.get(moment.getUserid());
		if (mAlbum == null) {
			mAlbum = (MemberPhotoAlbum) createAlbumFromMoment(moment, AlbumCategory.MEMBER);
		}
		// Counts are kept as numeric strings. A message moment (type 1) raises the message count
		// and a picture moment (type 0) raises the picture count.
		increasePicOrMsgCount(mAlbum, moment);
		if (mAlbum != null) {
			// The moment replaces the album's cover fields only if it is at least as new as the
			// current one. For an album created at 500, a moment at 700 becomes the cover, while a
			// moment at 300 only changes the counts.
			if (mAlbum.getCreatedDate() <= Long.valueOf(moment.getCreateddate())) {
				setValueToAlbumFromMoment(mAlbum, moment, true);
			}
		}
		// Stores the album in the category map and in sCachedAlbums, so the next
		// flushCachedOperations writes it to the database.
		doAlbumUpdating(mAlbum, moment);

		// Location albums are keyed by the moment's city.
		LocationPhotoAlbum location = sLocationAlbumIdMap.get(moment.getCity());
		if (location == null) {
			location = (LocationPhotoAlbum) createAlbumFromMoment(moment, AlbumCategory.LOCATION);
		}
		increasePicOrMsgCount(location, moment);
		if (location != null) {
			if (location.getCreatedDate() <= Long.valueOf(moment.getCreateddate())) {
				setValueToAlbumFromMoment(location, moment, true);
			}

		}
		doAlbumUpdating(location, moment);

		// Time albums are keyed by the moment's time id.
		TimePhotoAlbum time = sTimeAlbumIdMap.get(moment.getTimeId());
		if (time == null) {
			time = (TimePhotoAlbum) createAlbumFromMoment(moment, AlbumCategory.TIME);
		}
		increasePicOrMsgCount(time, moment);
		if (time != null) {
			if (time.getCreatedDate() <= Long.valueOf(moment.getCreateddate())) {
				setValueToAlbumFromMoment(time, moment, true);
			}

		}
		doAlbumUpdating(time, moment);
	}

	/**
	 * 创建合集
	 * 
	 * @param moment
	 *            动态
	 * @param type
	 *            合集类别
	 * @return 合集实体
	 */
	private static PhotoAlbumDisplay createAlbumFromMoment(final Moment moment, final AlbumCategory type) {
		// The album name is the grouping key: city for location, user id for member, time id for
		// time.
		PhotoAlbumDisplay albumDisplay = null;
		switch (type) {
		case LOCATION:
			albumDisplay = new LocationPhotoAlbum();
			albumDisplay.setAlbumName(moment.getCity());
			break;

		case MEMBER:
			albumDisplay = new MemberPhotoAlbum();
			albumDisplay.setAlbumName(moment.getUserid());
			break;

		case TIME:
			albumDisplay = new TimePhotoAlbum();
			albumDisplay.setAlbumName(moment.getTimeId());
			break;

		default:
			break;
		}
		// isAdd is true, so a freshly created album starts with hasNew set.
		setValueToAlbumFromMoment(albumDisplay, moment, true);
		return albumDisplay;
	}

	/**
	 * 设置合集属性值
	 * 
	 * @param albumDisplay
	 *            合集实体
	 * @param moment
	 *            动态
	 * @param isAdd
	 *            是否增加
	 */
	private static void setValueToAlbumFromMoment(final PhotoAlbumDisplay albumDisplay, final Moment moment,
			boolean isAdd) {
		// Author, created date, id and type always follow the given moment. Display text depends
		// on whether the moment has pictures.
		albumDisplay.setAuthor(moment.getUserid());
		albumDisplay.setCreateDate(Long.valueOf(moment.getCreateddate()));
		// A picture moment shows its first URL, its text becomes the picture description and
		// content is blanked. A text-only moment puts its text in content and blanks the
		// description.
		if (moment.getPictureUrl() != null && moment.getPictureUrl().size() > 0) {
			PictureUrl piDisplay = (PictureUrl) moment.getPictureUrl().get(0);
			albumDisplay.setDisplayUrl(piDisplay.getsUrl());
			albumDisplay.setContent("");
			if (!TextUtils.isEmpty(moment.getContent())) {
				albumDisplay.setPicDes(moment.getContent());
			} else {
				albumDisplay.setPicDes("");
			}
		} else {
			if (!TextUtils.isEmpty(moment.getContent())) {
				albumDisplay.setContent(moment.getContent());
			} else {
				albumDisplay.setContent("");
			}

			albumDisplay.setPicDes("");
		}
		if (isAdd) {
			// isAdd
			albumDisplay.setHasNew(true);
		} else {
			// isDelete
			// 计数为1时重置为0
			if (albumDisplay.getPicNum() != null && albumDisplay.getPicNum().equals("1")) {
				albumDisplay.setPicNum("0");
			}

			if (albumDisplay.getMsgNum() != null && albumDisplay.getMsgNum().equals("1")) {
				albumDisplay.setMsgNum("0");
			}
			albumDisplay.setHasNew(false);
		}
		// Stores the server id of the moment now acting as cover. removeMomentFromAlbum compares
		// against this id to tell whether a deleted moment was the cover.
		albumDisplay.setId(moment.getIdFromServer());
		albumDisplay.setType(moment.getMomentType());
	}

	/**
	 * 增加图片或消息的数量
	 * 
	 * @param albumDisplay
	 *            合集
	 * @param moment
	 *            目标动态
	 */
	private static void increasePicOrMsgCount(PhotoAlbumDisplay albumDisplay, Moment moment) {
		// A null album is ignored, and moment types other than 0 and 1 change no count.
		if (null != albumDisplay) {
			if (moment.getMomentType() == 1) {
				// Parses the stored string, adds one and stores the result back as a string, so
				// "3" becomes "4". A non-numeric count throws NumberFormatException.
				albumDisplay.setMsgNum(Integer.toString(Integer.valueOf(albumDisplay.getMsgNum())+1));
			} else if (moment.getMomentType() == 0) {
				albumDisplay.setPicNum(Integer.toString(Integer.valueOf(albumDisplay.getPicNum())+1));
			}
		}
	}

	/**
	 * 同步合集中的条目数（图片数、信息数）
	 */
	private static void syncAlbumCount() {
		// Each call groups the moments table by that category's key column and by moment type. The
		// category prefixes keep the three passes on separate cache entries.
		statMoments("member_id", AlbumCategory.MEMBER);
		statMoments("time_id", AlbumCategory.TIME);
		statMoments("location_id", AlbumCategory.LOCATION);
	}

	/**
	 * 统计各合集中各类动态的数量
	 * 
	 * @param mainField
	 *            合集主要字段
	 * @param type
	 *            合集类型
	 */
	private static void statMoments(String mainField, AlbumCategory type) {
		Uri uri = null;
		// The table and the grouping go to the StatQuery provider as query parameters. The
		// projection returns the key, the type and count(*) for each group.
		uri = MIXDataContract.StatQuery.CONTENT_URI.buildUpon().appendQueryParameter("table", "moments")
				.appendQueryParameter("groupby", mainField + " , " + "moment_type").build();
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { mainField, "moment_type", "count(*) as count" }, null, null, null);
		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor after last, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StatObj statObj = new StatObj();
				statObj.mAlbumName = cursor.getString(0);
				statObj.mMomentType = cursor.getInt(1);
				statObj.mCount = cursor.getInt(2);
				PhotoAlbumDisplay album = null;
				switch (type) {
				case LOCATION:
					// Only albums touched since the last flush are found here, under prefix plus
					// name, so groups for other albums are skipped.
					album = sCachedAlbums.get("L" + statObj.mAlbumName);
					break;

				case MEMBER:
					album = sCachedAlbums.get("M" + statObj.mAlbumName);
					break;

				case TIME:
					album = sCachedAlbums.get("T" + statObj.mAlbumName);
					break;

				default:
					break;
				}
				if (album != null) {
					// A group row such as (member 42, type 0, count 5) sets that album's picture
					// count to "5"; type 1 rows set the message count.
					if (statObj.mMomentType == 0) {
						album.setPicNum(String.valueOf(statObj.mCount));
					} else if (statObj.mMomentType == 1) {
						album.setMsgNum(String.valueOf(statObj.mCount));
					}

					switch (type) {
					case LOCATION:
						// put returns the instance that was mapped to this name before, and album
						// now holds that instance. The display list is searched for it, and it is
						// either appended or reinserted at the index where it was found.
						album = sLocationAlbumIdMap.put(statObj.mAlbumName, (LocationPhotoAlbum) album);
						int indexLocation = sLocationAlbums.indexOf(album);
						if (indexLocation < 0) {
							sLocationAlbums.add((LocationPhotoAlbum) album);
						} else {
							sLocationAlbums.remove(indexLocation);
							sLocationAlbums.add(indexLocation, (LocationPhotoAlbum) album);
						}

						break;

					case MEMBER:
						album = sMemberAlbumIdMap.put(statObj.mAlbumName, (MemberPhotoAlbum) album);
						int indexMember = sMemberAlbums.indexOf(album);
						if (indexMember < 0) {
							sMemberAlbums.add((MemberPhotoAlbum) album);
						} else {
							sMemberAlbums.remove(indexMember);
							sMemberAlbums.add(indexMember, (MemberPhotoAlbum) album);
						}

						break;

					case TIME:
						// For time albums only the map is written. sTimeAlbums is reloaded from
						// MixDBUtils in reInitDBbeforNotify.
						album = sTimeAlbumIdMap.put(statObj.mAlbumName, (TimePhotoAlbum) album);
						break;

					default:
						break;
					}

				}
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}

		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * 合集更新
	 * 
	 * @param albumDisplay
	 *            合集
	 * @param moment
	 *            目标动态
	 */
	private static synchronized void doAlbumUpdating(PhotoAlbumDisplay albumDisplay, Moment moment) {
		// Dispatches on the runtime type; a null album matches no branch and changes nothing. This
		// method is static synchronized, so it shares the class lock with flushCachedOperations.
		if (albumDisplay instanceof LocationPhotoAlbum) {
			sLocationAlbumIdMap.put(albumDisplay.getAlbumName(), (LocationPhotoAlbum) albumDisplay);
			// Keying the cache by prefix plus name keeps one pending write per album, and a later
			// change to the same album replaces the entry.
			sCachedAlbums.put("L" + albumDisplay.getAlbumName(), albumDisplay);
		} else if (albumDisplay instanceof TimePhotoAlbum) {
			sTimeAlbumIdMap.put(albumDisplay.getAlbumName(), (TimePhotoAlbum) albumDisplay);
			sCachedAlbums.put("T" + albumDisplay.getAlbumName(), albumDisplay);
		} else if (albumDisplay instanceof MemberPhotoAlbum) {
			sMemberAlbumIdMap.put(albumDisplay.getAlbumName(), (MemberPhotoAlbum) albumDisplay);
			sCachedAlbums.put("M" + albumDisplay.getAlbumName(), albumDisplay);
		}
	}

	/**
	 * 获取ContentProvider操作
	 * 
	 * @param album
	 *            相册实体
	 * @return ContentProvider操作
	 */
	private static ContentProviderOperation getCPOperation(PhotoAlbumDisplay album) {
		ContentProviderOperation operation = null;
		// A null album yields a null operation.
		if (null == album) {
			return operation;
		}
		ContentValues cv = new ContentValues();
		cv.put("content", album.getContent());
		cv.put("created_date", album.getCreatedDate());
		cv.put("display_url", album.getDisplayUrl());
		// hasNew is stored inverted: an album with something new is written with is_readed 0.
		if (album.isHasNew()) {
			cv.put("is_readed", 0);
		} else {
			cv.put("is_readed", 1);
		}
		// Author and id are parsed with Long.valueOf, so both must hold numeric strings.
		cv.put("member_id", Long.valueOf(album.getAuthor()));
		cv.put("moment_id", Long.valueOf(album.getId()));
		cv.put("moment_type", album.getType());
		if (album instanceof TimePhotoAlbum) {
			// Time albums also get the year-month of their created date.
			cv.put("month_collection", Integer.valueOf(getMonthCollectionFromMills(album.getCreatedDate())));
		}
		cv.put("pic_desc", album.getPicDes());
		cv.put("picture_count", Integer.valueOf(album.getPicNum()));
		cv.put("text_count", Integer.valueOf(album.getMsgNum()));

		if (album instanceof LocationPhotoAlbum) {
			cv.put("location_name", album.getAlbumName());
			operation = ContentProviderOperation.newInsert(MIXDataContract.LocationAlbum.CONTENT_URI).withValues(cv)
					.build();
		} else if (album instanceof TimePhotoAlbum) {
			// time_id is derived from the created date through the day formatter, not copied from
			// the album name.
			cv.put("time_id", Long.valueOf(getTimeIdFromMills(album.getCreatedDate())));
			operation = ContentProviderOperation.newInsert(MIXDataContract.TimeAlbum.CONTENT_URI).withValues(cv)
					.build();
		} else if (album instanceof MemberPhotoAlbum) {
			cv.put("member_id", Long.valueOf(album.getAuthor()));
			operation = ContentProviderOperation.newInsert(MIXDataContract.MemberAlbum.CONTENT_URI).withValues(cv)
					.build();
		}
		return operation;
	}

	/**
	 * 刷新缓存中的操作
	 */
	public synchronized static void flushCachedOperations() {
		// Runs under the class lock shared with doAlbumUpdating, so cache changes made there
		// cannot interleave with a flush.
		Log.d(TAG, "now flush" + sCachedAlbums.size());
		// With nothing cached, the lists are still reloaded from the database and all three album
		// URIs are notified, so observers refresh.
		if (sCachedAlbums.isEmpty()) {
			try {
				// 重新刷新DB
				reInitDBbeforNotify();
				mContext.getContentResolver().notifyChange(MIXDataContract.LocationAlbum.CONTENT_URI, null);
				mContext.getContentResolver().notifyChange(MIXDataContract.TimeAlbum.CONTENT_URI, null);
				mContext.getContentResolver().notifyChange(MIXDataContract.MemberAlbum.CONTENT_URI, null);
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					HiLog.e(TAG, "sCachedAlbums isEmpty, notify exception:" + e.getMessage());
				} else {
					HiLog.e(TAG, "sCachedAlbums isEmpty, notify exception...");
				}
			}
		} else {
			// Counts are recomputed from the moments table before the operations are built, so the
			// written counts match the stored moments and not only the in-memory increments.
			syncAlbumCount();
			ArrayList<ContentProviderOperation> cpOperations = new ArrayList<ContentProviderOperation>();
			// One insert operation is built for each cached album, in the category table chosen by
			// getCPOperation.
			for (PhotoAlbumDisplay album : sCachedAlbums.values()) {
				cpOperations.add(getCPOperation(album));
			}

			try {
				mContext.getContentResolver().applyBatch("com.zalmevik.data.mix", cpOperations);
				// The cache is cleared only after the batch succeeds. On RemoteException or
				// OperationApplicationException the entries stay for the next flush, and no reload
				// or notification happens.
				sCachedAlbums.clear();
				cpOperations.clear();

				// 重新刷新DB
				reInitDBbeforNotify();

				mContext.getContentResolver().notifyChange(MIXDataContract.LocationAlbum.CONTENT_URI, null);
				mContext.getContentResolver().notifyChange(MIXDataContract.TimeAlbum.CONTENT_URI, null);
				mContext.getContentResolver().notifyChange(MIXDataContract.MemberAlbum.CONTENT_URI, null);
			} catch (RemoteException e) {
				HiLog.e(TAG, "RemoteException occurred while batch updating" + e.getMessage());
			} catch (OperationApplicationException e) {
				HiLog.e(TAG, "OperationApplicationException occurred while batch updating" + e.getMessage());
			}
		}

		Log.d(TAG, "Now Stat Sie...Location:" + sLocationAlbumIdMap.size() + " Time:" + sTimeAlbumIdMap.size()
				+ " Member:" + sMemberAlbumIdMap.size());
		Log.d(TAG, "Notify Changes to Albums...");
	}

	/**
	 * 重新从DB读取数据
	 */
	private static void reInitDBbeforNotify() {
		// Unlike initDataFromDB, this builds temporary lists and swaps one in only if its query
		// returned at least one row, so an empty table leaves the previous list and map in place.
		// sTimeAlbumIdMap is not rebuilt here.
		Cursor cursor = null;
		List<LocationPhotoAlbum> tmpLocationAlbums = null;
		List<MemberPhotoAlbum> tmpMemberAlbums = null;
		sTimeAlbums = MixDBUtils.getInstance(mContext).getTimePhotoAlbums();
		if (sTimeAlbums != null) {
			sDisplayTimeAlbumIdMap = saveListTohashMap(new HashMap<String, TimePhotoAlbum>(), sTimeAlbums);
		}
		cursor = mContext.getContentResolver().query(MIXDataContract.LocationAlbum.CONTENT_URI, null, null, null,
				"created_date desc");
		if (cursor != null && cursor.moveToFirst()) {
			tmpLocationAlbums = new ArrayList<LocationPhotoAlbum>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				LocationPhotoAlbum album = new LocationPhotoAlbum();
				album.setAlbumName(cursor.getString(cursor.getColumnIndex("location_name")));
				setAlbumFromCursor(cursor, album);
				tmpLocationAlbums.add(album);
				cursor.moveToNext();
			}
		}

		if (tmpLocationAlbums != null) {
			sLocationAlbums = tmpLocationAlbums;
			sLocationAlbumIdMap = saveListTohashMap(new HashMap<String, LocationPhotoAlbum>(), sLocationAlbums);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		cursor = mContext.getContentResolver().query(MIXDataContract.MemberAlbum.CONTENT_URI, null, null, null,
				"created_date desc");
		if (cursor != null && cursor.moveToFirst()) {
			tmpMemberAlbums = new ArrayList<MemberPhotoAlbum>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				MemberPhotoAlbum album = new MemberPhotoAlbum();
				album.setAlbumName(cursor.getString(cursor.getColumnIndex("member_id")));
				setAlbumFromCursor(cursor, album);
				tmpMemberAlbums.add(album);
				cursor.moveToNext();
			}
		}

		if (tmpMemberAlbums != null) {
			sMemberAlbums = tmpMemberAlbums;
			sMemberAlbumIdMap = saveListTohashMap(new HashMap<String, MemberPhotoAlbum>(), sMemberAlbums);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// Re-sorts the reloaded location and member lists.
		collectionDate();
	}

	private static String getTimeIdFromMills(long millseconds) {
		return sDateFormatterDay.format(new Date(millseconds));
	}

	private static String getMonthCollectionFromMills(long millseconds) {
		return sDateFormatterMonth.format(new Date(millseconds));
	}

	/**
	 * Replaces all four maps. A list is replaced only when its table has rows; otherwise it keeps
	 * its earlier contents, which at first is the empty list from the field initializer.
	 */
	private static void initDataFromDB() {
		Log.d(TAG, "Now Init DB...");

		// 初始化Map容器
		sLocationAlbumIdMap = new HashMap<String, LocationPhotoAlbum>();
		sTimeAlbumIdMap = new HashMap<String, TimePhotoAlbum>();
		sDisplayTimeAlbumIdMap = new HashMap<String, TimePhotoAlbum>();
		sMemberAlbumIdMap = new HashMap<String, MemberPhotoAlbum>();

		Cursor cursor = null;

		cursor = mContext.getContentResolver().query(MIXDataContract.LocationAlbum.CONTENT_URI, null, null, null,
				"created_date desc");
		if (cursor != null && cursor.moveToFirst()) {
			sLocationAlbums = new ArrayList<LocationPhotoAlbum>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				LocationPhotoAlbum album = new LocationPhotoAlbum();
				album.setAlbumName(cursor.getString(cursor.getColumnIndex("location_name")));
				setAlbumFromCursor(cursor, album);
				sLocationAlbums.add(album);
				sLocationAlbumIdMap.put(album.getAlbumName(), album);
				cursor.moveToNext();
			}

		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// Time rows are read in descending time_id order into sTimeAlbumIdMap. The list filled
		// here is then replaced by the MixDBUtils result below.
		cursor = mContext.getContentResolver().query(MIXDataContract.TimeAlbum.CONTENT_URI, null, null, null,
				"time_id desc");
		if (cursor != null && cursor.moveToFirst()) {
			sTimeAlbums = new ArrayList<TimePhotoAlbum>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				TimePhotoAlbum album = new TimePhotoAlbum();

				album.setAlbumName(cursor.getString(cursor.getColumnIndex("time_id")));
				setAlbumFromCursor(cursor, album);
				sTimeAlbums.add(album);
				sTimeAlbumIdMap.put(album.getAlbumName(), album);
				cursor.moveToNext();
			}

		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		sTimeAlbums = MixDBUtils.getInstance(mContext).getTimePhotoAlbums();
		if (sTimeAlbums != null) {
			sDisplayTimeAlbumIdMap = saveListTohashMap(new HashMap<String, TimePhotoAlbum>(), sTimeAlbums);
		}

		cursor = mContext.getContentResolver().query(MIXDataContract.MemberAlbum.CONTENT_URI, null, null, null,
				"created_date desc");
		if (cursor != null && cursor.moveToFirst()) {
			sMemberAlbums = new ArrayList<MemberPhotoAlbum>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				MemberPhotoAlbum album = new MemberPhotoAlbum();
				album.setAlbumName(cursor.getString(cursor.getColumnIndex("member_id")));
				setAlbumFromCursor(cursor, album);
				sMemberAlbums.add(album);
				sMemberAlbumIdMap.put(album.getAlbumName(), album);
				cursor.moveToNext();
			}

		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// Sorting replaces the created_date order of the queries for the location and member
		// lists.
		collectionDate();

	}

	/**
	 * Fills every field except the album name, which the caller sets from the category's key
	 * column. is_readed 1 means hasNew is false.
	 */
	private static void setAlbumFromCursor(Cursor cursor, PhotoAlbumDisplay album) {
		long momentId = cursor.getLong(cursor.getColumnIndex("moment_id"));
		long memberId = cursor.getLong(cursor.getColumnIndex("member_id"));
		int momentType = cursor.getInt(cursor.getColumnIndex("moment_type"));
		int msgNum = cursor.getInt(cursor.getColumnIndex("text_count"));
		int picNum = cursor.getInt(cursor.getColumnIndex("picture_count"));
		int isRead = cursor.getInt(cursor.getColumnIndex("is_readed"));
		long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));

		album.setMsgNum(Integer.toString(msgNum));
		album.setPicNum(Integer.toString(picNum));
		album.setAuthor(Long.toString(memberId));
		album.setId(Long.toString(momentId));
		if (isRead == 1) {
			album.setHasNew(false);
		} else {
			album.setHasNew(true);
		}
		album.setCreateDate(createddate);
		album.setType(momentType);

		// Type 0 rows supply picture URL and description, type 1 rows supply content, and other
		// types read neither.
		if (momentType == 0) {
			String picUrl = cursor.getString(cursor.getColumnIndex("display_url"));
			String picDes = cursor.getString(cursor.getColumnIndex("pic_desc"));
			album.setPicDes(picDes);
			album.setDisplayUrl(picUrl);
		} else if (momentType == 1) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			album.setContent(content);
		}
	}

	private boolean isMapEmpty(Map<Object, Object> map) {
		boolean isEmpty = false;
		if (map != null && !map.isEmpty()) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * The localized introduction name always returns the default album built by MixConstants. Any
	 * other name is looked up in the category map, with time albums taken from sTimeAlbumIdMap.
	 */
	private static PhotoAlbumDisplay getTargetInstance(String albumName, AlbumCategory type) {
		PhotoAlbumDisplay instance = null;
		if (type != null && albumName.equals(mContext.getResources().getString(R.string.jxj_introduction))) {
			instance = MixConstants.initDefaultPhotoAlbum(mContext);
		} else {
			switch (type) {
			case LOCATION:
				instance = sLocationAlbumIdMap.get(albumName);
				break;

			case MEMBER:
				instance = sMemberAlbumIdMap.get(albumName);
				break;

			case TIME:
				instance = sTimeAlbumIdMap.get(albumName);
				break;

			default:
				break;
			}
		}

		return instance;
	}

	/**
	 * Same lookup as getTargetInstance, except that time albums come from sDisplayTimeAlbumIdMap.
	 */
	public static PhotoAlbumDisplay getTargetInstanceForOthers(String albumName, AlbumCategory type) {
		PhotoAlbumDisplay instance = null;
		if (type != null && albumName.equals(mContext.getResources().getString(R.string.jxj_introduction))) {
			instance = MixConstants.initDefaultPhotoAlbum(mContext);
		} else {
			switch (type) {
			case LOCATION:
				instance = sLocationAlbumIdMap.get(albumName);
				break;

			case MEMBER:
				instance = sMemberAlbumIdMap.get(albumName);
				break;

			case TIME:
				instance = sDisplayTimeAlbumIdMap.get(albumName);
				break;

			default:
				break;
			}
		}

		return instance;
	}

	/**
	 * The introduction name returns the default album's moments. Any other name is passed to
	 * MixDBUtils with its category.
	 */
	public static List<Moment> getAllMomentsOfAlbum(final AlbumCategory type, final String albumName) {
		List<Moment> moments = null;
		if (type != null && albumName.equals(mContext.getResources().getString(R.string.jxj_introduction))) {
			moments = MixConstants.initDefaultPhotoAlbum(mContext).getMoments();
		} else {
			switch (type) {
			case LOCATION:
				moments = MixDBUtils.getInstance(mContext).getMomentList(albumName, AlbumCategory.LOCATION);
				break;

			case MEMBER:
				moments = MixDBUtils.getInstance(mContext).getMomentList(albumName, AlbumCategory.MEMBER);
				break;

			case TIME:
				moments = MixDBUtils.getInstance(mContext).getMomentList(albumName, AlbumCategory.TIME);
				break;

			default:
				break;
			}
		}
		return moments;
	}

	/**
	 * Counts the display lists; a null list counts as 0.
	 */
	public static int getAlbumSize(AlbumCategory type) {
		int size = 0;
		switch (type) {
		case LOCATION:
			if (sLocationAlbums != null) {
				size = sLocationAlbums.size();
			}
			break;
		case MEMBER:
			if (sMemberAlbums != null) {
				size = sMemberAlbums.size();
			}
			break;
		case TIME:
			if (sTimeAlbums != null) {
				size = sTimeAlbums.size();
			}
			break;

		default:
			break;
		}
		return size;
	}

	/**
	 * Visits only the categories whose key already maps to an album. The flush at the end writes
	 * the pending changes and reloads the lists.
	 */
	public static void removeMomentFromAllAlbums(final Moment moment) {
		if (sLocationAlbumIdMap.get(moment.getCity()) != null) {
			removeMomentFromAlbum(moment, AlbumCategory.LOCATION, moment.getCity());
		}
		if (sTimeAlbumIdMap.get(moment.getTimeId()) != null) {
			removeMomentFromAlbum(moment, AlbumCategory.TIME, moment.getTimeId());
		}

		if (sMemberAlbumIdMap.get(moment.getUserid()) != null) {
			removeMomentFromAlbum(moment, AlbumCategory.MEMBER, moment.getUserid());
		}
		flushCachedOperations();
	}

	public static void removeMomentFromAlbum(final Moment moment, final AlbumCategory type, final String albumName) {
		PhotoAlbumDisplay album = getTargetInstance(albumName, type);
		if (album == null || moment == null) {
			HiLog.d(TAG, "Nothing to do ,for null moment or album!");
			return;
		}
		// The album needs a new cover only when the removed moment is the current one. For an
		// album with id "77", deleting moment "77" triggers a query for the newest remaining
		// moment.
		if (album.getId().equals(moment.getIdFromServer())) {
			Log.d(TAG, "===============================hit same moment of album" + albumName);
			// 删除了一个具有代表性的moment，需更新代表moment。
			String whereClause = null;
			switch (type) {
			case LOCATION:
				// The city is quoted with sqlEscapeString because it is free text.
				whereClause = "city=" + DatabaseUtils.sqlEscapeString(album.getAlbumName());
				break;
			case MEMBER:
				whereClause = "member_id=" + album.getAlbumName();
				break;
			case TIME:
				whereClause = "time_id=" + album.getAlbumName();
				break;
			default:
				break;
			}

			Moment newMoment = MixDBUtils.getInstance(mContext).getSingleMoment(whereClause, new String[] {},
					"created_date desc limit 1");
			if (newMoment == null) {
				// 找不到合集了~删除合集~~
				HiLog.i(TAG, "no moment left to album: " + album.getAlbumName() + ",so remove the album too..");
				// With no moment left, the album is deleted from the table and from memory, and
				// the method returns without caching it.
				deleteAlbum(type, album);
				return;
			} else {
				Log.d(TAG, "Update album.....");
				// isAdd is false, so counts of "1" are zeroed and hasNew is cleared; the flush
				// recounts the rest.
				setValueToAlbumFromMoment(album, newMoment, false);
			}

		}

		// Caches the album so the next flush recounts it and writes it back.
		sCachedAlbums.put(getPrefixByType(type) + album.getAlbumName(), album);

	}

	private static void deleteAlbum(final AlbumCategory type, final PhotoAlbumDisplay album) {
		// Deletes the row whose name column equals the album name, notifies only that category's
		// URI, then drops the album from its map and list.
		final String albumName = album.getAlbumName();
		switch (type) {
		case LOCATION:
			mContext.getContentResolver().delete(MIXDataContract.LocationAlbum.CONTENT_URI,
					"location_name=?", new String[] { albumName });
			mContext.getContentResolver().notifyChange(MIXDataContract.LocationAlbum.CONTENT_URI, null);
			sLocationAlbumIdMap.remove(albumName);
			sLocationAlbums.remove(album);
			break;

		case MEMBER:
			mContext.getContentResolver().delete(MIXDataContract.MemberAlbum.CONTENT_URI,
					"member_id=?", new String[] { albumName });
			mContext.getContentResolver().notifyChange(MIXDataContract.MemberAlbum.CONTENT_URI, null);
			sMemberAlbumIdMap.remove(albumName);
			sMemberAlbums.remove(album);
			break;

		case TIME:
			mContext.getContentResolver().delete(MIXDataContract.TimeAlbum.CONTENT_URI,
					"time_id=?", new String[] { albumName });
			mContext.getContentResolver().notifyChange(MIXDataContract.TimeAlbum.CONTENT_URI, null);
			sTimeAlbumIdMap.remove(albumName);
			sTimeAlbums.remove(album);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取合集前缀
	 */
	private static String getPrefixByType(AlbumCategory type) {
		// The prefixes match the cache keys used in doAlbumUpdating and statMoments. An unknown
		// category gets "", which matches no key.
		String prefix = "";
		switch (type) {

		case MEMBER:
			prefix = "M";
			break;

		case TIME:
			prefix = "T";
			break;

		case LOCATION:
			prefix = "L";
			break;

		default:
			break;
		}
		return prefix;
	}

	public static PhotoAlbumDisplay getDefaultAlbum(final List<Moment> mlist) {
		// Anonymous album whose getters return fixed values. Its name and author are read from
		// application resources on each call, and getMoments returns the given list.
		PhotoAlbumDisplay album = new PhotoAlbumDisplay() {
			@Override
			public List<Moment> getMoments() {
				return mlist;
			}

			@Override
			public int getAlbumSize() {
				return 1;
			}

			@Override
			public String getPicNum() {
				return "4";
			}

			@Override
			public String getMsgNum() {
				return "0";
			}

			@Override
			public String getMomentId() {
				return "-1";
			}

			@Override
			public String getDisplayUrl() {
				return "introduction";
			}

			@Override
			public String getAlbumNameAtIndex(int index) {
				return null;
			}

			@Override
			public String getAuthor() {
				return HiTVMixApplication.mApp.getResources().getString(R.string.little_helper);
			}

			@Override
			public String getAlbumName() {
				return HiTVMixApplication.mApp.getResources().getString(R.string.jxj_introduction);
			}

			@Override
			public int getType() {
				return -1;
			}
		};
		return album;
	}

	/**
	 * The index must lie within the category's display list, or List.get throws
	 * IndexOutOfBoundsException.
	 */
	public static String getAlbumNameAtIndex(int index, AlbumCategory albumCategory) {
		String albumName = null;
		switch (albumCategory) {
		case LOCATION:
			albumName = sLocationAlbums.get(index).getAlbumName();
			break;

		case MEMBER:
			albumName = sMemberAlbums.get(index).getAlbumName();
			break;

		case TIME:
			albumName = sTimeAlbums.get(index).getAlbumName();
			break;

		default:
			albumName = null;
			break;
		}
		return albumName;
	}

	/**
	 * Returns the live static list, not a copy. Reloads assign new list objects, so a reference
	 * held by a caller keeps pointing at the old list after a reload.
	 */
	public static List<? extends PhotoAlbumDisplay> getAllAlbums(AlbumCategory type) {
		List<? extends PhotoAlbumDisplay> albums = null;
		switch (type) {
		case LOCATION:
			albums = sLocationAlbums;
			break;

		case MEMBER:
			albums = sMemberAlbums;
			break;

		case TIME:
			albums = sTimeAlbums;
			break;

		default:
			break;
		}
		return albums;
	}

	/**
	 * 同步数据
	 * 
	 * @param hashMap
	 *            目标map
	 * @param list
	 *            列表
	 * @return 添加了list后的结果
	 */
	public static <T extends PhotoAlbumDisplay> Map<String, T> saveListTohashMap(HashMap<String, T> hashMap,
			List<T> list) {
		// Later entries with the same name overwrite earlier ones; if indexes 0 and 2 are both
		// named "X", the map keeps index 2. The given map is filled in place and returned.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				hashMap.put(list.get(i).getAlbumName(), list.get(i));
			}
		}
		return hashMap;
	}

	// 清除静态变量
	public static void clearCache() {
		// Collections are emptied in place rather than set to null, so addMoment still finds its
		// maps afterwards. The context is kept.
		if (sLocationAlbumIdMap != null) {
			sLocationAlbumIdMap.clear();
		}

		if (sTimeAlbumIdMap != null) {
			sTimeAlbumIdMap.clear();
		}

		if (sMemberAlbumIdMap != null) {
			sMemberAlbumIdMap.clear();
		}

		if (sLocationAlbums != null) {
			sLocationAlbums.clear();
		}

		if (sTimeAlbums != null) {
			sTimeAlbums.clear();
		}

		if (sMemberAlbums != null) {
			sMemberAlbums.clear();
		}

		if (sCachedAlbums != null) {
			sCachedAlbums.clear();
		}
		if (sDisplayTimeAlbumIdMap != null) {
			sDisplayTimeAlbumIdMap.clear();
		}
	}

	private static void collectionDate() {
		// Location albums use their own natural ordering.
		if (AlbumDataManager.sLocationAlbums != null && !AlbumDataManager.sLocationAlbums.isEmpty()) {
			Collections.sort(AlbumDataManager.sLocationAlbums);
		}

		if (AlbumDataManager.sMemberAlbums != null && !AlbumDataManager.sMemberAlbums.isEmpty()) {
			// Member albums are sorted in ascending order of the string
			// MixUtils.getUserCreateddate returns for each name. A null album, name or date makes
			// the pair compare as equal.
			Collections.sort(AlbumDataManager.sMemberAlbums, new Comparator<PhotoAlbumDisplay>() {

				@Override
				public int compare(PhotoAlbumDisplay lhs, PhotoAlbumDisplay rhs) {
					int result = 0;
					if (lhs == null || rhs == null || lhs.getAlbumName() == null || rhs.getAlbumName() == null) {
						return result;
					}
					String lTime = MixUtils.getUserCreateddate(lhs.getAlbumName());
					String rTime = MixUtils.getUserCreateddate(rhs.getAlbumName());
					if (lTime == null || rTime == null) {
						return result;
					} else {
						result = lTime.compareTo(rTime);
					}
					return result;
				}
			});
		}
	}

	/**
	 * 更新刷新状态
	 * 
	 * @param category
	 *            合集类别
	 * @param albumName
	 *            相册
	 */
	public static void updateHasNewState(AlbumCategory category, String albumName) {
		if (category == null || albumName == null) {
			Log.d(TAG, "category==null||albumName==null");
			return;
		}
		Log.d(TAG, "to update memory:category is" + category + "      albumName is: " + albumName);
		try {
			switch (category) {
			case LOCATION:
				// An unknown name makes the lookup null. The resulting exception is caught and
				// printed, and the notifications below still run.
				LocationPhotoAlbum lDisplay = sLocationAlbumIdMap.get(albumName);
				lDisplay.setHasNew(false);
				// The album is changed in place; the put and set write the same instance back.
				sLocationAlbumIdMap.put(albumName, lDisplay);
				if (sLocationAlbums.contains(lDisplay)) {
					sLocationAlbums.set(sLocationAlbums.indexOf(lDisplay), lDisplay);
				}
				break;

			case TIME:
				TimePhotoAlbum tDisplay = sTimeAlbumIdMap.get(albumName);
				tDisplay.setHasNew(false);
				sTimeAlbumIdMap.put(albumName, tDisplay);
				// Time albums are also written into the display map that
				// getTargetInstanceForOthers reads.
				sDisplayTimeAlbumIdMap.put(albumName, tDisplay);
				if (sTimeAlbums.contains(tDisplay)) {
					sTimeAlbums.set(sTimeAlbums.indexOf(tDisplay), tDisplay);
				}
				break;

			case MEMBER:
				MemberPhotoAlbum mDisplay = sMemberAlbumIdMap.get(albumName);
				mDisplay.setHasNew(false);
				sMemberAlbumIdMap.put(albumName, mDisplay);
				if (sMemberAlbums.contains(mDisplay)) {
					sMemberAlbums.set(sMemberAlbums.indexOf(mDisplay), mDisplay);
				}
				break;

			default:

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the in-memory flag changes here. All three URIs are notified so observers refresh.
		mContext.getContentResolver().notifyChange(MIXDataContract.LocationAlbum.CONTENT_URI, null);
		mContext.getContentResolver().notifyChange(MIXDataContract.TimeAlbum.CONTENT_URI, null);
		mContext.getContentResolver().notifyChange(MIXDataContract.MemberAlbum.CONTENT_URI, null);
	}

	/**
	 * Holds one grouped row from statMoments: the album key, the moment type and the number of
	 * moments.
	 */
	private static class StatObj {
		String mAlbumName;
		int mCount;
		int mMomentType;
	}

}
