/*
 * Runs a background service that polls a server for the signed-in user and, when the reply reports
 * newer data, hands the work to the moment, member and apply data managers. onCreate loads the
 * shared preferences and the manager instances, then calls refresh. refresh reads the tokens,
 * starts one polling request and reposts itself through mHandler every REFRESH_INTERVAL. The
 * polling task compares each returned record with per-user timestamps kept in preferences, starts
 * one update per changed area and waits on a CountDownLatch for all of them. Only after that wait
 * does it store the server's lastupdateddate as the next polling time.
 */
package com.zalmevik.hitv.mix.provider;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.JsonGetAsynctask;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TokenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class MixDataManager extends Service {
    private final static String TAG = "MixDataManager";
    /**
     * Message what-value that makes mHandler call refresh. refresh removes any pending one before
     * posting a new one, so refresh itself keeps at most one queued.
     */
    protected static final int POLLING = 1001;
    GroupMemberDataManager mGroupMemberDataManager;
    MommentDataManager mMommentDataManager;
    ApplyTomeDataManager mApplyTomeDataManager;
    boolean isInit = false;
    /**
     * Read in refresh: a poll starts only while this is Free. Being static, the value is shared
     * across service instances.
     */
    private static UpdatingState updatestate = UpdatingState.Free;
    /**
     * Static so that refresh and the anonymous polling task read the same object. It is assigned
     * in onCreate, so both rely on onCreate having run first. Every key ends in the user id, e.g.
     * "polling" + "42".
     */
    static  SharedPreferences preferences;

    /**
     * Clears the album cache at once, then builds the album data manager on a worker thread once
     * the application instance exists. Neither argument is read by the shown body.
     */
    public static void setDbUserId(String userId, Context context) {
        AlbumDataManager.clearCache();
        AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try { // 等待 Application 初始化完成
                    // Checks every 500 ms. An interruption or any init failure falls into the
                    // catch, which only logs, so the album manager stays uninitialised.
                    while (HiTVMixApplication.mApp == null) {
                        Thread.sleep(500);
                    }
                    HiLog.d(TAG, "doInBackground initDB");
                    AlbumDataManager.initAlbumDataManager(HiTVMixApplication.mApp);
                } catch (Exception e) {
                    HiLog.d(TAG, "Exception while init AlbumDataManager");
                }
                return null;
            }
        };
        // Each call creates its own single-thread executor, so two calls run on separate threads
        // instead of queueing behind each other.
        mTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HiLog.d(TAG, "MixDataManager onCreate~~~~");
        preferences = getApplicationContext().getSharedPreferences(
                MixConstants.MIX_UPDATE_TIME, MODE_PRIVATE);
        // The three managers come from getInstance; onDestroy nulls their static dataManager
        // fields so the next onCreate gets new ones.
        mMommentDataManager = MommentDataManager
                .getInstance(getApplicationContext());
        mGroupMemberDataManager = GroupMemberDataManager
                .getInstance(getApplicationContext());
        mApplyTomeDataManager = ApplyTomeDataManager
                .getInstance(getApplicationContext());
        // Id 0 leaves the service in the background (the call asks for a non-null notification);
        // the service still runs the first poll right after this call.
        this.startForeground(0, new Notification());
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling, then drops the shared data manager instances so the next onCreate builds
        // fresh ones.
        mHandler.removeMessages(POLLING);
        ApplyTomeDataManager.dataManager = null;
        GroupMemberDataManager.dataManager = null;
        MommentDataManager.dataManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HiLog.d(TAG, "MixDataManager onStartCommandonStartCommand");
        // Every start request restarts the token thread and then asks for a token refresh, before
        // the base class handles the start.
        GetTokenService.getInstace(HiTVMixApplication.mApp).restartThread();
        GetTokenService.getInstace(HiTVMixApplication.mApp).refreshToken();
        // START_STICKY is passed in place of the incoming flags; the value returned is whatever
        // the base implementation returns.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null gives binders no interface, so the service is used only through start
        // requests.
        return null;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service. A POLLING
     * message calls refresh, which posts the next POLLING, giving a repeating poll loop.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POLLING:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gson target for the data part of the polling reply. Field names must match the JSON keys,
     * since no annotations rename them.
     */
    public static class PollingResult {
        List<Record> pollingResult;
        /**
         * Server timestamp kept as text. It is parsed with Long.valueOf and compared with the
         * stored polling time, and it becomes the next polling time once every update finishes.
         */
        String lastupdateddate;

        /**
         * One changed area. api selects the branch in onResult: momentsnew, applies, members,
         * momentsupdate or momentsdeleteids.
         */
        public static class Record {
            String api;
            String lastModified;
            /**
             * Read only for momentsdeleteids records: the moment ids handed to
             * UpDatedeleteMoments.
             */
            ArrayList<String> ids;
        }
    }

    public enum UpdatingState {
        Updating, Free
    }

    /**
     * A single poll cycle. It reads the tokens if TokenUtils is present, polls only for a real
     * user, then always reschedules itself, even when the poll was skipped.
     */
    private void refresh() {
        Thread.yield();
        String userId = null;
        String mxToken = null;
        String bsToken = null;
        TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
        if (tu != null) {
            userId = tu.getUserId();
            mxToken = tu.getMixToken();
            bsToken = tu.getBsToken();
        }
        // A null, empty or "0" user id skips the request but still reschedules. The null check
        // runs first, so equals and isEmpty never see null.
        if (userId != null && !userId.equals("0") && !userId.isEmpty()) {
            // A missing key yields 0, which onResult treats as the first poll: momentsupdate only
            // stores FreshTime and momentsdeleteids is ignored.
            long recordTime = preferences.getLong("polling" + userId, 0L);
            HiLog.d("ddddd%%%%", "polling time " + recordTime);
            if (updatestate == UpdatingState.Free) {
                getPollingResult(userId, recordTime, mxToken, bsToken);
            } else {
                HiLog.d(TAG, "databases updating not polling");
            }
        } else {
            HiLog.d(TAG, "userId null or Empty() in MixDataManager refresh...");
        }
        // Removing first keeps a single pending POLLING even when refresh runs from both onCreate
        // and the handler.
        mHandler.removeMessages(POLLING);
        mHandler.sendEmptyMessageDelayed(POLLING, MixConstants.REFRESH_INTERVAL);
    }

    @SuppressWarnings("unused")
    private void getRunningAppProcessInfo() {

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager
                .getRunningAppProcesses();
        ActivityManager mActivityManager1 = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
            int pid = runningAppProcessInfo.pid; // 获取进程标示
            int uid = runningAppProcessInfo.uid; // 获取进程标示
            String processName = runningAppProcessInfo.processName; // 获取进程标示
            int[] memPid = new int[] { pid };
            Debug.MemoryInfo[] memoryInfo = mActivityManager1
                    .getProcessMemoryInfo(memPid);
            int memorySize = memoryInfo[0].dalvikPrivateDirty;
            if (processName != null && processName.equals("com.zalmevik.jxj.tv")) {
                System.out.println("===================processName="
                        + processName + ",pid=" + pid + ",uid=" + uid
                        + ",//////////memorySize=" + memorySize
                        + "kb================");
            }
        }
    }

    /**
     * Runs one polling request on its own single-thread executor. onPreExecute may start a moment
     * update on its own. doBackgroud fetches the polling JSON, and onResult turns its records into
     * latch-tracked updates.
     */
    private void getPollingResult(final String userId, final long time,
            final String mxToken, final String bsToken) {
        new JsonGetAsynctask() {
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            };

            // Tracks, per user, the moment timestamp MomentTime against PreviousTime.
            // LastMomentTime and LastPreviousTime remember the pair last used for an update, so
            // the same pair never starts a second one.
            protected void onPreExecute() {
                super.onPreExecute();

                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    long momentsnew = preferences.getLong("MomentTime" + userId,
                            0L);
                    long pTime = preferences.getLong("PreviousTime" + userId, 0L);
                    long lastmomentsnew = preferences.getLong("LastMomentTime"
                            + userId, 0L);
                    long lastpTime = preferences.getLong("LastPreviousTime"
                            + userId, 0L);
                    HiLog.d(TAG, " pollingtime:" + time + "  //MomentTime:"
                            + momentsnew + "  //PreviousTime:" + pTime
                            + "  //lastmomentsnew" + lastmomentsnew
                            + "  //lastpTime" + lastpTime);
                    // Trace: MomentTime 1000 with PreviousTime 0 only stores PreviousTime 1001.
                    // Later, MomentTime 2000 with PreviousTime 1001 and no Last values starts an
                    // update from "1001" and stores 2000/1001. A repeat poll with the same pair
                    // only logs.
                    if (momentsnew > pTime) {
                        if (pTime == 0) {
                            HiLog.d(TAG, "ptime==0");
                            pTime = momentsnew + 1;
                            editor.putLong("PreviousTime" + userId, pTime);
                        } else {
                            HiLog.d(TAG,
                                    "ptime>0 & momentsnew>pTime so to get others moment");
                            if (lastmomentsnew == 0 && lastpTime == 0) {
                                lastmomentsnew = momentsnew;
                                lastpTime = pTime;
                                mMommentDataManager.update(MixConstants.MAXNUM,
                                        userId, 0, "", String.valueOf(pTime),
                                        mxToken, bsToken, null, null);
                                editor.putLong("LastMomentTime" + userId,
                                        lastmomentsnew);
                                editor.putLong("LastPreviousTime" + userId,
                                        lastpTime);
                            } else {
                                // The update runs again only when either stored value differs from
                                // the pair recorded at the last update.
                                if (lastmomentsnew != momentsnew
                                        || lastpTime != pTime) {
                                    lastmomentsnew = momentsnew;
                                    lastpTime = pTime;
                                    mMommentDataManager.update(
                                            MixConstants.MAXNUM, userId, 0, "",
                                            String.valueOf(pTime), mxToken,
                                            bsToken, null, null);
                                    editor.putLong("LastMomentTime" + userId,
                                            lastmomentsnew);
                                    editor.putLong("LastPreviousTime" + userId,
                                            lastpTime);
                                } else {
                                    HiLog.d(TAG,
                                            "last task is running so this not to get momentnew");
                                }
                            }
                        }
                    }
                    // Commits even when nothing changed; the editor then holds no edits.
                    editor.commit();
                }
            };

            // Handles the polling reply. Empty text is dropped. An error reply with a bad token
            // code triggers a token refresh. Valid data newer than the stored polling time starts
            // the updates.
            protected void onResult(String result) {
                HiLog.d(TAG, "pollingresult: " + result);
                if (result == null || result.isEmpty()) {
                    return;
                }
                if (!JsonUtil.isReponseValid(result)) {
                    String code = JsonUtil.getErrorCode(result);
                    if (code != null && MixUtils.isBadBsTokenError(code)) {
                        MixUtils.refreshTokenByRefrshToken();
                    }
                } else {
                    Gson gson = new Gson();
                    Type lt = new TypeToken<Response<PollingResult>>() {
                    }.getType();
                    Response<PollingResult> response = gson.fromJson(result, lt);
                    if (response != null) {
                        PollingResult pollingResult = response.getData();
                        // Every check must pass to go on: data present, a timestamp later than
                        // time, and at least one record. Otherwise nothing is written and the next
                        // poll asks again from the same time.
                        if (pollingResult != null
                                && pollingResult.lastupdateddate != null
                                && !pollingResult.lastupdateddate.isEmpty()
                                && Long.valueOf(pollingResult.lastupdateddate) > time
                                && pollingResult.pollingResult != null
                                && pollingResult.pollingResult.size() > 0) {

                            // Per-user watermarks for each area, with 0 when never stored. A
                            // record counts as changed when its lastModified is at least the
                            // watermark.
                            long applies = preferences.getLong("ApplyTomeTime"
                                    + userId, 0L);
                            long momentsnew = preferences.getLong("MomentTime"
                                    + userId, 0L);
                            long fresh = preferences.getLong("FreshTime"
                                    + userId, 0L);
                            // Number of updates the second loop will start, used as the latch
                            // count.
                            int threadsize = 0;

                            // Sets the user on all three managers before any update is started for
                            // that user.
                            mMommentDataManager.setUserId(userId);
                            mGroupMemberDataManager.setUserId(userId);
                            mApplyTomeDataManager.setUserId(userId);
                            int i = 0;

                            // First pass only counts. Example: momentsnew lastModified 500 against
                            // MomentTime 400 counts 1, and a members record always counts 1,
                            // giving threadsize 2.
                            for (i = 0; i < pollingResult.pollingResult.size(); i++) {
                                PollingResult.Record record = pollingResult.pollingResult
                                        .get(i);
                                if (record.api.equals("momentsnew")) {
                                    if (momentsnew <= Long
                                            .valueOf(record.lastModified)) {
                                        threadsize = threadsize + 1;
                                    }
                                } else if (record.api.equals("applies")) {
                                    if (applies <= Long
                                            .valueOf(record.lastModified)) {
                                        threadsize = threadsize + 1;
                                    }

                                } else if (record.api.equals("members")) {
                                    threadsize = threadsize + 1;
                                } else if (record.api.equals("momentsupdate")) {
                                    // Counted only when time is above 0. On the first poll (time
                                    // 0) it stores FreshTime as lastModified + 1, so that same
                                    // timestamp no longer counts next time.
                                    if (fresh <= Long
                                            .valueOf(record.lastModified) && time > 0) {
                                        threadsize = threadsize + 1;
                                    } else if (fresh <= Long
                                            .valueOf(record.lastModified) && time == 0) {
                                        // 首次轮询时只记录刷新时间，不拉取更新
                                        HiTVMixApplication.mApp
                                                .getSharedPreferences(
                                                        MixConstants.MIX_UPDATE_TIME,
                                                        MODE_PRIVATE)
                                                .edit()
                                                .putLong(
                                                        "FreshTime" + userId,
                                                        Long.valueOf(record.lastModified) + 1)
                                                .commit();
                                    }

                                } else if (record.api
                                        .equals(("momentsdeleteids"))
                                        && time > 0) {
                                    // Deletions are counted only after the first poll and only
                                    // when the record carries at least one id.
                                    ArrayList<String> s = record.ids;
                                    if (s != null && s.size() > 0) {
                                        threadsize = threadsize + 1;
                                    }
                                }
                            }
                            HiLog.d(TAG, "thread size " + threadsize);
                            // With no update to start, the server timestamp is saved at once as
                            // the next polling time.
                            if (threadsize == 0) {
                                preferences.edit()
                                        .putLong(
                                                "polling" + userId,
                                                Long.valueOf(pollingResult.lastupdateddate))
                                        .commit();
                            } else {
                                // The latch starts at threadsize. await returns only after that
                                // many countDown calls, so the count must match the updates
                                // started below.
                                final CountDownLatch latch = new CountDownLatch(
                                        threadsize);
                                // Second pass repeats the first pass's conditions exactly. Any
                                // branch that starts an update without being counted, or the
                                // reverse, leaves the latch count out of step with the updates.
                                for (i = 0; i < pollingResult.pollingResult
                                        .size(); i++) {
                                    PollingResult.Record record = pollingResult.pollingResult
                                            .get(i);
                                    if (record.api.equals("momentsnew")) {
                                        if (momentsnew <= Long
                                                .valueOf(record.lastModified)) {
                                            // Starts from MomentTime + 1, read fresh from
                                            // preferences, with the current time and the record's
                                            // lastModified. The latch goes in so the manager can
                                            // count down.
                                            mMommentDataManager
                                                    .update(MixConstants.MAXNUM,
                                                            userId,
                                                            0,
                                                            String.valueOf(System
                                                                    .currentTimeMillis()),
                                                            String.valueOf(preferences
                                                                    .getLong("MomentTime"
                                                                            + userId,
                                                                            0L) + 1),
                                                            mxToken, bsToken,
                                                            record.lastModified,
                                                            latch);
                                        }
                                    } else if (record.api.equals("applies")) {
                                        if (applies <= Long
                                                .valueOf(record.lastModified)) {
                                            // Passes the stored ApplyTomeTime and the record's
                                            // lastModified as a long, together with the latch.
                                            mApplyTomeDataManager.updateAllApply(
                                                    userId,
                                                    preferences
                                                            .getLong("ApplyTomeTime"
                                                                    + userId,
                                                                    0L),
                                                    mxToken, bsToken, Long.valueOf(record.lastModified),
                                                    latch);
                                        }
                                    } else if (record.api.equals("members")) {
                                        HiLog.d(TAG, "get member info~~~~~~~~~~");
                                        mGroupMemberDataManager.updateAllMembers(
                                                userId, mxToken, bsToken, latch);
                                    } else if (record.api.equals("momentsupdate")
                                            && time > 0) {
                                        // The time > 0 check sits in the branch condition, so a
                                        // first-poll momentsupdate record starts nothing, matching
                                        // the first pass.
                                        if (fresh <= Long
                                                .valueOf(record.lastModified)) {
                                            mMommentDataManager
                                                    .updateFresh(
                                                            MixConstants.MAXNUM,
                                                            userId,
                                                            0,
                                                            String.valueOf(System
                                                                    .currentTimeMillis()),
                                                            String.valueOf(preferences
                                                                    .getLong("FreshTime"
                                                                            + userId,
                                                                            0L)),
                                                            mxToken,
                                                            bsToken, latch);
                                        }
                                    } else if (record.api
                                            .equals(("momentsdeleteids"))
                                            && time > 0) {
                                        ArrayList<String> s = record.ids;
                                        if (s != null && s.size() > 0) {
                                            mMommentDataManager
                                                    .UpDatedeleteMoments(s, latch);
                                        }
                                    }
                                }
                                try {
                                    // Blocks the calling thread until every started update has
                                    // counted down. Only then is lastupdateddate stored, so a
                                    // cycle that never completes is polled again from the old
                                    // time.
                                    latch.await();
                                    preferences
                                            .edit()
                                            .putLong(
                                                    "polling" + userId,
                                                    Long.valueOf(pollingResult.lastupdateddate))
                                            .commit();
                                } catch (InterruptedException e) {
                                    // On interruption the polling time is not advanced, so the
                                    // next poll repeats the same range.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            };

            @Override
            public String doBackgroud() {
                HiMixSDKInfo info = new HiMixSDKInfo();
                info.setDomainName(MixConstants.API_DOMAIN);
                info.setVersion(MixConstants.VERSION);
                String json = HiMixServiceFactory.getMixSnsService(info)
                        .getPollingTime(userId, String.valueOf(time), mxToken,
                                bsToken);
                return json;
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }
}
