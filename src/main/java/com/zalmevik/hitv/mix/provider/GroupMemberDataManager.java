/*
 * Keeps the local member list in step with the server and tells observers when it changes. One
 * shared instance holds the context and the current user id, and its lock guards the batch writes
 * of both the full member sync and checkUserIds so the two cannot interleave. updateAllMembers
 * fetches all members on the AsyncTask thread pool, stores each as a status 1 row, then notifies
 * observers and content observers of the members URI. checkUserIds looks up ids not yet stored and
 * adds them as status 0 rows. Edits, accepted applies and membership changes write through
 * MixDBUtils and notify observers with a fresh database read.
 */
package com.zalmevik.hitv.mix.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.MixSettings;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.database.ApplyTome;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.GroupMemberHide;
import com.zalmevik.hitv.mix.bean.database.MixDBUtils;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.utils.JsonGetAsynctask;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TokenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;

public class GroupMemberDataManager extends Observable {

	/**
	 * Set from the token helper at construction; setUserId replaces it only with a non-empty value
	 * that differs from the current one.
	 */
	private String userId;
	private Context mContext;
	static GroupMemberDataManager dataManager = null;

	private GroupMemberDataManager(Context context) {
		mContext = context;
		userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
	}

	/**
	 * Always returns true after logging the real flag, so notifyObservers delivers to observers
	 * even when setChanged was not called first.
	 */
	@Override
	public boolean hasChanged() {
		HiLog.d("GroupMemberDataManager", "GroupMemberDataManager hasChanged(): " + super.hasChanged());
		return true;
	}

	public synchronized static GroupMemberDataManager getInstance(
			Context context) {
		if (dataManager == null) {
			dataManager = new GroupMemberDataManager(context);
		}
		return dataManager;
	}

	/**
	 * Reads one stored member by user id; no server call is made.
	 */
	public GroupMember getTartgetUser(String userId) {
		return MixDBUtils.getInstance(mContext).getGroupMember(userId);
	}

	/**
	 * Sends a new note name for another member, or a new TV nick name when
	 * the user renames itself.
	 * 
	 * @param modifyUserId
	 *            - the current user
	 * @param modifiedUserId
	 *            - who to be modified
	 * @param noteName
	 *            - new name
	 * @param groupMember
	 *            - GroupMember cache in database
	 * @return the server response
	 */
	public synchronized String modifyUserNickName(final String modifyUserId,
			String modifiedUserId, final String noteName,
			GroupMember groupMember, String mixToken, String bsToken) {
		HiMixSDKInfo info = new HiMixSDKInfo();
		info.setDomainName(MixConstants.API_DOMAIN);
		info.setVersion(MixConstants.VERSION);
		String json;
		// Different ids send a note name the current user keeps for the other member; equal ids
		// rename the current user's own TV nick name. The database is not touched here;
		// updateAfterEditNoteName stores the edit. The manager's lock is held for the whole server
		// call, so it waits for, and holds off, the batch writes of the sync and checkUserIds.
		if (!modifyUserId.equals(modifiedUserId)) {
			json = HiMixServiceFactory.getMixSnsService(info)
					.modifyNoteName(modifyUserId, modifiedUserId, noteName,
							mixToken, bsToken);
		} else {
			json = HiMixServiceFactory.getMixSnsService(info)
					.modifyTVNickName(modifyUserId, noteName, mixToken,
							bsToken);
		}
		return json;
	}

	/**
	 * Synchronized, so a read waits while a member batch is being written under the manager's
	 * lock.
	 */
	public synchronized List<GroupMember> getAllMembers() {
		return MixDBUtils.getInstance(mContext).getAllGroupMembers();
	}

