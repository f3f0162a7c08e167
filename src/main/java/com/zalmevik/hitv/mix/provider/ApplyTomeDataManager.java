/*
 * Keeps the local copy of pending apply and invite requests in step with the server and tells
 * observers when it changes. One shared instance, built on the first getInstance call, holds the
 * context and a user id taken from the token helper. updateAllApply fetches the list on the serial
 * AsyncTask executor, inserts each entry as a member row through the content provider, records the
 * sync time and notifies observers with the fetched list. updateApply changes one stored apply and
 * notifies observers with a fresh read of the stored list.
 */
package com.zalmevik.hitv.mix.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.database.ApplyTome;
import com.zalmevik.hitv.mix.bean.database.MixDBUtils;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.utils.JsonGetAsynctask;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;

public class ApplyTomeDataManager extends Observable {

	/**
	 * Set from the token helper at construction; setUserId replaces it only with a non-empty value
	 * that differs from the current one.
	 */
	private String userId;
	private final String TAG = ApplyTomeDataManager.class.getSimpleName();
	private Context mContext;
	/**
	 * Created lazily by getInstance; the context passed on the first call is kept for every later
	 * call.
	 */
	static ApplyTomeDataManager dataManager = null;

	private ApplyTomeDataManager(Context context) {
		mContext = context;
		userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
	}

	/**
	 * Always returns true after logging the real flag, so notifyObservers delivers to observers
	 * even when setChanged was not called first.
	 */
	@Override
	public boolean hasChanged() {
		HiLog.d(TAG, "ApplyTomeDataManager hasChanged(): "
				+ super.hasChanged());
		return true;
	}

	public synchronized static ApplyTomeDataManager getInstance(Context context) {
		if (dataManager == null) {
			dataManager = new ApplyTomeDataManager(context);
		}
		return dataManager;
	}

	/**
	 * Reads stored rows only; the server list reaches them through updateAllApply.
	 */
	public List<ApplyTome> getAllApplyTomes() {
		return MixDBUtils.getInstance(mContext).getLinkApply();
	}

	/**
	 * Starts an async fetch and returns at once. The latch is counted down once the result has
	 * been handled, or at once if the task cannot be queued.
	 */
	public void updateAllApply(final String userId,	final long lastUpdatedDate,
			String mixToken, String bsToken,final long recordTime,
			final CountDownLatch latch) {
		try {
			// Inside this task, userId is the method parameter, not the field; it is sent to the
			// server and used in the preference key.
			new JsonGetAsynctask() {

				@Override
				protected void onResult(String result) {
					// Every exit below, the early returns included, goes through the finally
					// block, so a waiting latch is always released once the result is handled.
					try {
					if (result == null || result.isEmpty()) {
						return;
					}
					// A bad-token error code triggers a token refresh. Any invalid response stops
					// here without touching the stored rows or the sync time.
					if (!JsonUtil.isReponseValid(result)) {
						if(JsonUtil.getErrorCode(result) != null){
							String code = JsonUtil.getErrorCode(result);
							if(MixUtils.isBadBsTokenError(code)){
								MixUtils.refreshTokenByRefrshToken();
							}
						}
						return;
					}					
					// The sync time is stored per user under ApplyTomeTime plus the user id, and
					// only when recordTime is nonzero; a zero keeps the earlier value.
					if(result != null && recordTime != 0)
						mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME, 0).
						edit().putLong("ApplyTomeTime" + userId, recordTime).commit();
					Gson gson = new Gson();
					Type lt = new TypeToken<Response<AllApplyTomes>>() {
					}.getType();
					Response<AllApplyTomes> response = gson.fromJson(result, lt);
					if (response == null) {
						return;
					}
					AllApplyTomes mAllApplyTomes = response.getData();
					if (mAllApplyTomes == null
							|| mAllApplyTomes.getApplytome() == null) {
						return;
					}
					List<ApplyTome> applyTomes = mAllApplyTomes.getApplytome();
					// An empty list returns without inserting or notifying.
					if (applyTomes.size() > 0) {
						ArrayList<ContentProviderOperation> applyOps = new ArrayList<ContentProviderOperation>();
						for (int i = 0; i < applyTomes.size(); i++) {
							ApplyTome temp = applyTomes.get(i);
							// An entry whose conversion returns null is left out of the batch.
							ContentValues applyValues = getContentFromApply(temp);
							if (applyValues != null) {
								applyOps.add(ContentProviderOperation.newInsert(
										MIXDataContract.Members.CONTENT_URI)
										.withValues(applyValues).build());
							}
						}
						HiLog.d(TAG, "applyOps:" + applyOps.size());
						// A failed batch is only logged; observers are still notified below.
						try {
							mContext.getContentResolver().applyBatch(
									"com.zalmevik.data.mix",
									applyOps);
						} catch (Exception e) {
							e.printStackTrace();
						}
						HiLog.d("before notify ,apply observers has :"+countObservers());
						// AlbumHomePager is registered only when no observer exists yet and the
						// page is still open.
						if(countObservers() < 1
								&& AlbumHomePager.sInstance != null
								&& !AlbumHomePager.sInstance.isFinishing()){
							HiLog.d("add observer-----------------------");
							addObserver(AlbumHomePager.sInstance);
						}
						setChanged();
						// Observers receive the list parsed from the response, not a fresh read of
						// the database.
						notifyObservers(applyTomes);
						HiLog.d("after notify ,apply observers has :"+countObservers());
					}
					} finally {
						if (latch != null) {
							latch.countDown();
							HiLog.d(TAG," onPostExecute apply latch size count down:"+latch.getCount());
						}
					}

				}

				@Override
				public String doBackgroud() {
					HiMixSDKInfo info = new HiMixSDKInfo();
					info.setDomainName(MixConstants.API_DOMAIN);
					info.setVersion(MixConstants.VERSION);
					String json = HiMixServiceFactory.getMixSnsService(info)
							.getAllApply(userId, lastUpdatedDate, mixToken, bsToken);
					HiLog.d(TAG, userId +"\n"+ lastUpdatedDate +"\n"+json+"\n");
					return json;
				}

			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} catch (Exception e) {
			// The task never started, so onResult will not run; the latch is released here
			// instead.
			e.printStackTrace();
			// latch count down
            if (latch != null) {
                latch.countDown();
                HiLog.d(TAG," onPostExecute apply latch size count down:"+latch.getCount());
            }
        }
	}

