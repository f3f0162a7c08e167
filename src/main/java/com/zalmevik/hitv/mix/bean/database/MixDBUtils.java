/*
 * Reads and writes the app's moment, album, comment and group-member rows through a
 * ContentResolver, using the content URIs from MIXDataContract, and turns cursor rows into bean
 * objects. One lazily created instance holds the Context and resolver that the queries use. Albums
 * come in three kinds: by location, by member and by time. getAlbumNameList yields album names
 * that getMomentList and updateNewStatus later take back as keys. Deleting a moment through
 * deleteMoment removes its Moments row first, then adjusts the counters and cover of the time,
 * member and location album rows it belonged to. Most readers return null rather than an empty
 * list when nothing matches or an exception is caught.
 */
package com.zalmevik.hitv.mix.bean.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MixDBUtils {
    private final static String TAG = "MixDBUtils";
    /**
     * Process-wide single instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static MixDBUtils dbUtils;
    /**
     * Resolver of the first Context handed to getInstance; nearly every query, insert, update and
     * delete below goes through it.
     */
    private ContentResolver mContentResolver;
    private Context mContext;

    /**
     * Runs only from getInstance, so both fields are set once per process from the Context given
     * there.
     */
    private MixDBUtils(Context context) {
        if(mContext == null) {
            mContext = context;
            mContentResolver = mContext.getContentResolver();
        }
        
    }

    /**
     * Lazy and unsynchronized: the Context passed on the first call is kept for the life of the
     * process, and the contexts passed on later calls are ignored.
     */
    public static MixDBUtils getInstance(Context context) {
        if(dbUtils == null) {
            dbUtils = new MixDBUtils(context);
        }
        return dbUtils;
    }

    /*
     * get all location albums
     */
    public synchronized List<LocationPhotoAlbum> getLocationAlbums() {
        // Builds one LocationPhotoAlbum per location album row: the name is location_name, the id
        // is the cover moment_id, and the counts are text_count and picture_count turned into
        // strings. The method is synchronized on the shared instance, so it cannot overlap the
        // other synchronized methods here. Unsynchronized methods can still run at the same time.
        // Returns null, not an empty list, when the URI is null, the cursor is null or empty, or
        // anything throws while reading.
        Uri uri = MIXDataContract.LocationAlbum.CONTENT_URI;
        List<LocationPhotoAlbum> list = new ArrayList<LocationPhotoAlbum>();

        if(uri == null) {
            HiLog.d(TAG, "error=================the uri is null !!!===========");
            return null;
        }
        Cursor cursor = null;
        try {

            // The query asks for created_date DESC, but the Collections.sort after the loop
            // reorders the list by the album class's own compareTo, and that order is what callers
            // get.
            cursor = mContentResolver.query(uri, null, null, null, "created_date DESC");
            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                LocationPhotoAlbum photoalbum = new LocationPhotoAlbum();
                String location_name = cursor.getString(cursor.getColumnIndex("location_name"));
                long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
                long member_id = cursor.getLong(cursor.getColumnIndex("member_id"));
                int moment_type = cursor.getInt(cursor.getColumnIndex("moment_type"));
                int textMomentCount = cursor.getInt(cursor.getColumnIndex("text_count"));
                int pictureMomentCount = cursor.getInt(cursor.getColumnIndex("picture_count"));
                int is_readed = cursor.getInt(cursor.getColumnIndex("is_readed"));
                long created_date = cursor.getLong(cursor.getColumnIndex("created_date"));

                photoalbum.setAlbumName(location_name);
                photoalbum.setMsgNum(Integer.toString(textMomentCount));
                photoalbum.setPicNum(Integer.toString(pictureMomentCount));
                photoalbum.setAuthor(Long.toString(member_id));
                photoalbum.setId(Long.toString(moment_id));
                // Only is_readed == 1 clears the new flag; any other value leaves hasNew as a
                // fresh album object starts it.
                if(is_readed == 1) {
                    photoalbum.setHasNew(false);
                }
                photoalbum.setCreateDate(created_date);
                photoalbum.setType(moment_type);

                // Type 0 rows supply a cover image URL and its description, and type 1 rows supply
                // text content. Any other type gets neither and keeps only the common fields set
                // above.
                if(moment_type == 0) {
                    String display_url = cursor.getString(cursor.getColumnIndex("display_url"));
                    String pic_desc = cursor.getString(cursor.getColumnIndex("pic_desc"));
                    photoalbum.setPicDes(pic_desc);
                    photoalbum.setDisplayUrl(display_url);
                } else if(moment_type == 1) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));

                    photoalbum.setContent(content);
                }

                list.add(photoalbum);
            }
            if(list != null){
                Collections.sort(list);
            }
            return list;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
            
    public synchronized List<MemberPhotoAlbum> getMemberPhotoAlbums() {
        // Same mapping as getLocationAlbums against the member album table, except that the album
        // name is member_id as a decimal string. Member 42 gets the name "42", which is also its
        // author. Null comes back for an empty table or any exception; otherwise the list is
        // sorted by the album class's compareTo.
        Uri uri = MIXDataContract.MemberAlbum.CONTENT_URI;
        List<MemberPhotoAlbum> list = new ArrayList<MemberPhotoAlbum>();

        if(uri == null) {
            HiLog.d(TAG, "error=================the uri is null !!!===========");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, null, null, null, "created_date DESC");
            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                MemberPhotoAlbum photoalbum = new MemberPhotoAlbum();
                long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
                long member_id = cursor.getLong(cursor.getColumnIndex("member_id"));
                int moment_type = cursor.getInt(cursor.getColumnIndex("moment_type"));
                int textMomentCount = cursor.getInt(cursor.getColumnIndex("text_count"));
                int pictureMomentCount = cursor.getInt(cursor.getColumnIndex("picture_count"));
                int is_readed = cursor.getInt(cursor.getColumnIndex("is_readed"));
                long created_date = cursor.getLong(cursor.getColumnIndex("created_date"));

                photoalbum.setAlbumName(Long.toString(member_id));
                photoalbum.setMsgNum(Integer.toString(textMomentCount));
                photoalbum.setPicNum(Integer.toString(pictureMomentCount));
                photoalbum.setAuthor(Long.toString(member_id));
                photoalbum.setId(Long.toString(moment_id));
                // As in the location reader, hasNew is only ever cleared here, never set to true.
                if(is_readed == 1) {
                    photoalbum.setHasNew(false);
                }
                photoalbum.setCreateDate(created_date);
                photoalbum.setType(moment_type);

                if(moment_type == 0) {
                    String display_url = cursor.getString(cursor.getColumnIndex("display_url"));
                    String pic_desc = cursor.getString(cursor.getColumnIndex("pic_desc"));
                    photoalbum.setPicDes(pic_desc);
                    photoalbum.setDisplayUrl(display_url);
                } else if(moment_type == 1) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    photoalbum.setContent(content);
                }

                list.add(photoalbum);
            }
            if(list != null) {
                Collections.sort(list);
            }
            return list;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static List<TimePhotoAlbum> getAllTimeAlbums() {


        return null;

    }

    /**
     * Builds the time album list in two parts. Months rejected by MixUtils.isTheSameMonth each
     * become one aggregated album, taken from a grouped statistics query. The month it accepts is
     * instead listed album by album from the time album table, and those albums go to the front.
     * Example: groups for months M1 (accepted), M2 and M3, newest first, give [albums of M1...,
     * M2, M3]. Returns null when the grouped query yields no rows or anything throws.
     */
    public synchronized List<TimePhotoAlbum> getTimePhotoAlbums() {

        List<TimePhotoAlbum> list = new ArrayList<TimePhotoAlbum>();
        Uri uri;
        Cursor cursor = null;
        try {

            // Each aggregate is aliased back to its column name, so the getColumnIndex lookups
            // below still find created_date, picture_count and text_count. Per month, created_date
            // is the newest album date and the counts are sums: albums with text counts 2, 0 and 1
            // give text_count 3.
            String[] projection1 = { "max(created_date) created_date", "month_collection", "sum(picture_count) picture_count",
                    "sum(text_count) text_count" };
            // The table and the grouping column reach the provider as the query parameters
            // table=timealbum and groupby=month_collection. The same URI is reused inside the loop
            // to look up each month's cover row.
            uri = MIXDataContract.StatQuery.CONTENT_URI.buildUpon().appendQueryParameter("table", "timealbum").appendQueryParameter("groupby", "month_collection")
                    .build();
            cursor = mContentResolver.query(uri, projection1, null, null, "created_date DESC");
            if(cursor == null) {
                HiLog.d(TAG, "getTimePhotoAlbums cursor==null============================");
            }
            // -1 means no group passed isTheSameMonth. If several groups pass, only the last one
            // visited is remembered.
            long currentcreateddate = -1;
            int currenttimeCollection = 0;
            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                TimePhotoAlbum photoalbum = new TimePhotoAlbum();
                int month_collection = cursor.getInt(cursor.getColumnIndex("month_collection"));
                int textMomentCount = cursor.getInt(cursor.getColumnIndex("text_count"));
                int pictureMomentCount = cursor.getInt(cursor.getColumnIndex("picture_count"));
                long created_date = cursor.getLong(cursor.getColumnIndex("created_date"));
                // the current month is listed album by album further below
                if(MixUtils.isTheSameMonth(created_date)) {
                    currentcreateddate = created_date;
                    currenttimeCollection = month_collection;
                    continue;
                }
                // month_collection serves as both album name and collection name; getMomentList
                // later treats a six-character name as a whole month.
                String albumCollectionString= String.valueOf(month_collection);
                photoalbum.setAlbumNameCollection(albumCollectionString);
                photoalbum.setMsgNum(Integer.toString(textMomentCount));
                photoalbum.setPicNum(Integer.toString(pictureMomentCount));
                photoalbum.setHasNew(false);
                photoalbum.setCreateDate(created_date);
                photoalbum.setAlbumName(albumCollectionString);

                // Picks the rows of this month whose created_date equals the month's maximum, i.e.
                // the newest album, to supply the cover moment id, author and type of the
                // aggregated album.
                String selection = "month_collection=? and created_date=?";
                String[] sectionArgs = new String[] { albumCollectionString, created_date + "" };
                Cursor tmpcur = mContentResolver.query(uri, null, selection, sectionArgs, "created_date DESC");

                // With several matching rows, each pass overwrites the same album object, so the
                // last row read supplies the cover fields.
                while(tmpcur.moveToNext()) {

                    long moment_id = tmpcur.getLong(tmpcur.getColumnIndex("moment_id"));
                    long member_id = tmpcur.getLong(tmpcur.getColumnIndex("member_id"));
                    int moment_type = tmpcur.getInt(tmpcur.getColumnIndex("moment_type"));

                    photoalbum.setId(Long.toString(moment_id));
                    photoalbum.setAuthor(Long.toString(member_id));
                    photoalbum.setType(moment_type);
                    if(moment_type == 0) {
                        String display_url = tmpcur.getString(tmpcur.getColumnIndex("display_url"));
                        String pic_desc = tmpcur.getString(tmpcur.getColumnIndex("pic_desc"));
                        photoalbum.setPicDes(pic_desc);
                        photoalbum.setDisplayUrl(display_url);
                    } else if(moment_type == 1) {
                        String content = tmpcur.getString(tmpcur.getColumnIndex("content"));
                        photoalbum.setContent(content);
                    }

                }
                // The album is added even when the cover lookup matched nothing; it then carries
                // only the name, counts, date and the cleared new flag.
                list.add(photoalbum);
                if(tmpcur != null && !tmpcur.isClosed()) {
                    tmpcur.close();
                }
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Runs only when some group passed isTheSameMonth. Its individual albums go in at
            // index 0, so they come before every aggregated month.
            if(currentcreateddate != -1) {
                Uri tmpuri = MIXDataContract.TimeAlbum.CONTENT_URI;
                String selection = "month_collection=?";
                String[] sectionArgs = new String[] { "" + currenttimeCollection };
                if(getCurrentMonthTimeList(tmpuri, selection, sectionArgs) != null) {
                    list.addAll(0,getCurrentMonthTimeList(tmpuri, selection, sectionArgs));
                }
            }
            return list;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * Maps each time album row matching the selection to a TimePhotoAlbum named by its time_id,
     * with the month_collection text as collection name. Unlike the aggregated months, hasNew is
     * set either way from is_readed. Returns null when nothing matches or on any exception, and
     * closes the cursor on every path.
     */
    private List<TimePhotoAlbum> getCurrentMonthTimeList(Uri uri, String selection, String[] sectionArgs) {
        Cursor cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date DESC");

        List<TimePhotoAlbum> list = new ArrayList<TimePhotoAlbum>();
       
        try {
            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                TimePhotoAlbum photoalbum = new TimePhotoAlbum();
                long time_id = cursor.getLong(cursor.getColumnIndex("time_id"));
                long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
                long member_id = cursor.getLong(cursor.getColumnIndex("member_id"));
                int moment_type = cursor.getInt(cursor.getColumnIndex("moment_type"));
                int month_collection = cursor.getInt(cursor.getColumnIndex("month_collection"));
                int textMomentCount = cursor.getInt(cursor.getColumnIndex("text_count"));
                int pictureMomentCount = cursor.getInt(cursor.getColumnIndex("picture_count"));
                int isreaded = cursor.getInt(cursor.getColumnIndex("is_readed"));
                long created_date = cursor.getLong(cursor.getColumnIndex("created_date"));
                String albumCollection = cursor.getString(cursor.getColumnIndex("month_collection"));

                photoalbum.setAlbumName(Long.toString(time_id));
                photoalbum.setAlbumNameCollection(albumCollection);
                photoalbum.setMsgNum(Integer.toString(textMomentCount));
                photoalbum.setPicNum(Integer.toString(pictureMomentCount));
                photoalbum.setAuthor(Long.toString(member_id));
                photoalbum.setId(Long.toString(moment_id));
                if(isreaded == 1) {
                    photoalbum.setHasNew(false);
                }else{
                    photoalbum.setHasNew(true);
                }
                photoalbum.setCreateDate(created_date);
                photoalbum.setType(moment_type);

                if(moment_type == 0) {
                    String display_url = cursor.getString(cursor.getColumnIndex("display_url"));
                    String pic_desc = cursor.getString(cursor.getColumnIndex("pic_desc"));
                    photoalbum.setPicDes(pic_desc);
                    photoalbum.setDisplayUrl(display_url);
                } else if(moment_type == 1) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    photoalbum.setContent(content);
                }
                list.add(photoalbum);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }


    public boolean isExist(Moment mt) {

        // True when at least one Moments row has this moment's id_from_server. A null or empty
        // cursor and any exception both give false, so false does not tell a missing moment from a
        // failed query.
        Uri uri = MIXDataContract.Moments.CONTENT_URI;
        Cursor cursor = null;
        String selection = "id_from_server=?";
        String[] sectionArgs = new String[] { mt.getIdFromServer() };
        try {
            // Matches are sorted by created_date, newest first.
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date desc");

            if(cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
    
    /**
     * Returns the album names of one category in display order, with the jxj_introduction string
     * resource appended as the last entry. Location names come from location_name, with null names
     * skipped. Member names are member_id strings. Time names are the time_id of each album in the
     * month accepted by isTheSameMonth, then the month_collection of every other month, newest
     * first, e.g. [t1, t2, M2, M3, introduction]. Null comes back for an unknown category, a null
     * URI, an empty result in any category, or an exception.
     */
    public List<String> getAlbumNameList(AlbumHomePager.AlbumCategory category) {
        Uri uri;
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            if(category == AlbumHomePager.AlbumCategory.LOCATION) {
                uri = MIXDataContract.LocationAlbum.CONTENT_URI;

                if(uri == null) {
                    return null;
                }

                cursor = mContentResolver.query(uri, null, null, null, "created_date DESC");

                if(cursor == null || cursor.getCount() <= 0) {
                    return null;
                }
                while(cursor.moveToNext()) {
                    String location = cursor.getString(cursor.getColumnIndex("location_name"));
                    if(location != null) {
                        list.add(location);
                    }

                }
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Appended after the data, so the list is one entry longer than the non-null
                // location names read.
                list.add(mContext.getResources().getString(R.string.jxj_introduction));
                return list;
            } else if(category == AlbumHomePager.AlbumCategory.TIME) {
                // Same grouped query as getTimePhotoAlbums, but it projects only the newest date
                // and the month of each group.
                String[] projection1 = { "max(created_date) created_date", "month_collection" };
                uri = MIXDataContract.StatQuery.CONTENT_URI.buildUpon().appendQueryParameter("table", "timealbum").appendQueryParameter("groupby", "month_collection")
                        .build();
                cursor = mContentResolver.query(uri, projection1, null, null, "created_date DESC");

                long currentcreateddate = -1;
                int currenttimeCollection = 0;
                // A null or empty grouped cursor skips this block and falls through to the final
                // return null.
                if( cursor != null && cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        long created_date = cursor.getLong(cursor.getColumnIndex("created_date"));
                        int timecollection = cursor.getInt(cursor.getColumnIndex("month_collection"));
                        if(MixUtils.isTheSameMonth(created_date)) {
                            currentcreateddate = created_date;
                            currenttimeCollection = timecollection;
                            continue;
                        }else{
                            list.add(Integer.toString(timecollection));
                        }
                        
                    }
                    if(cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if(currentcreateddate != -1) {
                        // The accepted month's time ids go to the front. A null from
                        // getCurrentMonthNameList, because it found no rows or failed, leaves only
                        // the other months.
                        List<String> tmplist = getCurrentMonthNameList(currenttimeCollection);
                        if(tmplist != null){
                            list.addAll(0,tmplist);
                        }
                    }
                    list.add(mContext.getResources().getString(R.string.jxj_introduction));
                    return list;
                }
            } else if(category == AlbumHomePager.AlbumCategory.MEMBER) {
                uri = MIXDataContract.MemberAlbum.CONTENT_URI;

                if(uri == null) {
                    return null;
                }

                cursor = mContentResolver.query(uri, null, null, null, "created_date DESC");

                if(cursor == null || cursor.getCount() <= 0) {
                    return null;
                }
                while(cursor.moveToNext()) {
                    // member_id is read as a string, so the names match the ones
                    // getMemberPhotoAlbums and getMomentList use.
                    String member = cursor.getString(cursor.getColumnIndex("member_id"));
                    if(member != null) {
                        list.add(member);
                    }

                }
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                list.add(mContext.getResources().getString(R.string.jxj_introduction));
                return list;
            }

            return null;

        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Lists the time_id of every time album in one month_collection, newest first, as decimal
     * strings. Returns null when there are no rows or on an exception.
     */
    private List<String> getCurrentMonthNameList(int currenttimeCollection) {
        Uri uri = MIXDataContract.TimeAlbum.CONTENT_URI;
        String selection = "month_collection=?";
        String[] sectionArgs = new String[] { "" + currenttimeCollection };
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date DESC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                long albumName = cursor.getLong(cursor.getColumnIndex("time_id"));
                list.add(Long.toString(albumName));
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return list;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public boolean praiseMoment(Moment mm) {
        // Records a like from the signed-in user by inserting a type 0 row into the comments
        // table. Returns true only when the insert yields a URI. A missing user id, an existing
        // like by the same user on the same moment, or any exception gives false plus an error log
        // line. The check and the insert are two separate resolver calls, and the method is not
        // synchronized.
        Cursor c = null;
        try {
            String userId = null;
            if(HiTVMixApplication.mApp.mTokenUtils != null){
                userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
            }
            // isEmpty covers both a missing token helper, where userId stays null, and an empty
            // id.
            if (!TextUtils.isEmpty(userId)) {
                Uri uri = MIXDataContract.Comments.CONTENT_URI;
                // type=0 marks a like; getCommentsAndLikeInfos reads rows of this type back as
                // Like objects.
                String selection = "to_moment_id=? and from_member_id=? and type=0";
                String[] selectionArgs = new String[] { mm.getIdFromServer(), userId };
                c = mContentResolver.query(uri, null, selection, selectionArgs, null);
                // moveToFirst returning false means this user has not liked this moment yet, so a
                // new row is written.
                if (!c.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put("created_date", System.currentTimeMillis());
                    // The row id is the moment id followed directly by the user id as text: moment
                    // "1001" and user "42" give "100142".
                    cv.put("id_from_server", mm.getIdFromServer() + HiTVMixApplication.mApp.mTokenUtils.getUserId());
                    cv.put("from_member_id", userId);
                    cv.put("to_moment_id", mm.getIdFromServer());
                    cv.put("type", 0);
                    Uri praiseUri = mContentResolver.insert(uri, cv);
                    return praiseUri != null;
                } else {
                    throw new Exception("has praise this moment, do not repeat this operation");
                }
            } else {
                throw new Exception("get current app memberid failed");
            }
        } catch(Exception e) {
            HiLog.e(TAG, "praise moment contains exception: " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            if(c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    
    /**
     * Removes only the Moments row with the moment's id_from_server and leaves album counters and
     * covers alone, unlike deleteMoment. A count of 0 reaches the catch with result 0 and returns
     * true. A resolver exception keeps result at -1 and returns false.
     */
    public boolean deleteOneMomentFromMomentTable(Moment mt){
        int result = -1;
        try{
            Uri uri = MIXDataContract.Moments.CONTENT_URI;
            String selection = "id_from_server=?";
            String[] selectionArgs = new String[]{mt.getIdFromServer()};

            result = mContentResolver.delete(uri, selection, selectionArgs);
            if(result <= 0){
                throw new Exception("delete moment return count " + result);
            }
            
            return true;
        }catch(Exception e){
            // nothing deleted counts as success
            if (result == 0) {
                return true;
            }
            HiLog.e(TAG, "delete moment contains exception: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Deletes the Moments row first, then updates the time, member and location album rows, in
     * that order. The order matters: the cover replacement queries in the three helpers pick the
     * newest moment still in the Moments table, which must no longer contain the deleted one. If
     * no row was deleted, the albums are untouched and false is returned. If an album step throws,
     * the later steps are skipped and false is returned although the Moments row is already gone.
     */
    public boolean deleteMoment(Moment mt) {

        try {
            Uri uri = MIXDataContract.Moments.CONTENT_URI;
            String selection = "id_from_server=?";
            String[] selectionArgs = new String[] { mt.getIdFromServer() };
            int result = 0;
            result = mContentResolver.delete(uri, selection, selectionArgs);


            if(result <= 0){
                throw new Exception("delete moment return count " + result);
            }
            
            // The helpers' row counts are ignored; only an exception from one of them changes the
            // outcome.
            deleteMomentFromTime(mt);
            deleteMomentFromMember(mt);
            deleteMomentFromLocation(mt);
            
            return true;
        } catch(Exception e) {
            HiLog.e(TAG, "delete moment contains exception: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Keeps the time album row of a deleted moment consistent. It decrements text_count for type 1
     * or picture_count for type 0 and writes both counters. Only when the moment is the album's
     * cover, it then either deletes the album once the counts reach zero, or makes the newest
     * remaining moment with the same time_id the cover. Example: an album with 2 texts and 1
     * picture that loses its picture cover is saved as 2 and 0 and gets a new cover; with 0 texts
     * it would be deleted. Returns the resolver's row count, 1 when no cover change is needed, and
     * rethrows every failure.
     */
    private int deleteMomentFromTime(Moment moment) throws Exception{
        HiLog.d(TAG, "update time album count after deleted moment");
        Uri uri = MIXDataContract.TimeAlbum.CONTENT_URI;
        String selection = "time_id=?";
        String[] selectionArgs = new String[]{moment.getTimeId()};
        Cursor cursor = null;
        Cursor momentCursor = null;
        Cursor thumbnailCursor = null;
        try{
            cursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
            // A missing album row counts as an error, not a no-op; the exception reaches
            // deleteMoment, which then skips the member and location steps.
            if(!cursor.moveToNext()){
                throw new Exception("can't find the time album by this moment with timeId " + moment.getTimeId());
            }
            
            long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
            // A non-numeric server id makes parseLong throw NumberFormatException, which also
            // propagates to deleteMoment.
            long idFromServer = Long.parseLong(moment.getIdFromServer());
            long textCount = cursor.getLong(cursor.getColumnIndex("text_count"));
            long picCount = cursor.getLong(cursor.getColumnIndex("picture_count"));
            
            // Types other than 0 and 1 change neither counter, and the unchanged values are
            // written back anyway.
            if(moment.getMomentType() == 1){
                textCount--;
            } else if(moment.getMomentType() == 0){
                picCount--;
            }
            
            ContentValues cv = new ContentValues();
            cv.put("text_count", textCount);
            cv.put("picture_count", picCount);
            
            // The counters are stored before the cover decision, so they stay written even if the
            // album row is deleted right after or the cover lookup below throws.
            mContentResolver.update(uri, cv, selection, selectionArgs);
           //first judge this moment is the cover moment or not
            if(moment_id == idFromServer){
                HiLog.d(TAG, "this moment is cover moment");
                // The test uses the counters after the decrement, so zero means the deleted moment
                // was the last one the album counted.
                if(textCount + picCount == 0){ // this moment is the only moment of the time album, delete this album
                    HiLog.d(TAG, "this moment is the only moment of this album, delete this album");
                    return mContentResolver.delete(uri, selection, selectionArgs);
                }else{ // this moment is not the only moment of the time album, general new cover moment
                    HiLog.d(TAG, "this moment is not the only moment of this album, general new cover moment");
                    Uri momentUri = MIXDataContract.Moments.CONTENT_URI;
                    String momentSelection = "time_id=?";
                    String[] momentSelectionArgs = new String[]{moment.getTimeId()};
                    momentCursor = mContentResolver.query(momentUri, null, momentSelection, momentSelectionArgs, "created_date DESC");
                    
                    // When called from deleteMoment the deleted row is already gone, so the first
                    // row is a remaining moment. Finding none throws, even though the counters
                    // said moments remained.
                    if(!momentCursor.moveToFirst()){
                        throw new Exception("can not find moment with time id " + moment.getTimeId());
                    }
                    cv.clear();
                    // The cover is written from the moment's id_from_server column, which the
                    // cover check above compares against.
                    long newMomentId = momentCursor.getLong(momentCursor.getColumnIndex("id_from_server"));
                    cv.put("moment_id", newMomentId);
                    
                    // moment_type is copied in the cursor's string form and compared below with
                    // the strings "1" and "0".
                    String momentType = momentCursor.getString(momentCursor.getColumnIndex("moment_type"));
                    cv.put("moment_type", momentType);
                    String momentContent = momentCursor.getString(momentCursor.getColumnIndex("content"));
                    // A type of 1 copies the text. A type of 0 looks up a thumbnail for the cover
                    // image. Other values set only moment_id and moment_type.
                    if("1".equals(momentType)){
                        cv.put("content", momentContent);
                    }else if("0".equals(momentType)){
                        // Thumbnails are keyed by the moment's server id. The first match's
                        // compressed_thumbnail becomes the album's display_url. Without a match,
                        // display_url and pic_desc keep their old values while moment_id and
                        // moment_type change.
                        thumbnailCursor = mContentResolver.query(MIXDataContract.Thumbnails.CONTENT_URI, null, "moment_id=?", new String[]{newMomentId + ""}, null);
                        if(thumbnailCursor.moveToNext()){
                            String thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex("compressed_thumbnail"));
                            cv.put("display_url", thumbnail);
                            cv.put("pic_desc", momentContent);
                        }else{
                            HiLog.e(TAG, "get moment thumbnail faild by moment id " + newMomentId);
                        }
                    }
                    
                    // Uses the same time_id selection as the counter update, so only this album
                    // row gets the new cover.
                    return mContentResolver.update(uri, cv, selection, selectionArgs);
                }
            } else{ //this moment is not the cover moment, nothing to do.
                HiLog.d(TAG, "this moment is not the cover moment, nothing to do.");
                return 1;
            }            
        }catch(Exception e){
            // Rethrown unchanged; the finally block still closes all three cursors whichever step
            // failed.
            throw e;
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if(momentCursor != null && !momentCursor.isClosed()){
                momentCursor.close();
            }
            if(thumbnailCursor != null && !thumbnailCursor.isClosed()){
                thumbnailCursor.close();
            }
        }
    
    }
    
    /**
     * Same steps as deleteMomentFromTime, applied to the member album keyed by member_id. The
     * replacement cover is searched by the moment's member_id.
     */
    private int deleteMomentFromMember(Moment moment) throws Exception{
        HiLog.d(TAG, "update member album count after deleted moment");
        Uri uri = MIXDataContract.MemberAlbum.CONTENT_URI;
        String selection = "member_id=?";
        // The moment's member id is the key, compared with the member album's member_id column,
        // the same value getMemberPhotoAlbums uses as album name.
        String[] selectionArgs = new String[]{moment.getMemberId()};
        Cursor cursor = null;
        Cursor momentCursor = null;
        Cursor thumbnailCursor = null;
        try{
            cursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
            
            // As in the time step, a missing album row throws and stops deleteMoment before the
            // location step runs.
            if(!cursor.moveToNext()){
                throw new Exception("can't find the time album by this moment with timeId " + moment.getTimeId());
            }
            
            long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
            long idFromServer = Long.parseLong(moment.getIdFromServer());
            long textCount = cursor.getLong(cursor.getColumnIndex("text_count"));
            long picCount = cursor.getLong(cursor.getColumnIndex("picture_count"));
            
            if(moment.getMomentType() == 1){
                textCount--;
            } else if(moment.getMomentType() == 0){
                picCount--;
            }
            
            ContentValues cv = new ContentValues();
            cv.put("text_count", textCount);
            cv.put("picture_count", picCount);
            
            // As in the time step, counters are stored before the cover check, including when the
            // album is deleted right after.
            mContentResolver.update(uri, cv, selection, selectionArgs);
           //first judge this moment is the cover moment or not
            if(moment_id == idFromServer){
                HiLog.d(TAG, "this moment is cover moment");
                // Zero after the decrement means the member had no other counted moment, so the
                // whole member album row goes.
                if(textCount + picCount == 0){ // this moment is the only moment of the album, delete this album
                    HiLog.d(TAG, "this moment is the only moment of this album, delete this album");
                    return mContentResolver.delete(uri, selection, selectionArgs);
                }else{ // this moment is not the only moment of the album, general new cover moment
                    HiLog.d(TAG, "this moment is not the only moment of this album, general new cover moment");
                    Uri momentUri = MIXDataContract.Moments.CONTENT_URI;
                    // The candidate cover is taken from the moment's member_id, so it is the
                    // newest remaining moment of that member album.
                    String momentSelection = "member_id=?";
                    String[] momentSelectionArgs = new String[]{moment.getMemberId()};
                    momentCursor = mContentResolver.query(momentUri, null, momentSelection, momentSelectionArgs, "created_date DESC");
                    
                    if(!momentCursor.moveToFirst()){
                        throw new Exception("can not find moment with member id " + moment.getMemberId());
                    }
                    cv.clear();
                    long newMomentId = momentCursor.getLong(momentCursor.getColumnIndex("id_from_server"));
                    cv.put("moment_id", newMomentId);
                    
                    String momentType = momentCursor.getString(momentCursor.getColumnIndex("moment_type"));
                    cv.put("moment_type", momentType);
                    String momentContent = momentCursor.getString(momentCursor.getColumnIndex("content"));
                    if("1".equals(momentType)){
                        cv.put("content", momentContent);
                    }else if("0".equals(momentType)){
                        // A picture cover takes the first thumbnail of the new cover moment; a
                        // text cover takes its content.
                        thumbnailCursor = mContentResolver.query(MIXDataContract.Thumbnails.CONTENT_URI, null, "moment_id=?", new String[]{newMomentId + ""}, null);
                        if(thumbnailCursor.moveToNext()){
                            String thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex("compressed_thumbnail"));
                            cv.put("display_url", thumbnail);
                            cv.put("pic_desc", momentContent);
                        }else{
                            HiLog.e(TAG, "get moment thumbnail faild by moment id " + newMomentId);
                        }
                    }
                    
                    return mContentResolver.update(uri, cv, selection, selectionArgs);
                }
            } else{ //this moment is not the cover moment, nothing to do.
                HiLog.d(TAG, "this moment is not the cover moment, nothing to do.");
                return 1;
            }            
        }catch(Exception e){
            throw e;
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if(momentCursor != null && !momentCursor.isClosed()){
                momentCursor.close();
            }
            if(thumbnailCursor != null && !thumbnailCursor.isClosed()){
                thumbnailCursor.close();
            }
        }
    
    }
    
    /**
     * Location version of deleteMomentFromTime: the same counter, delete and cover steps run
     * against the location album row. It is the last of the three steps deleteMoment runs, so a
     * failure here leaves the time and member albums already updated.
     */
    private int deleteMomentFromLocation(Moment moment) throws Exception{
        HiLog.d(TAG, "update location album count after deleted moment");
        Uri uri = MIXDataContract.LocationAlbum.CONTENT_URI;
        String selection = "location_name=?";
        // The moment's location id is compared with location_name, the same key getMomentList
        // matches against the moments' location_id column.
        String[] selectionArgs = new String[]{moment.getLocationId()};
        Cursor cursor = null;
        Cursor momentCursor = null;
        Cursor thumbnailCursor = null;
        try{
            cursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
            
            if(!cursor.moveToNext()){
                throw new Exception("can't find the time album by this moment with timeId " + moment.getTimeId());
            }
            
            long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
            long idFromServer = Long.parseLong(moment.getIdFromServer());
            long textCount = cursor.getLong(cursor.getColumnIndex("text_count"));
            long picCount = cursor.getLong(cursor.getColumnIndex("picture_count"));
            
            if(moment.getMomentType() == 1){
                textCount--;
            } else if(moment.getMomentType() == 0){
                picCount--;
            }
            
            ContentValues cv = new ContentValues();
            cv.put("text_count", textCount);
            cv.put("picture_count", picCount);
            
            // Counters are written first here too, so a later failure in the cover lookup does not
            // undo them.
            mContentResolver.update(uri, cv, selection, selectionArgs);
           //first judge this moment is the cover moment or not
            if(moment_id == idFromServer){
                HiLog.d(TAG, "this moment is cover moment");
                if(textCount + picCount == 0){ // this moment is the only moment of the album, delete this album
                    HiLog.d(TAG, "this moment is the only moment of this album, delete this album");
                    return mContentResolver.delete(uri, selection, selectionArgs);
                }else{ // this moment is not the only moment of the album, general new cover moment
                    HiLog.d(TAG, "this moment is not the only moment of this album, general new cover moment");
                    Uri momentUri = MIXDataContract.Moments.CONTENT_URI;
                    // The replacement cover is chosen from the moment's location_id.
                    String momentSelection = "location_id=?";
                    String[] momentSelectionArgs = new String[]{moment.getLocationId()};
                    // The newest moment left with the same location id becomes the cover, because
                    // the deleted row is already gone from Moments.
                    momentCursor = mContentResolver.query(momentUri, null, momentSelection, momentSelectionArgs, "created_date DESC");
                    
                    if(!momentCursor.moveToFirst()){
                        throw new Exception("can not find moment with location id " + moment.getLocationId());
                    }
                    cv.clear();
                    long newMomentId = momentCursor.getLong(momentCursor.getColumnIndex("id_from_server"));
                    cv.put("moment_id", newMomentId);
                    
                    String momentType = momentCursor.getString(momentCursor.getColumnIndex("moment_type"));
                    cv.put("moment_type", momentType);
                    String momentContent = momentCursor.getString(momentCursor.getColumnIndex("content"));
                    if("1".equals(momentType)){
                        cv.put("content", momentContent);
                    }else if("0".equals(momentType)){
                        thumbnailCursor = mContentResolver.query(MIXDataContract.Thumbnails.CONTENT_URI, null, "moment_id=?", new String[]{newMomentId + ""}, null);
                        if(thumbnailCursor.moveToNext()){
                            String thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex("compressed_thumbnail"));
                            cv.put("display_url", thumbnail);
                            cv.put("pic_desc", momentContent);
                        }else{
                            HiLog.e(TAG, "get moment thumbnail faild by moment id " + newMomentId);
                        }
                    }
                    
                    // Written with the location_name selection, so only this album row receives
                    // the new cover fields.
                    return mContentResolver.update(uri, cv, selection, selectionArgs);
                }
            } else{ //this moment is not the cover moment, nothing to do.
                HiLog.d(TAG, "this moment is not the cover moment, nothing to do.");
                return 1;
            }            
        }catch(Exception e){
            throw e;
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if(momentCursor != null && !momentCursor.isClosed()){
                momentCursor.close();
            }
            if(thumbnailCursor != null && !thumbnailCursor.isClosed()){
                thumbnailCursor.close();
            }
        }
    
    }

    /**
     * Turns an album name from getAlbumNameList back into its moments, newest first. A TIME name
     * of six characters is a whole month, and other TIME names are parsed as a numeric time_id. A
     * MEMBER name is a member id, and a LOCATION name is matched against location_id. Unlike most
     * readers, an album with no moments yields an empty list. Null is returned for an unknown
     * category, a null URI or an exception, such as a TIME name that is not a number.
     */
    public List<Moment> getMomentList(String albumName, AlbumHomePager.AlbumCategory category) {

        Uri tmpuri;
        Cursor cursor = null;
        List<Moment> list = new ArrayList<Moment>();
        try {
            if(category == AlbumHomePager.AlbumCategory.TIME) {
                tmpuri = MIXDataContract.TimeAlbum.CONTENT_URI;
                if(tmpuri == null) {
                    return null;
                }
                // a six-character name (yyyyMM) stands for a whole month
                if(albumName.length() == 6) {
                    // Example: "201403" becomes "20140301", the first day of that month, which
                    // opens the range query.
                    List<Moment> tmplist = toGetTheAllMonthMoments(albumName + "01");
                    if(tmplist != null) {
                        list.addAll(tmplist);
                    }
                    return list;
                }
                // Any other TIME name must be a decimal time_id, e.g. "20140315"; Long.valueOf
                // throws otherwise and the catch turns that into null.
                long timeid = Long.valueOf(albumName);
                tmpuri = MIXDataContract.Moments.CONTENT_URI;
                if(tmpuri == null) {
                    return null;
                }
                String selection1 = "time_id=?";
                String[] sectionArgs1 = new String[] { "" + timeid };
                List<Moment> tmplist = getMoments(tmpuri, selection1, sectionArgs1);
                if(tmplist != null) {
                    list.addAll(tmplist);
                }
                return list;
            } else if(category == AlbumHomePager.AlbumCategory.MEMBER) {
                tmpuri = MIXDataContract.Moments.CONTENT_URI;
                if(tmpuri == null) {
                    return null;
                }
                String memberId = albumName;
                String selection1 = "member_id=?";
                String[] sectionArgs1 = new String[] { "" + memberId };
                List<Moment> tmplist = getMoments(tmpuri, selection1, sectionArgs1);

                if(tmplist != null) {
                    list.addAll(tmplist);
                }
                return list;

            } else if(category == AlbumHomePager.AlbumCategory.LOCATION) {

                tmpuri = MIXDataContract.Moments.CONTENT_URI;
                if(tmpuri == null) {
                    return null;
                }
                String locationId = albumName;
                String selection1 = "location_id=?";
                String[] sectionArgs1 = new String[] { "" + locationId };
                List<Moment> tmplist = getMoments(tmpuri, selection1, sectionArgs1);
                if(tmplist != null) {
                    list.addAll(tmplist);
                }

                return list;
            }

            return null;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;

        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Turns a yyyyMMdd first-day string into a time_id range covering the whole month. The
     * Calendar supplies the month length, so "20140301" gives the bounds "20140301" and
     * "20140331", and "20150201" gives "20150201" and "20150228". Both bounds are passed as text
     * arguments to the range selection.
     */
    private List<Moment> toGetTheAllMonthMoments(String time) {
        Date date = null;
        int days = 0;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            try {
                date = sdf1.parse(time);
            } catch(ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // getActualMaximum honours leap years: February 2016 gives 29, February 2015 gives 28.
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            HiLog.d(TAG, "days:" + days);

        } catch(android.net.ParseException e) {
            e.printStackTrace();
        }
        Uri tmpuri = MIXDataContract.Moments.CONTENT_URI;
        String selection1 = "time_id>=? and time_id<=?";
        // subSequence(0, 6) keeps the yyyyMM prefix. Months have 28 to 31 days, so the appended
        // day always has two digits.
        String[] sectionArgs1 = new String[] { "" + time, ((String)time.subSequence(0, 6)) + Integer.toString(days) };
        return getMoments(tmpuri, selection1, sectionArgs1);
    }

    /**
     * Loads the moments matching a selection, newest first, in two passes. The first pass maps
     * each row to a Moment and attaches the thumbnail list for type 0. The second pass runs after
     * the cursor is closed and attaches likes and comments from getCommentsAndLikeInfos. Each
     * moment therefore costs up to two extra resolver queries. Returns null for no rows or any
     * exception, including a failure in the second pass.
     */
    private List<Moment> getMoments(Uri tmpuri, String selection1, String[] sectionArgs1) {
        List<Moment> mlist = new ArrayList<Moment>();
        Cursor tmpcur = null;
        try {
            tmpcur = mContentResolver.query(tmpuri, null, selection1, sectionArgs1, "created_date DESC");

            if(tmpcur == null || tmpcur.getCount() <= 0) {
                return null;
            }

            while(tmpcur.moveToNext()) {
                Moment moment = new Moment();
                long momentId = tmpcur.getLong(tmpcur.getColumnIndex("id_from_server"));
                String content = tmpcur.getString(tmpcur.getColumnIndex("content"));
                int moment_type = tmpcur.getInt(tmpcur.getColumnIndex("moment_type"));
                long createddate = tmpcur.getLong(tmpcur.getColumnIndex("created_date"));
                long time_id = tmpcur.getLong(tmpcur.getColumnIndex("time_id"));
                String location_id = tmpcur.getString(tmpcur.getColumnIndex("location_id"));
                String coordinate = tmpcur.getString(tmpcur.getColumnIndex("coordinate"));
                String province = tmpcur.getString(tmpcur.getColumnIndex("province"));
                String city = tmpcur.getString(tmpcur.getColumnIndex("city"));
                String district = tmpcur.getString(tmpcur.getColumnIndex("district"));
                String street = tmpcur.getString(tmpcur.getColumnIndex("street"));
                String street_number = tmpcur.getString(tmpcur.getColumnIndex("street_number"));
                long member_id = tmpcur.getLong(tmpcur.getColumnIndex("member_id"));
                moment.setIdFromServer(momentId + "");
                moment.setCity(city);
                moment.setContent(content);
                moment.setCoordinate(coordinate);
                moment.setCreateddate(createddate + "");
                moment.setDistrict(district);
                moment.setMomentType(moment_type);
                moment.setStreet(street);
                moment.setStreet_number(street_number);
                moment.setTimeId(time_id + "");
                moment.setLocationId(location_id);
                moment.setUserid(member_id + "");
                // member_id fills both userid and memberId, so both getters return the same value.
                moment.setMemberId(member_id + "");

                if(moment.getMomentType() == 0) {
                    // A picture moment without thumbnail rows gets null from getPicList and keeps
                    // its default picture list.
                    List<PictureUrl> plist = getPicList(momentId);
                    if(plist != null) {
                        moment.setPictureUrl(plist);
                    }

                }
                mlist.add(moment);

            }

            if(tmpcur != null && !tmpcur.isClosed()) {
                tmpcur.close();
            }
            for(int i = 0; i < mlist.size(); i++) {
                Moment moment = mlist.get(i);
                // like and comment
                HashMap<String, Object> map = getCommentsAndLikeInfos(Long.parseLong(moment.getIdFromServer()));
                // A null map means no like or comment rows, or a failed read; those moments keep
                // their default lists. A key missing from the map also leaves that list unset.
                if(map != null) {
                    Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
                    while(iter.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();
                        String key = entry.getKey();
                        if(key.equals("like")) {
                            Object value = entry.getValue();
                            // The unchecked casts rely on getCommentsAndLikeInfos storing a List
                            // of Like under "like" and a List of Comment under "comment".
                            List<Like> list = (List<Like>)value;
                            moment.setLikes(list);
                        } else if(key.equals("comment")) {
                            Object value = entry.getValue();
                            List<Comment> clist = (List<Comment>)value;
                            moment.setComments(clist);
                        }
                    }
                }
            }

            return mlist;
        } catch(Exception e) {
            if(tmpcur != null && !tmpcur.isClosed()) {
                tmpcur.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(tmpcur != null && !tmpcur.isClosed()) {
                tmpcur.close();
            }
        }
    }

    /**
     * Returns one moment's thumbnail rows as PictureUrl objects. url holds the original thumbnail
     * and sUrl the compressed one. display_order is copied as text, and no sort order is passed to
     * the query. Null when the URI is null or nothing matches.
     */
    private List<PictureUrl> getPicList(long momentId) {
        Uri uri = MIXDataContract.Thumbnails.CONTENT_URI;
        List<PictureUrl> plist = new ArrayList<PictureUrl>();

        if(uri == null) {
            return null;
        }

        String selection = "moment_id=?";
        String[] sectionArgs = new String[] { "" + momentId };
        Cursor cursor = mContentResolver.query(uri, null, selection, sectionArgs, null);

        // The empty cursor is closed before returning null, since this method has no finally
        // block.
        if(cursor == null || cursor.getCount() <= 0) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }

        while(cursor.moveToNext()) {

            PictureUrl picurl = new PictureUrl();
            long momId = cursor.getLong(cursor.getColumnIndex("moment_id"));
            String originalPic = cursor.getString(cursor.getColumnIndex("original_thumbnail"));
            String compressPic = cursor.getString(cursor.getColumnIndex("compressed_thumbnail"));
            int order = cursor.getInt(cursor.getColumnIndex("display_order"));

            picurl.setMomentId(momId + "");
            picurl.setOrder(order + "");
            picurl.setsUrl(compressPic);
            picurl.setUrl(originalPic);

            plist.add(picurl);

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return plist;
    }
    
    /**
     * Reads only the first Moments row matching the caller's selection and sort order, fills it
     * through setMomentFromCursor and, for type 0, adds its pictures when any exist. Unlike
     * getMoments, likes and comments are not loaded. Returns null when the cursor is null or
     * empty.
     */
    public Moment getSingleMoment(String selection, String[] selectionArgs, String sortOrder){
        Moment moment = null;
        Cursor momentCursor = mContext.getContentResolver().query(MIXDataContract.Moments.CONTENT_URI, null, selection, selectionArgs, sortOrder);
        if(momentCursor != null) {
            if(momentCursor.getCount() == 0){
                if(momentCursor != null && !momentCursor.isClosed()){
                    momentCursor.close();
                }
                return null;
            } else{
                moment = new Moment();
                if(momentCursor != null && momentCursor.moveToNext()) {
                    setMomentFromCursor(momentCursor, moment);
                }
                if(momentCursor != null && !momentCursor.isClosed()) {
                        momentCursor.close();
                }
                // The type check runs after the cursor is closed, because it reads the Moment
                // already filled, not the cursor.
                if(moment.getMomentType() == 0){
                    List<PictureUrl> picList = getPicList(Long.valueOf(moment.getIdFromServer()));
                    
                    if(picList != null && !picList.isEmpty()){
                        moment.setPictureUrl(picList);
                    }
                }
               
            }
        }
        
        return moment;
    }
    
    /**
     * Copies the row the cursor stands on into a Moment without moving the cursor. Because
     * id_from_server is set after _id, it is the value the Moment keeps as its id. Text columns
     * that are null or empty are skipped, so those fields keep what the Moment already holds;
     * numeric columns are always written.
     */
    private void setMomentFromCursor(Cursor momentCursor, Moment moment){
        long id = momentCursor.getLong(momentCursor.getColumnIndex("_id"));
        moment.setIdFromServer(Long.toString(id));
        
        long idFromServer = momentCursor.getLong(momentCursor.getColumnIndex("id_from_server"));
        moment.setIdFromServer(Long.toString(idFromServer));
        
        String content = momentCursor.getString(momentCursor.getColumnIndex("content"));
        if(!TextUtils.isEmpty(content)){
            moment.setContent(content);
        }
        
        int momentType = momentCursor.getInt(momentCursor.getColumnIndex("moment_type"));
        moment.setMomentType(momentType);
        long createdDate = momentCursor.getLong(momentCursor.getColumnIndex("created_date"));
        moment.setCreateddate(Long.toString(createdDate));
        long timeId = momentCursor.getLong(momentCursor.getColumnIndex("time_id"));
        moment.setTimeId(Long.toString(timeId));
        
        String locationId = momentCursor.getString(momentCursor.getColumnIndex("location_id"));
        if(!TextUtils.isEmpty(locationId)){
            moment.setLocationId(locationId);
        }
        
        String coordinate = momentCursor.getString(momentCursor.getColumnIndex("coordinate"));
        if(!TextUtils.isEmpty(coordinate)){
            moment.setCoordinate(coordinate);
        }
        
        String province = momentCursor.getString(momentCursor.getColumnIndex("province"));
        if(!TextUtils.isEmpty(province)){
            moment.setProvince(province);
        }
        
        String city = momentCursor.getString(momentCursor.getColumnIndex("city"));
        if(!TextUtils.isEmpty(city)){
            moment.setCity(city);
        }
        
        String district = momentCursor.getString(momentCursor.getColumnIndex("district"));
        if(!TextUtils.isEmpty(district)){
            moment.setDistrict(district);
        }
        
        String street = momentCursor.getString(momentCursor.getColumnIndex("street"));
        if(!TextUtils.isEmpty(street)){
            moment.setStreet(street);
        }
        String street_number = momentCursor.getString(momentCursor.getColumnIndex("street_number"));
        if(!TextUtils.isEmpty(street_number)){
            moment.setStreet_number(street_number);
        }
        String location = momentCursor.getString(momentCursor.getColumnIndex("location"));
        if(!TextUtils.isEmpty(location)){
        }
        String task = momentCursor.getString(momentCursor.getColumnIndex("task"));
        if(!TextUtils.isEmpty(task)){
            moment.setTask(task);
        }
        
        // member_id fills both memberId and userid, matching what getMoments does.
        long memberId = momentCursor.getLong(momentCursor.getColumnIndex("member_id"));
        moment.setMemberId(Long.toString(memberId));
        moment.setUserid(Long.toString(memberId));
        
    }

    /**
     * Likes of one moment, oldest first: comments-table rows with type 0, each reduced to the
     * liking member's id. Null when there are none or on error.
     */
    public List<Like> getLikeInfos(long momentId) {

        Cursor cursor = null;
        Uri uri = MIXDataContract.Comments.CONTENT_URI;
        List<Like> likeList = new ArrayList<Like>();
        try {
            String selection = "to_moment_id=? and type=?";
            String[] sectionArgs = new String[] { Long.toString(momentId), Integer.toString(0) };
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            while(cursor.moveToNext()) {
                long from_member_id = cursor.getLong(cursor.getColumnIndex("from_member_id"));
                Like like = new Like();
                like.setUserid(from_member_id + "");
                likeList.add(like);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return likeList;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Comments of one moment, oldest first, selecting type 1 rows only. Each comment's id is the
     * row's own id_from_server, and commentfrom is the writer's member id. Null when there are
     * none or on error.
     */
    public List<Comment> getCommentsofMoment(long momentid) {
        Cursor cursor = null;
        Uri uri = MIXDataContract.Comments.CONTENT_URI;
        List<Comment> commentList = new ArrayList<Comment>();
        try {
            String selection = "to_moment_id=? and type=?";
            String[] sectionArgs = new String[] { Long.toString(momentid), Integer.toString(1) };
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            while(cursor.moveToNext()) {
                long from_memberId = cursor.getLong(cursor.getColumnIndex("from_member_id"));
                long momentId = cursor.getLong(cursor.getColumnIndex("id_from_server"));
                long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));
                long to_memberId = cursor.getLong(cursor.getColumnIndex("to_member_id"));
                long tomomentid = cursor.getLong(cursor.getColumnIndex("to_moment_id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));

                Comment comment = new Comment();
                comment.setCommentfrom(from_memberId + "");
                comment.setCommentid(momentId + "");
                // A to_member_id of -1 leaves commentto unset; any other value, 0 included, is
                // copied as text.
                if(to_memberId != -1) {
                    comment.setCommentto(to_memberId + "");
                }

                comment.setContent(content);
                commentList.add(comment);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return commentList;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reads likes and comments with a single query, oldest first. Type 0 rows become likes and
     * rows of any other type become comments. A key is put in the map only when its list is
     * non-empty, and a non-null result always has at least one key because the cursor had at least
     * one row. Null for no rows, a null URI or an error.
     */
    public HashMap<String, Object> getCommentsAndLikeInfos(long momentid) {

        Cursor cursor = null;
        Uri uri = MIXDataContract.Comments.CONTENT_URI;
        List<Comment> commentList = new ArrayList<Comment>();
        List<Like> likeList = new ArrayList<Like>();
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(uri == null) {
            return null;
        }

        try {
            String selection = "to_moment_id=?";
            String[] sectionArgs = new String[] { momentid + "" };
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            while(cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long from_memberId = cursor.getLong(cursor.getColumnIndex("from_member_id"));
                if(type == 0) {
                    Like like = new Like();
                    like.setUserid(from_memberId + "");
                    likeList.add(like);
                } else {
                    // Despite the variable name, this is the comment row's own id, used as the
                    // comment id exactly as getCommentsofMoment does.
                    long momentId = cursor.getLong(cursor.getColumnIndex("id_from_server"));
                    long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));
                    long to_memberId = cursor.getLong(cursor.getColumnIndex("to_member_id"));
                    long tomomentid = cursor.getLong(cursor.getColumnIndex("to_moment_id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));

                    Comment comment = new Comment();
                    comment.setCommentfrom(from_memberId + "");
                    comment.setCommentid(momentId + "");
                    if(to_memberId != -1) {
                        comment.setCommentto(to_memberId + "");
                    }
                    
                    comment.setContent(content);
                    commentList.add(comment);
                }
            }
            if(likeList != null && likeList.size() > 0) {
                map.put("like", likeList);
            }
            if(commentList != null && commentList.size() > 0) {
                map.put("comment", commentList);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return map;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // ///////////group member/////////////////////////////////////////////
    public List<GroupMember> getAllGroupMembers() {
        // Lists every Members row, oldest created_date first, whatever its status. isMember is
        // true only for status 1, so the status 2 rows that getLinkApply returns show up here as
        // non-members. Null when the table is empty or on error.
        Uri uri = MIXDataContract.Members.CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, null, null, null, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            List<GroupMember> gList = new ArrayList<GroupMember>();
            while(cursor.moveToNext()) {
                GroupMember gMember = new GroupMember();
                long userid = cursor.getLong(cursor.getColumnIndex("id_from_server"));
                String photoNum = cursor.getString(cursor.getColumnIndex("phone_number"));
                long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                String noteName = cursor.getString(cursor.getColumnIndex("note_name"));
                String profileUrl = cursor.getString(cursor.getColumnIndex("profile_thumbnail"));
                int memeber_status = cursor.getInt(cursor.getColumnIndex("member_status"));

                // common info
                gMember.setCreateddate(createddate + "");
                gMember.setNickName(nickName);
                gMember.setNoteName(noteName);
                gMember.setPhoneNumber(photoNum);
                gMember.setProfileURL(profileUrl);
                gMember.setUserId(userid + "");
                if(memeber_status == 1) {
                    gMember.setIsMember(true);
                } else {
                    gMember.setIsMember(false);
                }

                gList.add(gMember);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return gList;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Finds one member by server id and maps the first matching row; if several rows share the id,
     * the oldest by created_date wins. Null when nothing matches or on error.
     */
    public GroupMember getGroupMember(String UserID) {
        Uri uri = MIXDataContract.Members.CONTENT_URI;
        Cursor cursor = null;
        String selection = "id_from_server=?";
        String[] sectionArgs = new String[] { UserID };
        try {
            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            // Steps from before the first row onto it; the count check above guarantees this
            // succeeds.
            cursor.moveToNext();
            GroupMember gMember = new GroupMember();
            long userid = cursor.getLong(cursor.getColumnIndex("id_from_server"));
            String photoNum = cursor.getString(cursor.getColumnIndex("phone_number"));
            long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));
            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            String noteName = cursor.getString(cursor.getColumnIndex("note_name"));
            String profileUrl = cursor.getString(cursor.getColumnIndex("profile_thumbnail"));
            int memeber_status = cursor.getInt(cursor.getColumnIndex("member_status"));

            // common info
            if(createddate == 0) {
                gMember.setCreateddate("9999999999999");
            } else {
                gMember.setCreateddate(Long.toString(createddate));
            }
            gMember.setNickName(nickName);
            gMember.setNoteName(noteName);
            gMember.setPhoneNumber(photoNum);
            gMember.setProfileURL(profileUrl);
            gMember.setUserId(userid + "");
            if(memeber_status == 1) {
                gMember.setIsMember(true);
            } else {
                gMember.setIsMember(false);
            }
            return gMember;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * True only when at least one row with that server id was deleted. Errors are printed and
     * count as false because result stays 0.
     */
    public boolean deltGroupMember(String UserID) {
        Uri uri = MIXDataContract.Members.CONTENT_URI;

        boolean isSuccess = false;

        if(uri == null) {
            return isSuccess;
        }
        int result = 0;
        try {
            result = mContentResolver.delete(uri, "id_from_server=?", new String[] { UserID });
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result > 0 ? true : false;
    }

    /**
     * Inserts a Members row built from the bean. Success means the provider returned a non-null
     * URI; a null URI constant or any exception gives false.
     */
    public boolean insertGroupMember(GroupMember mGroupMember) {
        Uri uri = MIXDataContract.Members.CONTENT_URI;

        boolean isSuccess = false;

        if(uri == null) {
            return isSuccess;
        }
        Uri result = null;
        try {
            ContentValues values = new ContentValues();

            values.put("id_from_server", mGroupMember.getUserId());
            values.put("phone_number", mGroupMember.getPhoneNumber());
            values.put("created_date", mGroupMember.getCreateddate());
            values.put("nick_name", mGroupMember.getNickName());
            values.put("profile_thumbnail", mGroupMember.getProfileURL());
            values.put("member_status", mGroupMember.getIsMember());
            values.put("note_name", mGroupMember.getNoteName());

            result = mContentResolver.insert(uri, values);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result != null ? true : false;
    }

    /**
     * Rewrites every column of the rows whose id_from_server equals the bean's user id, including
     * that id itself. Returns true only if at least one row changed; errors leave result at 0 and
     * give false.
     */
    public boolean updateGroupMember(GroupMember mGroupMember) {
        Uri uri = MIXDataContract.Members.CONTENT_URI;
        int result = 0;
        try {
            ContentValues values = new ContentValues();

            values.put("id_from_server", mGroupMember.getUserId());
            values.put("phone_number", mGroupMember.getPhoneNumber());
            values.put("created_date", mGroupMember.getCreateddate());
            values.put("nick_name", mGroupMember.getNickName());
            values.put("profile_thumbnail", mGroupMember.getProfileURL());
            values.put("member_status", mGroupMember.getIsMember());
            values.put("note_name", mGroupMember.getNoteName());

            result = mContentResolver.update(uri, values, "id_from_server=?", new String[] { mGroupMember.getUserId() });
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result > 0 ? true : false;

    }

    // //////////////////////apply/////////////////////////////////////////////////////////
    public synchronized List<ApplyTome> getLinkApply() {
        // Lists the Members rows with member_status 2, oldest first, as ApplyTome objects; these
        // are the rows updataApply removes. Null when there are none or on error.
        Uri uri = MIXDataContract.Members.CONTENT_URI;
        List<ApplyTome> applylist = new ArrayList<ApplyTome>();
        Cursor cursor = null;
        try {
            String selection = "member_status=?";
            String[] sectionArgs = new String[] { Long.toString(2) };

            cursor = mContentResolver.query(uri, null, selection, sectionArgs, "created_date ASC");

            if(cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while(cursor.moveToNext()) {
                ApplyTome apply = new ApplyTome();
                long userid = cursor.getLong(cursor.getColumnIndex("id_from_server"));
                String photoNum = cursor.getString(cursor.getColumnIndex("phone_number"));
                long createddate = cursor.getLong(cursor.getColumnIndex("created_date"));
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                String profileUrl = cursor.getString(cursor.getColumnIndex("profile_thumbnail"));

                apply.setCreateddate(Long.toString(createddate));
                apply.setNickname(nickName);
                apply.setPhonenumber(photoNum);
                apply.setProfileurl(profileUrl);
                apply.setUserId(Long.toString(userid));
                applylist.add(apply);
            }
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return applylist;
        } catch(Exception e) {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            e.printStackTrace();
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Handles an apply by deleting its row. Only a status 2 row for that user is removed, so a
     * status 1 row with the same id stays. True when at least one row was removed.
     */
    public synchronized boolean updataApply(String userId) {
        Uri uri = MIXDataContract.Members.CONTENT_URI;
        int result = 0;
        String selection = "id_from_server=? and member_status=?";
        String[] sectionArgs = new String[] { userId, "2" };

        try {
            result = mContentResolver.delete(uri, selection, sectionArgs);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result > 0 ? true : false;
    }

    /**
     * Marks albums as read by setting is_readed to 1, which the album readers turn into hasNew
     * false. albumName is matched against time_id, member_id or location_name depending on the
     * category. Returns true only when a row changed. An exception leaves value at -1 and yields
     * false, and an unlisted category returns false without touching the provider.
     */
    public synchronized boolean updateNewStatus(AlbumHomePager.AlbumCategory category, String albumName) {
        boolean result = false;
        Uri uri;
        ContentValues cv = new ContentValues();
        String where = "";
        int value = -1;
        try {
            switch(category) {
                case TIME:
                    uri = MIXDataContract.TimeAlbum.CONTENT_URI;
                    where = "time_id=?";
                    cv.put("is_readed", 1);
                    value = mContentResolver.update(uri, cv, where, new String[] { albumName });
                    break;
                case MEMBER:
                    uri = MIXDataContract.MemberAlbum.CONTENT_URI;
                    where = "member_id=?";
                    cv.put("is_readed", 1);
                    value = mContentResolver.update(uri, cv, where, new String[] { albumName });
                    break;
                case LOCATION:
                    uri = MIXDataContract.LocationAlbum.CONTENT_URI;
                    where = "location_name=?";
                    cv.put("is_readed", 1);
                    value = mContentResolver.update(uri, cv, where, new String[] { albumName });
                    break;
                default:
                    return result;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        result = value > 0;
        return result;
    }
    
    public boolean setGroupMemberStatus(boolean isMember){
        // Returns true when at least one status 1 row was updated, and false when none exists or
        // the update throws; the exception message is logged at debug level only.
        int result = 0;
        try{
            ContentValues values = new ContentValues();
            // Only member rows (status 1) change; apply and invite rows keep their status.
            values.put("member_status", isMember);
            result = mContentResolver.update(MIXDataContract.Members.CONTENT_URI, values, "member_status=?", new String[] { "1" });
            
        }catch(Exception e){
            if(e != null && e.getMessage() != null){
                HiLog.d(TAG, "setGroupMemberStatus exception" + e.getMessage());
            }else{
                HiLog.d(TAG, "setGroupMemberStatus exception");
            }
            
        }
        return result > 0;
    }

}