	/**
	 * Queues the fetch on the thread pool and returns at once. The latch is counted down once the
	 * result has been handled, or at once if the task cannot be queued.
	 */
	public synchronized void updateAllMembers(final String userid,
			String mixToken, String bsToken, final CountDownLatch latch) {
		try {
			// The method's lock covers only creating and queuing the task; onResult runs later and
			// takes the lock again just around the batch write.
			new JsonGetAsynctask() {

				@Override
				protected void onResult(String result) {
					try {
					// Every exit below, the early returns included, goes through the finally
					// block, so a waiting latch is always released.
					if (TextUtils.isEmpty(result)) {
						return;
					}
					// A bad-token error code triggers a token refresh; any invalid response stops
					// here without changing stored data.
					if (!JsonUtil.isReponseValid(result)) {
						if(JsonUtil.getErrorCode(result) != null){
							String code = JsonUtil.getErrorCode(result);
							if(MixUtils.isBadBsTokenError(code)){
								MixUtils.refreshTokenByRefrshToken();
							}
						}
						return;
					}
					
					HiLog.d("aaaddd", "members is:" + result);
					Gson gson = new Gson();
					Type lt = new TypeToken<Response<AllGroupMembers>>() {
					}.getType();
					Response<AllGroupMembers> response = gson.fromJson(result,
							lt);
					if (response == null || response.getData() == null) {
						return;
					}
					AllGroupMembers allGroupMembers = response.getData();
					if (allGroupMembers == null
							|| allGroupMembers.getGroupMembers() == null) {
						return;
					}
					// Called with false before any new row is written, and it runs even when the
					// fetched list is empty.
					MixDBUtils.getInstance(mContext).setGroupMemberStatus(false);
					List<GroupMember> groupmembers = allGroupMembers
							.getGroupMembers();
					ArrayList<ContentProviderOperation> memberOps = new ArrayList<ContentProviderOperation>();
					// Null entries and entries whose conversion returns null are skipped.
					for (int i = 0; i < groupmembers.size(); i++) {
						GroupMember temp = groupmembers.get(i);
						if (temp == null) {
							continue;
						}
						ContentValues memberValues = getContentFromGroupMember(temp);
						if (memberValues != null) {
							memberOps.add(ContentProviderOperation.newInsert(
									MIXDataContract.Members.CONTENT_URI)
									.withValues(memberValues).build());
						}
					}
					HiLog.d("GroupMemberDataManager", "groupOps:" + memberOps.size());
					try {
						// Holding the manager's lock keeps this batch from interleaving with
						// checkUserIds, which reads the stored ids before inserting its own rows.
						synchronized (GroupMemberDataManager.this) {
							mContext.getContentResolver().applyBatch(
									"com.zalmevik.data.mix",
									memberOps);
						}
					} catch (Exception e) {
						// A failed batch is only logged; observers and content observers are still
						// notified.
						e.printStackTrace();
					}

					// MixSettings is added whenever it is open; Observable ignores an observer
					// that is already registered, so repeated syncs do not add it twice.
					if (MixSettings.sInstance != null
							&& !MixSettings.sInstance.isFinishing()) {
						addObserver(MixSettings.sInstance);
					}
					setChanged();
					// Observers get the fetched list, while notifyChange lets cursor-based readers
					// of the members URI query again.
					notifyObservers(groupmembers);
					mContext.getContentResolver().notifyChange(
							MIXDataContract.Members.CONTENT_URI, null);
					} finally {
						if (latch != null) {
							latch.countDown();
							HiLog.d("***aaa"," onPostExecute member latch size count down:"+latch.getCount());
						}
					}
				}

				@Override
				public String doBackgroud() {
					HiMixSDKInfo info = new HiMixSDKInfo();
					info.setDomainName(MixConstants.API_DOMAIN);
					info.setVersion(MixConstants.VERSION);
					String json = HiMixServiceFactory.getMixSnsService(info)
							.getAllMembers(userid, mixToken, bsToken);
					return json;
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// The task never started, so onResult will not run; the latch is released here
			// instead.
			e.printStackTrace();
			// latch count down
            if (latch != null) {
                latch.countDown();
                HiLog.d("***aaa"," onPostExecute member latch size count down:"+latch.getCount());
            }
        }
	}

	/**
	 * Every fetched member is stored with member_status 1, unlike the status 0 rows checkUserIds
	 * writes and the 2 and 3 rows ApplyTomeDataManager writes into the same table. A null member,
	 * or a NumberFormatException while reading fields, gives null.
	 */
	private ContentValues getContentFromGroupMember(GroupMember member) {
		if (member == null)
			return null;

		ContentValues values = new ContentValues();

		try {
			values.put("created_date",
					member.getCreateddate());
			values.put("id_from_server",
					member.getUserId());
			values.put("member_status",
					1);
			values.put("nick_name",
					member.getNickName());
			values.put("note_name",
					member.getNoteName());
			values.put("phone_number",
					member.getPhoneNumber());
			values.put("profile_thumbnail",
					member.getProfileURL());

		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}

		return values;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Null, empty or unchanged ids are ignored.
	 */
	public void setUserId(String userId) {
		if (userId != null && !userId.isEmpty() && !this.userId.equals(userId)) {
			this.userId = userId;
		}
	}

	/**
	 * Updates the stored group member and notifies observers on success.
	 * 
	 * @param m
	 */

	public void updateIsMember(GroupMember m) {
		// Observers get a fresh read only when the database update reports success; a failure or
		// an exception leaves them unnotified.
		try {
			Log.e("GroupMemberDataManager", "updateGroupMember fail1");
			if (MixDBUtils.getInstance(mContext).updateGroupMember(m)) {
				Log.e("GroupMemberDataManager", "updateGroupMember fail2");

				setChanged();
				notifyObservers(getAllMembers());
			} else {
				Log.e("GroupMemberDataManager", "updateGroupMember fail3");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateAfterEditNoteName(GroupMember groupMember) {
		try {
			Log.e("GroupMemberDataManager", "updateGroupMember fail2");
			HiLog.d("GroupMemberDataManager", "HiLog test");
			// After a successful local update, observers get the stored list at once, then a full
			// server sync is queued with no latch, so the server's copy reaches observers again
			// when it arrives.
			if (MixDBUtils.getInstance(mContext).updateGroupMember(groupMember)) {
				Log.e("GroupMemberDataManager", "updateGroupMember fail1");
				setChanged();
				notifyObservers(getAllMembers());
				updateAllMembers(HiTVMixApplication.mApp.mTokenUtils
						.getUserId(), new TokenUtils(
						mContext).getMixToken(), new TokenUtils(
								mContext).getBsToken(), null);
			} else {
				Log.e("GroupMemberDataManager", "updateGroupMember fail3");
				HiLog.d("GroupMemberDataManager", "HiLog tesqqwqt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the accepted applicant as a member, then notifies observers with the database list.
	 */
	public void addMemberByApply(ApplyTome apply) {
		// Copies the applicant's id, nick name, photo URL and phone number and marks the row as a
		// member; note name and created date stay unset. Nothing here catches a null apply, so it
		// throws to the caller.
		GroupMember groupMember = new GroupMember();
		groupMember.setUserId(apply.getUserId());
		groupMember.setNickName(apply.getNickname());
		groupMember.setIsMember(true);
		groupMember.setProfileURL(apply.getProfileurl());
		groupMember.setPhoneNumber(apply.getPhonenumber());
		MixDBUtils.getInstance(mContext).insertGroupMember(groupMember);
		setChanged();
		notifyObservers(getAllMembers());
	}

	/**
	 * Gson target for the checkUserIds response, whose data holds a groups list.
	 */
	public static class HideGroupMembers {
		private List<GroupMemberHide> groups;

		public List<GroupMemberHide> getGroups() {
			return groups;
		}

		public void setGroups(List<GroupMemberHide> groups) {
			this.groups = groups;
		}
	}

	/**
	 * Gson target for the full member response, read through groupMembers.
	 */
	public static class AllGroupMembers {
		private List<GroupMember> groupMembers;

		public List<GroupMember> getGroupMembers() {
			return groupMembers;
		}

		public void setGroupMembers(List<GroupMember> groupMembers) {
			this.groupMembers = groupMembers;
		}
	}

	/**
	 * Runs on the calling thread and never notifies observers, even after inserting. Ids that are
	 * not strings, or are null, empty or "0", are left out; a set holding "12" and "34" is sent as
	 * "12,34" or "34,12", following the set's order.
	 */
	public void checkUserIds(HashSet<String> userIdHashSet, String MyuserId,
			String mixToken, String bsToken) {
		Object[] userIds = userIdHashSet.toArray();
		StringBuilder builder = new StringBuilder();
		String json;
		try {
			for (int j = 0; j < userIds.length; j++) {
				if (!(userIds[j] instanceof String)) {
					continue;
				}
				String userId = (String) userIds[j];
				if (userId == null || userId.isEmpty() || userId.equals("0")) {
					continue;
				}
				builder.append(userId);
				if (j != userIds.length - 1) {
					builder.append(',');
				}
			}
			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);
			json = HiMixServiceFactory.getMixSnsService(info)
					.getTargetUserInfo(MyuserId, builder.toString(), mixToken,
							bsToken);
			HiLog.d("checkUserId", ""+builder.toString());
			HiLog.d("checkUserId", json+"ddd");
			// An empty reply, missing data or an empty groups list returns without writing
			// anything.
			if (json == null || json.isEmpty()) {
				return;
			}
			Gson gson = new Gson();
			Type lt = new TypeToken<Response<HideGroupMembers>>() {
			}.getType();
			Response<HideGroupMembers> response = gson.fromJson(json, lt);
			if (response == null || response.getData() == null) {
				return;
			}
			HideGroupMembers hideGroupMembers = response.getData();
			if (hideGroupMembers == null||hideGroupMembers.getGroups()==null || hideGroupMembers.getGroups().size()<=0) {
				return;
			}
			// The stored ids are read and the missing users written under the manager's lock,
			// which the member sync also takes to store the full list, so a member stored in
			// between is never replaced by a status 0 row.
			synchronized (this) {
				List<GroupMember> groupMembers = MixDBUtils.getInstance(mContext).
						getAllGroupMembers();
				HashMap<String, String> mems = new HashMap<String, String>();
				if(groupMembers != null){
					for(int i = 0; i < groupMembers.size(); i++){
						// Only the keys matter; they test whether a returned user is already
						// stored.
						mems.put(groupMembers.get(i).getUserId(), groupMembers.get(i).getUserId());
					}
				}
				ArrayList<ContentProviderOperation> memberOps = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < hideGroupMembers.getGroups().size(); i++) {
					GroupMemberHide temp = hideGroupMembers.getGroups().get(i);
					if (temp == null) {
						continue;
					}
					// Users already stored keep their row; only new ones are inserted.
					if(mems.containsKey(temp.getUserId()))
						continue;
					ContentValues memberValues = getContentFromMember(temp);
					if (memberValues != null) {
						memberOps.add(ContentProviderOperation.newInsert(
								MIXDataContract.Members.CONTENT_URI)
								.withValues(memberValues).build());
					}
				}
				HiLog.d("GroupMemberDataManager", "memberOps:" + memberOps.size());
				try {
					mContext.getContentResolver().applyBatch(
							"com.zalmevik.data.mix",
							memberOps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any failure, network or parse errors included, is logged and the method returns
			// without writing.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same column mapping as getContentFromGroupMember, but member_status 0 marks users added
	 * through checkUserIds. A null member, or a NumberFormatException, gives null.
	 */
	private ContentValues getContentFromMember(GroupMemberHide member) {
		if (member == null)
			return null;

		ContentValues values = new ContentValues();

		try {
			values.put("created_date",
					member.getCreateddate());
			values.put("id_from_server",
					member.getUserId());
			values.put("member_status",
					0);
			values.put("nick_name",
					member.getNickName());
			values.put("note_name",
					member.getNoteName());
			values.put("phone_number",
					member.getPhoneNumber());
			values.put("profile_thumbnail",
					member.getProfileURL());

		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}

		return values;
	}

}