	/**
	 * Maps one server entry to a member row. Connection type apply gives member_status 2 and
	 * invite gives 3, compared without case; any other type leaves member_status out. A null
	 * entry, or a NumberFormatException while reading fields, gives null.
	 */
	private ContentValues getContentFromApply(ApplyTome apply) {
		if (apply == null)
			return null;

		ContentValues values = new ContentValues();

		try {
			values.put("created_date",
					apply.getCreateddate());
			values.put("id_from_server",
					apply.getUserId());
			if ("apply".equalsIgnoreCase(apply.getConnectionType())) {
				values.put("member_status",
						2);
			} else if ("invite".equalsIgnoreCase(apply.getConnectionType())) {
				values.put("member_status",
						3);
			}
			values.put("nick_name",
					apply.getNickname());
			values.put("phone_number",
					apply.getPhonenumber());
			values.put("profile_thumbnail",
					apply.getProfileurl());

		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}

		return values;
	}

	/**
	 * Gson fills applytome from the response data field of the same name.
	 */
	public class AllApplyTomes {
		private List<ApplyTome> applytome;
		String lastupdateddate;

		public List<ApplyTome> getApplytome() {
			return applytome;
		}

		public void setApplytome(List<ApplyTome> applytome) {
			this.applytome = applytome;
		}
	}

	/**
	 * Accepts or rejects one pending apply on the server.
	 * 
	 * @param userId
	 * @param applyUserId
	 * @param isAccept
	 * @param applyTome
	 * @return the server response
	 */
	public String receptOneApply(String userId, String applyUserId,
			boolean isAccept, ApplyTome applyTome, String mixToken,
			String bsToken) {
		// Only the two ids, the accept flag and the tokens go to the server; the local tables are
		// not changed here.
		HiMixSDKInfo info = new HiMixSDKInfo();
		info.setDomainName(MixConstants.API_DOMAIN);
		info.setVersion(MixConstants.VERSION);
		String json = HiMixServiceFactory.getMixSnsService(info)
				.managerOneApply(userId, applyUserId, isAccept, mixToken,
						bsToken);
		HiLog.d(TAG, "json: " + json);
		return json;
	}

	// get set
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Null, empty or unchanged ids are ignored.
		if (userId != null && !userId.isEmpty() && !this.userId.equals(userId)) {
			this.userId = userId;
		}
	}

	/**
	 * Updates the stored apply and notifies observers with the stored applies.
	 * 
	 * @param apply
	 */
	public void updateApply(ApplyTome apply) {
		try {
			HiLog.d(TAG, "updateApply........ ");
			// The stored apply is found by its user id. A null apply throws inside the try and is
			// only logged, with no notification.
			MixDBUtils.getInstance(mContext).updataApply(apply.getUserId());
			setChanged();
			notifyObservers(MixDBUtils.getInstance(mContext).getLinkApply());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
