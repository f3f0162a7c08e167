/*
 * Exposes a per-user SQLite database of members, moments, thumbnails, comments and three album
 * tables through a content provider, plus two read-only join views. Each entry point matches the
 * Uri against the ordinal-coded matcher and maps it to a table name. Queries go through doQuery,
 * or through doStatQuery for the stat path. Insert, delete and update each run inside a
 * transaction on the writable database. Both database getters return null while the application
 * has no user id, so operations then yield null, 0 or an array of null results. The static helper
 * is shared across instances and is rebuilt whenever the current user id no longer matches its
 * file name.
 */
package com.zalmevik.hitv.mix.bean;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MIXProvider extends ContentProvider {
	private static final String TAG = MIXProvider.class.getSimpleName();

	/**
	 * MIME type that getType reports for any Uri the matcher recognises, whether the path names a
	 * table, a view or the stat query.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.hisense.hitv.bean.MIXProvider";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.hisense.hitv.bean.MIXProvider";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which runs singleStepUpgrade once for
	 * each version above the stored one.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Shared by every provider instance and handed out by getDatabaseHelper. The getters replace
	 * it when the user id changes, and shutdown clears it.
	 */
	private static DatabaseHelper mDatabaseHelper;

	/**
	 * Joined after the user id and before the extension to form the file name, e.g. user id 42
	 * gives 42mix.db.
	 */
	private static String mDBName = "mix";
	private static String mDBNameExtension = ".db";

	/**
	 * Allowed values for the table query parameter of the stat path: every table and both views,
	 * but not the statquery path itself.
	 */
	private static final List<String> STAT_TABLES = Arrays.asList("members",
			"moments", "thumbnails", "comments", "locationalbum",
			"memberalbum", "timealbum", "allmomentsthumbnails",
			"allmomentscomments");

	/**
	 * Codes registered here are enum ordinals, so the match result can index URI_ID.values()
	 * directly.
	 */
	private final UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Returns null before the first database access or after shutdown. Until the next getter call
	 * swaps it, it may still be the helper for a previous user.
	 */
	public static DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}

	/**
	 * Matcher codes come from ordinal(), and lookup uses values(), so the two always agree
	 * whatever the declaration order.
	 */
	private enum URI_ID {
		MEMBERS("members"), MOMENTS("moments"), COMMENTS("comments"), THUMBNAILS(
				"thumbnails"), LOCATIONALBUM("locationalbum"), MEMBERALBUM(
				"memberalbum"), TIMEALBUM("timealbum"), ALLMOMENTSTHUMBNAILS(
				"allmomentsthumbnails"), ALLMOMENTSCOMMENT(
				"allmomentscomments"), STATQUERY("statquery");

		private String mPath;

		URI_ID(String path) {
			this.mPath = path;
		}
	}

	/**
	 * Registers each enum path under one authority, with its ordinal as code. No id or wildcard
	 * segment is registered, so a Uri with an appended row id does not match.
	 */
	public MIXProvider() {
		HiLog.d(TAG, "MIXProvider constructor...");
		for (URI_ID uriPath : URI_ID.values()) {
			mUriMatcher.addURI("com.zalmevik.data.mix", uriPath.mPath,
					uriPath.ordinal());
		}
	}

	@Override
	public boolean onCreate() {
		HiLog.i(TAG, "onCreate called...");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		// UriMatcher returns NO_MATCH, which is -1, for any path that was not registered.
		int uriID = mUriMatcher.match(uri);
		if (uriID == -1) {
			HiLog.e(TAG, "unknown Uri: " + uri);
			return result;
		}
		// Each case maps one path to the table or view of the same name; statquery instead takes
		// its table from a query parameter.
		switch (URI_ID.values()[uriID]) {
		case MEMBERS:
			result = doQuery("members", projection, selection, selectionArgs,
					sortOrder);
			break;
		case ALLMOMENTSTHUMBNAILS:
			result = doQuery("allmomentsthumbnails", projection, selection,
					selectionArgs, sortOrder);
			break;
		case COMMENTS:
			result = doQuery("comments", projection, selection, selectionArgs,
					sortOrder);
			break;

		case LOCATIONALBUM:
			result = doQuery("locationalbum", projection, selection,
					selectionArgs, sortOrder);
			break;
		case MEMBERALBUM:
			result = doQuery("memberalbum", projection, selection,
					selectionArgs, sortOrder);
			break;
		case MOMENTS:
			result = doQuery("moments", projection, selection, selectionArgs,
					sortOrder);
			break;
		case THUMBNAILS:
			result = doQuery("thumbnails", projection, selection, selectionArgs,
					sortOrder);
			break;
		case TIMEALBUM:
			result = doQuery("timealbum", projection, selection, selectionArgs,
					sortOrder);
			break;
		case ALLMOMENTSCOMMENT:
			result = doQuery("allmomentscomments", projection, selection,
					selectionArgs, sortOrder);
			break;
		case STATQUERY:
			result = doStatQuery(uri, projection, selection, selectionArgs,
					sortOrder);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		// Any registered path, including the views and statquery, gets the directory type;
		// unmatched Uris get null.
		int uriID = mUriMatcher.match(uri);
		return (uriID != -1 ? CONTENT_TYPE : null);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		Uri result = null;
		int uriID = mUriMatcher.match(uri);
		if (uriID == -1) {
			HiLog.e(TAG, "unknown Uri: " + uri);
			return result;
		}
		// Null when no user id is set; nothing is written and null is returned.
		SQLiteDatabase database = getWritableDatabase();
		long newID = -1;
		if (database != null) {
			database.beginTransaction();
			try {
				switch (URI_ID.values()[uriID]) {
				case MEMBERS:
					newID = database.insert("members", null, initialValues);
					break;
				case COMMENTS:
					newID = database.insert("comments", null, initialValues);
					break;
				case LOCATIONALBUM:
					newID = database.insert("locationalbum", null, initialValues);
					break;
				case MEMBERALBUM:
					newID = database.insert("memberalbum", null, initialValues);
					break;
				case MOMENTS:
					newID = database.insert("moments", null, initialValues);
					break;
				case THUMBNAILS:
					newID = database.insert("thumbnails", null, initialValues);
					break;
				case TIMEALBUM:
					newID = database.insert("timealbum", null, initialValues);
					break;
				default:
					break;
				}
				// Committed even when the switch matched nothing, since nothing was written.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		// SQLiteDatabase.insert returns -1 on error, so only a real row id yields a Uri; e.g. row
		// 7 inserted through the members Uri returns that Uri with /7 appended.
		if (newID > 0) {
			result = Uri.withAppendedPath(uri, Long.toString(newID));
		}
		return result;
	}

	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int rowsDeleted = 0;
		int uriID = mUriMatcher.match(uri);
		if (uriID == -1) {
			HiLog.e(TAG, "unknown Uri: " + uri);
			return rowsDeleted;
		}
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			database.beginTransaction();
			try {
				switch (URI_ID.values()[uriID]) {
				case MEMBERS:
					rowsDeleted = database.delete("members", selection,
							selectionArgs);
					break;
				case COMMENTS:
					rowsDeleted = database.delete("comments", selection,
							selectionArgs);
					break;
				case LOCATIONALBUM:
					rowsDeleted = database.delete("locationalbum", selection,
							selectionArgs);
					break;
				case MEMBERALBUM:
					rowsDeleted = database.delete("memberalbum", selection,
							selectionArgs);
					break;
				case MOMENTS:
					rowsDeleted = database.delete("moments", selection,
							selectionArgs);
					break;
				case THUMBNAILS:
					rowsDeleted = database.delete("thumbnails", selection,
							selectionArgs);
					break;
				case TIMEALBUM:
					rowsDeleted = database.delete("timealbum", selection,
							selectionArgs);
					break;
				default:
					break;
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		return rowsDeleted;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int rowsUpdated = 0;
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			database.beginTransaction();
			try {
				switch (URI_ID.values()[mUriMatcher.match(uri)]) {
				case MEMBERS:
					rowsUpdated = database.update("members", values, selection,
							selectionArgs);
					break;
				case COMMENTS:
					rowsUpdated = database.update("comments", values, selection,
							selectionArgs);
					break;
				case LOCATIONALBUM:
					rowsUpdated = database.update("locationalbum", values,
							selection, selectionArgs);
					break;
				case MEMBERALBUM:
					rowsUpdated = database.update("memberalbum", values,
							selection, selectionArgs);
					break;
				case MOMENTS:
					rowsUpdated = database.update("moments", values, selection,
							selectionArgs);
					break;
				case THUMBNAILS:
					rowsUpdated = database.update("thumbnails", values, selection,
							selectionArgs);
					break;
				case TIMEALBUM:
					rowsUpdated = database.update("timealbum", values, selection,
							selectionArgs);
					break;
				default:
					break;
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		return (rowsUpdated > 0 ? rowsUpdated : 0);
	}

	/**
	 * Passes no group-by or having clause. When no user id is set the caller receives a null
	 * cursor, not an empty one.
	 */
	private Cursor doQuery(String tableName, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor cur = null;
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			cur = database.query(tableName, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cur;
	}

	@Override
	public synchronized ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		int count = operations.size();
		ContentProviderResult[] results = new ContentProviderResult[count];
		SQLiteDatabase database = getWritableDatabase();
		// the operations will execute within a transaction
		if (database != null) {
			database.beginTransaction();
			try {
				for (int i = 0; i < count; i++) {
					results[i] = operations.get(i).apply(this, results, i);
				}
				database.setTransactionSuccessful();
			} catch (Throwable ex) {
				HiLog.e(TAG, "Exception while executing applyBatch()");
				ex.printStackTrace();
				throw new OperationApplicationException(
						"Exception while executing applyBatch()", ex);
			} finally {
				database.endTransaction();
			}
		}
		// With no user id no operation is applied, and every slot of the array stays null.
		return results;
	}

	/**
	 * Aggregate query: the table comes from the table parameter and must be in STAT_TABLES, while
	 * the groupby and having parameters pass through, empty ones becoming null. E.g.
	 * table=moments&groupby=member_id with projection member_id, count(*) returns one row per
	 * member.
	 */
	private Cursor doStatQuery(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cur = null;
		String tableName = uri.getQueryParameter("table");
		if (TextUtils.isEmpty(tableName)) {
			return cur;
		}
		if (!STAT_TABLES.contains(tableName)) {
			HiLog.e(TAG, "unknown table: " + tableName);
			return cur;
		}
		String groupBy = uri.getQueryParameter("groupby");
		String having = uri.getQueryParameter("having");
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			cur = database.query(tableName, projection, selection,
					selectionArgs, (TextUtils.isEmpty(groupBy) ? null : groupBy), (TextUtils.isEmpty(having)?null:having),
					 sortOrder);
		}
		return cur;

	}
	
	/**
	 * Keeps the open file tied to the current user by comparing the helper's file name with the
	 * one built from the current user id. On a mismatch the old helper is closed and a new one
	 * opens or creates the new user's file; e.g. switching from user 42 to 57 closes 42mix.db and
	 * opens 57mix.db.
	 */
	private synchronized SQLiteDatabase getReadableDatabase(){
		// 如果当前用户没有token就不能获取database
		if(TextUtils.isEmpty(HiTVMixApplication.mApp.mTokenUtils.getUserId())){
			return null;
		}
		
		// Created on first use rather than in onCreate, because the file name needs a user id.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(getContext());
		}
		if(mDatabaseHelper.getDatabaseName().equals(DatabaseHelper.getDatabseName())){
			return mDatabaseHelper.getReadableDatabase();
		}else {
			mDatabaseHelper.close();
			mDatabaseHelper = new DatabaseHelper(getContext());
			return mDatabaseHelper.getReadableDatabase();
			}
		}
	
	/**
	 * Same user check and helper swap as getReadableDatabase, returning the writable handle
	 * instead.
	 */
	private synchronized SQLiteDatabase getWritableDatabase(){
		// 如果当前用户没有token就不能获取database
		if(TextUtils.isEmpty(HiTVMixApplication.mApp.mTokenUtils.getUserId())){
			return null;
		}
	   if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(getContext());
        }
	   if(mDatabaseHelper.getDatabaseName().equals(DatabaseHelper.getDatabseName())){
		   return mDatabaseHelper.getWritableDatabase();
	   }else {
		   mDatabaseHelper.close();
		   mDatabaseHelper = new DatabaseHelper(getContext());
		   return mDatabaseHelper.getWritableDatabase();
	   }
	}
	
	@Override
	public void shutdown() {			
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
	}

	/**
	 * Fixes its file name from the user id at construction, so each instance serves one user's
	 * file; the provider switches users by building a new helper.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Kept for the version 2 upgrade step, which needs the package name and shared
		 * preferences.
		 */
		private Context mContext;

		public DatabaseHelper(Context context) {
			super(context, getDatabseName(), null, DATABASE_VERSION);
			mContext = context;
		}
		
		// one database file per user id
		private static String getDatabseName(){
			// Reads the user id on every call, so after a user change this result differs from an
			// existing helper's getDatabaseName, and the provider getters use that difference to
			// trigger a swap.
			return HiTVMixApplication.mApp.mTokenUtils.getUserId() + mDBName + mDBNameExtension;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			HiLog.d(TAG, "creating database...."+getDatabseName());
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			HiLog.i(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			if (oldVersion >= newVersion) {
				HiLog.e(TAG, "unknown vod database upgarde process! from "
						+ oldVersion + " => " + newVersion);
			} else {
				int upgradeTo = oldVersion + 1;
				while (upgradeTo <= newVersion) {
					singleStepUpgrade(db, upgradeTo);
					upgradeTo++;
				}
			}
		}

		private void singleStepUpgrade(SQLiteDatabase db, int version) {
			HiLog.d(TAG, "Single step upgrade databse to:" + version);
			switch (version) {
			// Deletes every file in the app's databases directory whose name does not start with
			// the current user id, so other users' files are removed and the current user's are
			// kept.
			case 2: 
				File file = new File("/data/data/" +
						mContext.getPackageName() + File.separator + "databases");
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (!files[i].getName().startsWith(HiTVMixApplication.mApp.mTokenUtils.getUserId())){
							FileUtil.deleteDownloadFile(files[i]);
						}
					}
				}
				
			// Empties the whole preferences file named by MIX_UPDATE_TIME, which the log calls the
			// polling time, so no saved time survives the upgrade.
			SharedPreferences prefs = mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME, Context.MODE_PRIVATE);
				if (prefs != null) {
					Log.d(TAG, "=====================clear polling time");
					prefs.edit().clear().commit();
				}
				// Builds the schema in the database handle that was passed to onUpgrade.
				onCreate(db);
				break;
			default:
				break;
			}
		}

		/**
		 * The views come last because each selects from moments joined with thumbnails or
		 * comments, which must already exist.
		 */
		private void createTables(SQLiteDatabase db) {
			// create table
			createMembersTable(db);
			createMomentsTable(db);
			createThumbnailsTable(db);
			createCommentsTable(db);
			createLocationAlbumTable(db);
			createMemberAlbumTable(db);
			createTimeAlbumTable(db);
			createAllMomentsThumbnailsView(db);
			createAllMomentsCommentsView(db);
		}
		
		/**
		 * UNIQUE ON CONFLICT REPLACE means that inserting a server id that is already stored
		 * deletes the old row and inserts the new one with a fresh _id.
		 */
		private void createMembersTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "members"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id_from_server INTEGER," + "phone_number TEXT,"
					+ "created_date INTEGER," + "nick_name TEXT,"
					+ "profile_thumbnail TEXT," +"member_status INTEGER," + "note_name TEXT,"
					+ "UNIQUE(id_from_server)" + " ON CONFLICT REPLACE"
					+ ")";
			db.execSQL(sql);
		}

		/**
		 * Uses the same replace rule on the server id as members. The three indexes cover lookups
		 * by location, member and time id.
		 */
		private void createMomentsTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "moments"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id_from_server INTEGER NOT NULL," + "content TEXT,"
					+ "status INTEGER," + "moment_type INTEGER,"
					+ "created_date INTEGER," + "time_id TEXT,"
					+ "member_id INTEGER," + "location_id TEXT,"
					+ "coordinate TEXT," + "province TEXT," + "city TEXT,"
					+ "district TEXT," + "street TEXT,"
					+ "street_number TEXT," + "error_code TEXT,"
					+ "error_desc TEXT," + "location TEXT," + " task TEXT,"
					+ "UNIQUE (id_from_server)" + " ON CONFLICT REPLACE"
					+ ")";
			db.execSQL(sql);
			db.execSQL("CREATE INDEX idx_moments_locationid ON moments(location_id)");
			db.execSQL("CREATE INDEX idx_moments_memberid ON moments(member_id)");
			db.execSQL("CREATE INDEX idx_moments_timeid ON moments(time_id)");
		}

		/**
		 * The pair of moment id and original thumbnail is unique, so sending the same picture
		 * again replaces its row. moment_id holds the moment's server id, as the view join shows.
		 */
		private void createThumbnailsTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "thumbnails"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "moment_id INTEGER NOT NULL,"
					+ "original_thumbnail TEXT," + "compressed_thumbnail TEXT,"
					+ "display_order INTEGER," + "UNIQUE (moment_id,original_thumbnail)"
					+ " ON CONFLICT REPLACE" + ")";
			db.execSQL(sql);
			db.execSQL("CREATE INDEX idx_mometthumbnail_momentid on thumbnails(moment_id)");
		}

		/**
		 * Uniqueness is on server id and type together, so one server id can appear once for each
		 * type.
		 */
		private void createCommentsTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "comments"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id_from_server INTEGER," + "from_member_id INTEGER,"
					+ "to_moment_id INTEGER," + "to_member_id INTEGER,"
					+ "type INTEGER, content TEXT," + "created_date INTEGER,"
					+ "UNIQUE (id_from_server,type)" + " ON CONFLICT REPLACE"
					+ ")";
			db.execSQL(sql);
			db.execSQL("CREATE INDEX idx_comments_momentid ON comments(to_moment_id)");
		}

		/**
		 * Has no _id column and keeps one row per location name; an insert for an existing name
		 * replaces that row.
		 */
		private void createLocationAlbumTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "locationalbum" + "("
					+ " location_name TEXT," + "moment_id INTEGER,"
					+ "member_id INTEGER," + " moment_type  INTEGER,"
					+ "display_url TEXT,"
					+ "content TEXT," + "pic_desc TEXT,"
					+ "month_collection INTEGER," + "text_count INTEGER,"
					+ "picture_count INTEGER," + "created_date INTEGER,"
					+ " is_readed INTEGER,"
					+ " UNIQUE (location_name)" + " ON CONFLICT REPLACE"
					+ ")";
			db.execSQL(sql);

		}

		/**
		 * Keeps one row per time_id; an insert for an existing time_id replaces that row.
		 */
		private void createTimeAlbumTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "timealbum" + "("
					+ "time_id INTEGER," + "moment_id INTEGER,"
					+ "member_id INTEGER," + " moment_type  INTEGER,"
					+ "display_url TEXT,"
					+ "content TEXT," + "pic_desc TEXT,"
					+ "month_collection INTEGER," + "text_count INTEGER,"
					+ "picture_count INTEGER," + "created_date INTEGER,"
					+ " is_readed INTEGER,"
					+ " UNIQUE (time_id)" + " ON CONFLICT REPLACE" + ")";
			db.execSQL(sql);

		}

		/**
		 * Keeps one row per member_id; an insert for an existing member replaces that row.
		 */
		private void createMemberAlbumTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + "memberalbum" + "("
					+ "member_id INTEGER," + "moment_id INTEGER,"
					+ " moment_type  INTEGER," + "display_url TEXT,"
					+ "content TEXT," + "pic_desc TEXT,"
					+ "month_collection INTEGER," + "text_count INTEGER,"
					+ "picture_count INTEGER," + "created_date INTEGER,"
					+ " is_readed INTEGER,"
					+ " UNIQUE (member_id)" + " ON CONFLICT REPLACE" + ")";
			db.execSQL(sql);

		}

		/**
		 * Joins each moment to its thumbnails by server id, giving one row per thumbnail. Moments
		 * without thumbnails are dropped by the inner join. Rows are ordered by newest local
		 * moment first, then by display order.
		 */
		private void createAllMomentsThumbnailsView(SQLiteDatabase db) {

			// Dropping first lets this run again without failing when the view already exists.
			db.execSQL("DROP VIEW IF EXISTS allmomentsthumbnails");
			String viewSQL = "CREATE VIEW  allmomentsthumbnails"
					+ " as "
					+ "select  m.*, t.original_thumbnail, t.compressed_thumbnail ,t.display_order  "
					+ " from " + "moments" + "  m inner join thumbnails t on "
					+ "m.id_from_server" + "=" + "t.moment_id"
					+ " order by _id desc, display_order";
			db.execSQL(viewSQL);
		}

		private void createAllMomentsCommentsView(SQLiteDatabase db) {
			db.execSQL("DROP VIEW IF EXISTS allmomentscomments");
			// Gives the clashing comment columns (server id, content, created date) new names so
			// both sets survive in the row. Rows are ordered by moment _id ascending, with the
			// newest comment first within each moment.
			String viewSQL = "CREATE VIEW  allmomentscomments"
					+ " as "
					+ "select  m.*, c.id_from_server as comment_server_id, c.from_member_id, c.to_moment_id ,"
					+ "c.to_member_id,c.type,c.content as comment_content,c.created_date as comment_date"
					+ " from " + "moments" + "  m inner join comments c on "
					+ "m.id_from_server" + "=" + "c.to_moment_id"
					+ " order by _id, comment_date desc";
			db.execSQL(viewSQL);
		}
	}
}
