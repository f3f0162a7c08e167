/*
 * Shows one album's moments as a key-driven horizontal list, with a second time-line list scrolled
 * in step beside it, and lets the user open, delete or like a moment or jump to the next album.
 * Loading runs on a worker thread through generalMsgs, and nearly all later work is driven by
 * messages to the single handler. MSG_REFRESH_GRID_VIEW appends placeholder entries and recounts,
 * and MSG_MOVE_TO_FIRST rebuilds both adapters over the shared moments list. The main adapter is
 * given the handler, and update, as an Observer of the moment data manager, forwards data changes
 * to the handler as messages. Newly reported moments wait in newerMoments until the user moves
 * back onto the first item.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.adapter.TimeLineMomentAdapter;
import com.zalmevik.hitv.mix.adapter.TimeLineMomentTimeLineAdapter;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;
import com.zalmevik.hitv.mix.provider.DataChangedInfo;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.hitv.mix.view.DeleteMomentConfirmDialog;
import com.zalmevik.hitv.mix.view.HorizontalListView;
import com.zalmevik.hitv.mix.view.NotextProgressDialog;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * Registers itself as an Observer of the moment data manager in onCreate and unregisters in
 * onDestroy; sInstance and self point to the current instance, and sInstance is cleared in
 * onDestroy.
 */
public class TimeLineActivity extends Activity implements Observer {
    /**
     * Message codes for handler, all between 2000 and 2022 so each switch case is distinct; some
     * of them are also passed in arg1 to tell a later case which path led to it.
     */
    public static final int MSG_MESSAGE_UPDATE = 2007;

    /**
     * Posted once a load finishes; its arg1 says what to post next, either MSG_REFRESH_FOCUS_VIEW
     * or MSG_MOVE_TO_FIRST_FOR_MOBILE_DELETE.
     */
    private static final int MSG_REFRESH_GRID_VIEW = 2000;

    /**
     * Posted after a reload caused by a "mobiledelete" change reported to update.
     */
    private static final int MSG_REFRESH_FOR_MOBILE_DELETE = 2020;

    /**
     * Used only as an arg1 marker, so that MSG_REFRESH_GRID_VIEW asks for a rebuild without the
     * initial -62 offset scroll.
     */
    private static final int MSG_MOVE_TO_FIRST_FOR_MOBILE_DELETE = 2022;

    public static final int MSG_REFRESH_FOCUS_VIEW = 2001;

    public static final int MSG_MOVE_TO_FIRST = 2002;

    public static final int MSG_MOVE_NEXT_ALBUM = 2003;

    public static final int MSG_MOVE_RIGHT = 2005;

    public static final int MSG_MOVE_LEFT = 2006;

    public static final int MSG_MESSAGE_UPREFRESH = 2009;

    public static final int MSG_MESSAGE_REFRESH_NEW_ICON = 2010;

    public static final int MSG_START_DETAIL_ACTIVITY = 2011;

    public static final int MSG_DELETE_MOMENT = 2012;

    public static final int MSG_DELETE_MOMENT_SUCCESS = 2013;

    public static final int MSG_DELETE_MOMENT_FAILED = 2014;

    public static final int MSG_REFRESH_AFTER_DELETE = 2015;

    public static final int MSG_FAV_MOMENT = 2016;

    public static final int MSG_FAV_MOMENT_SUCCESS = 2017;

    public static final int MSG_FAV_MOMENT_FAILED = 2018;

    public static final int MSG_FETCH_LEFT_PADDING = 2019;

    /**
     * arg1 is the index of the child in msgHlv to focus; an empty message therefore focuses child
     * 0.
     */
    public static final int MSG_AUTO_KEY_REQUEST_FOCUS = 2008;

    /**
     * focusView is the frame drawn around the focused item; newTimeLineIv is the indicator shown
     * while new moments are waiting and the list sits at its start.
     */
    private ImageView focusView, newTimeLineIv;

    private HorizontalListView msgHlv;

    private HorizontalListView msgTimeLineHlv;

    /**
     * Index of this album within photoAlbumDisplay, taken from the "position" extra; both the
     * next-album entry and MSG_MOVE_NEXT_ALBUM depend on it.
     */
    private int infoPosition;

    /**
     * Backing list for both adapters, holding real moments followed by placeholder entries;
     * generalMsgs replaces the whole list instead of editing it.
     */
    private ArrayList<Moment> moments = new ArrayList<Moment>();

    private AlbumHomePager.AlbumCategory momentCategory;

    private MommentDataManager momentManager;

    private TimeLineMomentAdapter msgAdapter;

    private TimeLineMomentTimeLineAdapter msgTimeLineAdapter;

    private static final String TAG = "TimeLineActivity";

    /**
     * Placeholder types above 1000 never collide with type 0 (counted as pictures) and type 1
     * (counted as text) used by real moments.
     */
    public static final int MOMENT_TYPE_BACK_TO_FIRST = 1000;

    public static final int MOMENT_TYPE_NEXT_ALBUM = 1001;

    public static final int MOMENT_TYPE_NULL = 1002;

    /**
     * MOMENT_TYPE_PIC and MOMENT_TYPE_TEXT are carried in arg2 of MSG_DELETE_MOMENT_SUCCESS to say
     * which counter to decrement.
     */
    public static final int MOMENT_TYPE_PIC = 1004;

    public static final int MOMENT_TYPE_TEXT = 1003;

    /**
     * Server ids given to the three placeholder moments built in onCreate.
     */
    private static final String MOMENT_NEXT_ALBUM_ID = "MOMENT_NEXT_ALBUM_ID";

    private static final String MOMENT_MOVE_TO_FIRST_ID = "MOMENT_MOVE_TO_FIRST_ID";

    private static final String MOMENT_NULL_ID = "MOMENT_NULL_ID";

    /**
     * Placeholder that leads to the next album; it is appended only when a later album exists.
     */
    private Moment nextAlbumMoment;

    /**
     * Placeholder inserted once the list has more than four entries and removed again when a
     * delete leaves four or fewer.
     */
    private Moment moveToFirstMoment;

    /**
     * Padding placeholder added twice at the end of the list.
     */
    private Moment nullMoment;

    /**
     * Index of the focused item, or -1 right after the adapters are rebuilt; the scroll listener
     * and setFocusView both read it.
     */
    private int currentSelectionPosition;

    /**
     * Direction of the last move: true after MSG_MOVE_RIGHT, false after MSG_MOVE_LEFT.
     */
    private boolean toRight = false;

    private String albumName;

    /**
     * True while newerMoments holds moments not yet in the list; it decides whether newTimeLineIv
     * is shown.
     */
    private boolean needUpdateAdapter = false;

    /**
     * Moments reported by an "update" change, held back until the user moves left onto position 0.
     */
    private List<Moment> newerMoments = new ArrayList<Moment>();

    private PhotoAlbumDisplay photoAlbumDisplay;

    /**
     * One Toast is reused for every message so a new text replaces the old one.
     */
    private Toast globalToast;

    private TextSwitcher picCountTv, txtCountTv;

    /**
     * Counts of type-0 and type-1 entries, rebuilt on each grid refresh and adjusted in place on
     * updates and deletes.
     */
    private int picCount, txtCount;

    private DeleteMomentConfirmDialog deleteMomentConfirmDialog;
    private TimeLineActivity self;
    NotextProgressDialog mDialog = null;
    /**
     * lastKeyDownTime is the last key press that passed both checks in dispatchKeyEvent;
     * lastOkDownTime is the last key press not dropped by the 400 ms Enter check.
     */
    private long lastKeyDownTime, lastOkDownTime;

    /**
     * True until the first MSG_FETCH_LEFT_PADDING, so paddingLeft is measured once.
     */
    private boolean mIsFirstLoad;

    /**
     * Screen x of the first child on first load; MSG_MOVE_LEFT scrolls positions 1 and 2 so the
     * first child sits there again.
     */
    private int paddingLeft;
    /**
     * Set by update when a moment in the list was deleted elsewhere; onResume then reloads, and
     * MSG_REFRESH_FOR_MOBILE_DELETE clears it.
     */
    private boolean isDelete = false;

    /**
     * -1 means unset; MSG_REFRESH_GRID_VIEW logs a mismatch only when one of these is not -1 and
     * differs from the fresh count.
     */
    private int picnum=-1;
    private int msgnum=-1;

    /**
     * Ratio of screen width to 1920, set in onCreate; a 1280-wide screen gives about 0.667, so a
     * 62-pixel offset becomes 41.
     */
    private float screenP = 1.0f;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HiLog.d(TAG,"onsaveInstanceState*************");
        // Only when the app was marked foreground and the whole application has gone to the
        // background is an exit reported and the flag cleared, so onResume reports the next start
        // once.
        if(HiTVMixApplication.mApp.foreground && HiTVMixApplication.isApplicationBroughtToBackground(getApplicationContext())){
            HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
            HiTVMixApplication.mApp.foreground = false;
            HiLog.d(TAG, "上报结束");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        self = this;
        mIsFirstLoad = true;
        int[] screenSize = MixUtils.getScreenSize(self);
        screenP = (screenSize[0] * 1.0f) / 1920.0f;
        HiLog.d(TAG,"onCreate called, position is " + getIntent().getIntExtra("position", 0) + " screen width is " + screenSize[0]
               + " screenP is " + screenP);

        setContentView(R.layout.time_line_main_layout);
        // Added to the application's activity list here and removed in onDestroy.
        HiTVMixApplication.mApp.addActivity(self);

        albumName = getIntent().getStringExtra("albumname");
        focusView = (ImageView)findViewById(R.id.v_focus);
        newTimeLineIv = (ImageView)findViewById(R.id.iv_has_more);
        newTimeLineIv.setVisibility(View.GONE);
        momentManager = MommentDataManager.getInstance(getApplicationContext());
        // From here on, data changes reach update.
        momentManager.addObserver(self);
        // Starting the key timer at creation means a key within 200 ms of launch is dropped.
        lastKeyDownTime = System.currentTimeMillis();
        // One factory serves both switchers; each TextSwitcher calls makeView for its two
        // alternating TextViews.
        ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new TextView(self);
                // Text is white with a black shadow; its size is 20 when density is exactly 1.0
                // and otherwise 20 × screenP, cast to int, e.g. 13 at screenP 0.667.
                tv.setGravity(Gravity.CENTER);
                // 设置文字大小
                tv.setTextSize((int)(20 * (HiTVMixApplication.mApp.getDensity() == 1.0f ? 1.0f : screenP)));
                // 设置文字颜色
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setShadowLayer(3.0f, 2.0f, 2.0f, Color.parseColor("#000000"));
                return tv;
            }
        };

        picCountTv = (TextSwitcher)findViewById(R.id.tv_pic_count);
        picCountTv.setFactory(factory);
        // Each setText makes the new count slide in from the bottom while the old one leaves at
        // the top.
        picCountTv.setInAnimation(self, R.anim.bottom_in_anim);
        picCountTv.setOutAnimation(self, R.anim.top_out_anim);

        txtCountTv = (TextSwitcher)findViewById(R.id.tv_txt_count);
        txtCountTv.setFactory(factory);
        txtCountTv.setInAnimation(self, R.anim.bottom_in_anim);
        txtCountTv.setOutAnimation(self, R.anim.top_out_anim);

        // The placeholders are plain Moment objects told apart by their server id and placeholder
        // type.
        nextAlbumMoment = new Moment();
        nextAlbumMoment.setIdFromServer(MOMENT_NEXT_ALBUM_ID);
        nextAlbumMoment.setMomentType(MOMENT_TYPE_NEXT_ALBUM);
        moveToFirstMoment = new Moment();
        moveToFirstMoment.setIdFromServer(MOMENT_MOVE_TO_FIRST_ID);
        moveToFirstMoment.setMomentType(MOMENT_TYPE_BACK_TO_FIRST);
        nullMoment = new Moment();
        nullMoment.setIdFromServer(MOMENT_NULL_ID);
        nullMoment.setMomentType(MOMENT_TYPE_NULL);

        // Without extras the position is 0 and the tag null; a null tag sends
        // MSG_REFRESH_GRID_VIEW to its last branch, which shows albumName unchanged.
        infoPosition = Integer.valueOf(getIntent().getIntExtra("position", 0));
        momentCategory = (AlbumHomePager.AlbumCategory)getIntent().getSerializableExtra("tag");
        HiLog.d(TAG,"position--" + infoPosition + "//tag--" + momentCategory);
        msgHlv = (HorizontalListView)findViewById(R.id.hlv_messages);
        msgTimeLineHlv = (HorizontalListView)findViewById(R.id.hlv_messages_time_line);
        // First adapter over the still empty list; MSG_MOVE_TO_FIRST replaces it once data is
        // loaded.
        msgAdapter = new TimeLineMomentAdapter(self, moments, handler);
        // After scrolling settles with at least four children laid out, the focus is put back
        // where the user is.
        msgHlv.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE == scrollState
                    && msgHlv.getChildAt(3) != null) {
                    // Nothing is done for positions 0 and 1. For positions 2 and 3 after a left
                    // move, the child with that index is refocused after 200 ms; otherwise the
                    // frame goes on the middle visible child, e.g. first visible 4 and last 9 give
                    // (5 + 1) / 2 = child 3.
                    if (currentSelectionPosition >= 2) {
                        if (currentSelectionPosition <= 3 && !toRight) {
                            Message msg = new Message();
                            msg.what = MSG_AUTO_KEY_REQUEST_FOCUS;
                            msg.arg1 = currentSelectionPosition;
                            handler.sendMessageDelayed(msg, 200);
                        } else {
                            int visiableCount =
                                msgHlv.getLastVisiblePosition() - msgHlv.getFirstVisiblePosition();
                            setFocusView(msgHlv.getChildAt((visiableCount + 1) / 2));
                        }
                    }
                } else if (HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING == scrollState) {
                    if (msgHlv.getChildAt(currentSelectionPosition) != null) {}
                }
            }

        });

        // The moments are loaded off the main thread into a new list. The refresh is then posted
        // to the handler, so the list is changed only on the main thread.
        new Thread() {
            public void run() {
                generalMsgs();
                Message msg = new Message();
                msg.what = MSG_REFRESH_GRID_VIEW;
                msg.arg1 = MSG_REFRESH_FOCUS_VIEW;
                handler.sendMessage(msg);
            }
        }.start();
        // Only msgHlv takes key focus; the time-line list just follows its scrolling.
        msgTimeLineHlv.setFocusable(false);
        msgTimeLineHlv.setFocusableInTouchMode(false);

    }

    @Override
    protected void onResume() {
        // Pairs with onSaveInstanceState: the first resume after the app was marked background
        // reports a start and records its time.
        if(!HiTVMixApplication.mApp.foreground){
            HiLog.d(TAG, "start report");
            HiTVMixApplication.mApp.foreground = true;
            HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
            HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
        }
        
        Log.d(TAG, "isdelete: "+isDelete);
        // A delete made elsewhere was seen; reload on a worker thread, then refresh without the
        // offset scroll.
        if(isDelete){
            new Thread() {
                public void run() {
                    generalMsgs();
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_FOR_MOBILE_DELETE;
                    handler.sendMessage(msg);

                }
            }.start();
        }
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An Enter or DPAD_CENTER within 400 ms of the previous key down that passed this first
        // check is swallowed; after that, any key within 200 ms of the last accepted key is
        // swallowed. Example: RIGHT at 0 ms then OK at 300 ms drops the OK; RIGHT at 0 ms then
        // RIGHT at 150 ms drops the second RIGHT.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastOkDownTime < 400)
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                return true;
            }
            // Set before the 200 ms check, so a key dropped by that check still restarts the 400
            // ms window for Enter.
            lastOkDownTime = currentTime;
            if (currentTime - lastKeyDownTime < 200)
                return true;
            // If nothing has focus, focus goes back to child 0 half a second later.
            if (getCurrentFocus() == null) {
                HiLog.d(TAG,"=== lost focus");
                HiLog.d(TAG,"=== set focus to first item");
                Message msg = new Message();
                msg.what = MSG_AUTO_KEY_REQUEST_FOCUS;
                msg.arg1 = 0;
                handler.sendMessageDelayed(msg, 500);
            }
            // Only keys that passed both checks restart the 200 ms window.
            lastKeyDownTime = currentTime;
        }
        return super.dispatchKeyEvent(event);
    }

    public static TimeLineActivity sInstance;

    /**
     * Created with the activity on the main thread, so every case runs there, including messages
     * sent from worker threads and AsyncTasks; arg1 usually holds a list position.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            switch (msg.what) {
                case MSG_AUTO_KEY_REQUEST_FOCUS :
                    // The lookup is by index among the children currently laid out, not by adapter
                    // position; a missing child only logs the child count.
                    if (msgHlv.getChildAt(msg.arg1) != null)
                        msgHlv.getChildAt(msg.arg1).requestFocus();
                    else
                    {
                        HiLog.e(TAG,"===== msgHlv.getChildCount() "+ msgHlv.getChildCount());
                    }
                    break;
                case MSG_REFRESH_FOCUS_VIEW :
                    // an item took focus: remember it and put the focus frame on it
                    currentSelectionPosition = position;
                    setFocusView(msgHlv.getFocusedChild());
                    break;
                case MSG_REFRESH_GRID_VIEW :
                    // Member albums show the member's note name when one is set, time albums with
                    // a 6- or 8-character name show it formatted through MixUtils, and anything
                    // else shows albumName unchanged.
                    if (AlbumHomePager.AlbumCategory.MEMBER == momentCategory) {
                        GroupMember member =
                            GroupMemberDataManager.getInstance(self).getTartgetUser(albumName);
                        if (member != null) {
                            ((TextView)findViewById(R.id.tv_title_album_name))
                                .setText(TextUtils.isEmpty(MixUtils.getNoteName(member)) ? albumName
                                    : MixUtils.getNoteName(member));
                        } else {
                            ((TextView)findViewById(R.id.tv_title_album_name)).setText(albumName);
                        }
                    } else if (AlbumHomePager.AlbumCategory.TIME == momentCategory) {
                        if (albumName.length() == 6) {
                            ((TextView)findViewById(R.id.tv_title_album_name))
                                .setText(MixUtils.getTimeAlbumCollection(albumName));
                        } else if(albumName.length() == 8){
                            ((TextView)findViewById(R.id.tv_title_album_name)).setText(MixUtils
                                .getTimeAlbumName(albumName));
                        }else{
                            ((TextView)findViewById(R.id.tv_title_album_name)).setText(albumName);
                        }
                    } else {
                        ((TextView)findViewById(R.id.tv_title_album_name)).setText(albumName);
                    }
                    // The next-album entry needs a loaded photoAlbumDisplay, an album other than
                    // jxj_introduction, and a later album; e.g. infoPosition 2 with album size 5
                    // passes since 2 < 5.
                    if (photoAlbumDisplay != null
                        && !getResources().getString(R.string.jxj_introduction).equals(albumName)
                        && infoPosition < photoAlbumDisplay.getAlbumSize() + 1 - 1) {
                        moments.add(nextAlbumMoment);
                    }
                    // Inserted before the last entry, e.g. four moments plus the next-album entry
                    // (size 5) become m0..m3, back-to-first, next-album, and then the two padding
                    // entries follow.
                    if (moments.size() > 4 && !moments.contains(moveToFirstMoment)) {
                        moments.add(moments.size() - 1, moveToFirstMoment);
                    }

                    // The contains check keeps a later refresh from adding more padding.
                    if (!moments.contains(nullMoment)) {
                        moments.add(nullMoment);
                        moments.add(nullMoment);
                    }
                    // Counts are recomputed over the whole list; placeholders have types above
                    // 1000 and are not counted.
                    picCount = 0;
                    txtCount = 0;
                    for (Moment moment : moments) {
                        if (moment.getMomentType() == 0)
                            picCount++;
                        else if (moment.getMomentType() == 1)
                            txtCount++;
                    }
                    picCountTv.setText("" + picCount);
                    txtCountTv.setText("" + txtCount);
                    
                    HiLog.d(TAG,"~~~~~~~~~~~~~~~~~~~~~~~picnum: "+picnum+"picCount: "+picCount+"msgnum: "+msgnum+"txtCount: "+txtCount);
                    if((picnum!=-1 && picCount!=picnum) || (msgnum!=-1 && msgnum!=txtCount)){
                        HiLog.d(TAG,"nums is error#####################################");
                    }

                    // The first load posts MSG_MOVE_TO_FIRST with arg1 0, which adds the offset
                    // scroll; after a reload for a delete elsewhere, arg1 MSG_REFRESH_GRID_VIEW
                    // skips that scroll.
                    if (msg.arg1 == MSG_REFRESH_FOCUS_VIEW)
                        handler.sendEmptyMessageDelayed(MSG_MOVE_TO_FIRST, 0);
                    
                    if (msg.arg1 == MSG_MOVE_TO_FIRST_FOR_MOBILE_DELETE) {
                        Message m = new Message();
                        m.arg1 = MSG_REFRESH_GRID_VIEW;
                        m.what = MSG_MOVE_TO_FIRST;
                        handler.sendMessage(m);
                    }
                    break;
                case MSG_MOVE_TO_FIRST :
                    // The new-moments indicator shows only when moments are pending and the list
                    // shows its first item.
                    if (msgHlv.getFirstVisiblePosition() == 0) {
                        if(needUpdateAdapter)
                            newTimeLineIv.setVisibility(View.VISIBLE);
                        else
                            newTimeLineIv.setVisibility(View.GONE);
                    } else {
                        newTimeLineIv.setVisibility(View.GONE);
                    }

                    // A 0×0 frame hides the focus frame until an item takes focus again.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                    focusView.setLayoutParams(params);
                    currentSelectionPosition = -1;
                    // Both new adapters share the same moments object, so later edits followed by
                    // notifyDataSetChanged reach both lists.
                    msgAdapter =
                        new TimeLineMomentAdapter(self, moments, handler);
                    msgHlv.setAdapter(msgAdapter);
                    msgTimeLineAdapter =
                        new TimeLineMomentTimeLineAdapter(self, moments);
                    msgTimeLineHlv.setAdapter(msgTimeLineAdapter);
                    // At screenP 1 both lists scroll back by 62 pixels; at 0.667 by 41.
                    if (msg.arg1 != MSG_REFRESH_GRID_VIEW) {
                        msgHlv.scrollBy((int)(-62 * screenP));
                        msgTimeLineHlv.scrollBy((int)(-62 * screenP));
                    }

                    // simulateKey then injects a DPAD_RIGHT 200 ms later and focuses child 0 100
                    // ms after that.
                    msgHlv.requestFocus();
                    simulateKey(KeyEvent.KEYCODE_DPAD_RIGHT);

                    // If a placeholder leads the list the album has no real moments, so the screen
                    // closes with the slide-out animation.
                    if (moments.get(0).getMomentType() != 0
                        && moments.get(0).getMomentType() != 1) {
                        // when there is none msg in this album
                        finish();
                        overridePendingTransition(0, R.anim.time_line_right_out);
                    }
                    break;
                case MSG_MESSAGE_UPREFRESH :
                    // Each refreshed moment replaces an equal entry at the same index; refreshed
                    // moments not already shown are ignored here.
                    List<Moment> refreshMoments = (List<Moment>)msg.obj;
                    if (refreshMoments != null) {
                        for (Moment moment_refresh : refreshMoments) {
                            if (moments.contains(moment_refresh)) {
                                moments.set(moments.indexOf(moment_refresh), moment_refresh);
                            }
                        }
                        msgAdapter.setMoments(moments);
                    }
                    break;
                case MSG_MESSAGE_UPDATE :
                    // Only moments not already in the list are kept; they are flagged new, added
                    // to the counters and parked in newerMoments instead of being shown.
                    List<Moment> tmp = (List<Moment>)msg.obj;
                    List<Moment> tmpMoments = new ArrayList<Moment>();
                    for (int j = 0; j < tmp.size(); j++) {
                        if (!moments.contains(tmp.get(j)))
                            tmpMoments.add(tmp.get(j));
                    }
                    if (tmpMoments.size() > 0) {
                        int tmpTxtCount = 0;
                        int tmpPicCount = 0;
                        for (Moment moment : tmpMoments) {
                            moment.setNewMoment(true);
                            if (moment.getMomentType() == 1)
                                tmpTxtCount++;
                            else if (moment.getMomentType() == 0)
                                tmpPicCount++;
                        }
                        picCount += tmpPicCount;
                        txtCount += tmpTxtCount;
                        // Each switcher is updated, and so animates, only when its own count grew.
                        if (tmpTxtCount > 0)
                            txtCountTv.setText("" + txtCount);
                        if (tmpPicCount > 0)
                            picCountTv.setText("" + picCount);
                        newerMoments.addAll(tmpMoments);
                        needUpdateAdapter = true;
                        if (msgHlv.getFirstVisiblePosition() == 0) {
                            if(needUpdateAdapter){
                                newTimeLineIv.setVisibility(View.VISIBLE);
                            }
                            else {
                                newTimeLineIv.setVisibility(View.GONE);
                            }
                        } else {
                            newTimeLineIv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_MOVE_LEFT :
                    toRight = false;
                    // Any exception here, such as from a position outside the list, is printed and
                    // the rest of the move is skipped.
                    try {
                        // Leaving a new moment clears its flag and posts
                        // MSG_MESSAGE_REFRESH_NEW_ICON to redraw and clear it in the data
                        // manager's list too.
                        if (moments.get(position).isNewMoment()) {
                            moments.get(position).setNewMoment(false);
                            Message m = new Message();
                            m.what = MSG_MESSAGE_REFRESH_NEW_ICON;
                            m.arg1 = position;
                            handler.sendMessage(m);
                        }
                        if (msgHlv.getFirstVisiblePosition() == 0) {
                            if(needUpdateAdapter)
                                newTimeLineIv.setVisibility(View.VISIBLE);
                            else
                                newTimeLineIv.setVisibility(View.GONE);
                        } else {
                            newTimeLineIv.setVisibility(View.GONE);
                        }
                        // For positions 3 through size − 2 both lists scroll to ((position − 3) ×
                        // 423 − 62) × screenP, e.g. position 5 at screenP 1 goes to 784; position
                        // 3 first scrolls back a further 62.
                        if (position > 2 && position < moments.size() - 1) {
                            if (position == 3) {
                                msgHlv.scrollBy((int)(-62 * screenP));
                                msgTimeLineHlv.scrollBy((int)(-62 * screenP));
                            }
                            msgHlv.scrollTo((int)(((position - 3) * 423 - 62) * screenP));

                            msgTimeLineHlv.scrollTo((int)(((position - 3) * 423 - 62) * screenP));
                        } else if (position == 0 && needUpdateAdapter) {
                            Collections.sort(newerMoments, new Comparator<Moment>() {
                                @Override
                                public int compare(Moment lhs, Moment rhs) {
                                    long lTime = 0, rTime = 0;
                                    if (!TextUtils.isEmpty(lhs.getCreateddate()))
                                        lTime = Long.parseLong(lhs.getCreateddate());
                                    if (!TextUtils.isEmpty(rhs.getCreateddate()))
                                        rTime = Long.parseLong(rhs.getCreateddate());
                                    return Long.compare(rTime, lTime);
                                }
                            });
                            // Clearing newerMoments right after the merge keeps the same moments
                            // from being added twice, and resetting needUpdateAdapter hides the
                            // indicator after the rebuild.
                            moments.addAll(0, newerMoments);
                            newerMoments.clear();
                            Message msg1 = new Message();
                            msg1.what = MSG_MOVE_TO_FIRST;
                            msg1.arg1 = MSG_REFRESH_GRID_VIEW;
                            handler.sendMessage(msg1);
                            needUpdateAdapter = false;
                        } else if (position == 1 || position == 2) {
                            int[] location = new int[2];
                            msgHlv.getChildAt(0).getLocationOnScreen(location);
                            int left = location[0];
                            msgHlv.scrollBy(left - paddingLeft);
                            msgTimeLineHlv.scrollBy(left - paddingLeft);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_MOVE_RIGHT :
                    if (msgHlv.getFirstVisiblePosition() == 0) {
                        if(needUpdateAdapter)
                            newTimeLineIv.setVisibility(View.VISIBLE);
                        else
                            newTimeLineIv.setVisibility(View.GONE);
                    } else {
                        newTimeLineIv.setVisibility(View.GONE);
                    }
                    toRight = true;
                    // Unlike MSG_MOVE_LEFT, clearing the flag here only redraws the time-line list
                    // and posts no MSG_MESSAGE_REFRESH_NEW_ICON.
                    if (moments.get(position).isNewMoment()) {
                        moments.get(position).setNewMoment(false);
                        msgTimeLineAdapter.notifyDataSetChanged();
                    }
                    // For positions 2 through size − 2 both lists scroll to ((position − 1) × 423
                    // − 62) × screenP, e.g. position 4 at screenP 1 goes to 1207; position 2 first
                    // scrolls forward by 62, the reverse of the left-move case at position 3.
                    if (position >= 2 && position < moments.size() - 1) {
                        if (position == 2) {
                            msgHlv.scrollBy((int)(62 * screenP));
                            msgTimeLineHlv.scrollBy((int)(62 * screenP));
                        }
                        msgHlv.scrollTo((int)(((position - 1) * 423 - 62) * screenP));

                        msgTimeLineHlv.scrollTo((int)(((position - 1) * 423 - 62) * screenP));
                    }
                    break;
                case MSG_START_DETAIL_ACTIVITY :
                    if (moments.get(position).isNewMoment()) {
                        moments.get(position).setNewMoment(false);
                        Message m = new Message();
                        m.what = MSG_MESSAGE_REFRESH_NEW_ICON;
                        m.arg1 = position;
                        handler.sendMessage(m);
                    }
                    Intent intent = new Intent();
                    intent.setClass(self, DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    List<Moment> subMoments = new ArrayList<Moment>(moments);
                    for (int i = subMoments.size() - 1; i >= 0; i--) {
                        int momentType = subMoments.get(i).getMomentType();
                        if (momentType == MOMENT_TYPE_BACK_TO_FIRST
                            || momentType == MOMENT_TYPE_NEXT_ALBUM
                            || momentType == MOMENT_TYPE_NULL) {
                            subMoments.remove(i);
                        }
                    }
                    mBundle.putSerializable("tag", momentCategory);
                    // The position passed on adds the count of moments still in newerMoments,
                    // which are not yet in moments; e.g. 2 pending and position 3 give 5.
                    mBundle.putInt("position", newerMoments.size() + position);
                    // ANIM_KEY is position + 2 for the first three items and 4 after, e.g.
                    // position 1 gives 3 and position 6 gives 4.
                    mBundle.putInt("ANIM_KEY", position < 3 ? position + 2 : 4);
                    mBundle.putString("albumname", albumName);
                    mBundle.putString("momentid", moments.get(position).getIdFromServer());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // The entering animation is chosen by position: one each for 0 and 1, and a
                    // shared one for every later item.
                    if (position == 0) {
                        overridePendingTransition(R.anim.time_line_detail_in_anim_0,
                            R.anim.no_move_anim);
                    } else if (position == 1) {
                        overridePendingTransition(R.anim.time_line_detail_in_anim_1,
                            R.anim.no_move_anim);
                    } else {
                        overridePendingTransition(R.anim.time_line_detail_in_anim_2,
                            R.anim.no_move_anim);
                    }
                    break;
                case MSG_MESSAGE_REFRESH_NEW_ICON :
                    // After the redraw, the moment with the same server id, compared ignoring
                    // case, is cleared in the data manager's list; the ArrayList copy holds the
                    // same Moment references, so the flag reaches those objects.
                    msgTimeLineAdapter.notifyDataSetChanged();
                    List<Moment> subMoment =
                        new ArrayList<Moment>(
                            AlbumDataManager.getAllMomentsOfAlbum(momentCategory, albumName));
                    for (int i = 0; i < subMoment.size(); i++) {
                        Moment moment = subMoment.get(i);
                        if (moment.getIdFromServer().equalsIgnoreCase(
                            moments.get(position).getIdFromServer())) {
                            moment.setNewMoment(false);
                        }
                    }
                    break;
                case MSG_MOVE_NEXT_ALBUM :
                    // Starts the activity for the TIME_LINE action with NEW_TASK and CLEAR_TOP,
                    // passing the next album, then finishes this one.
                    Intent intent1 = new Intent("com.zalmevik.hitv.mix.TIME_LINE");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // Past the last album the jxj_introduction name is used, e.g. infoPosition 4
                    // with album size 5 gives 5 ≥ 5; the local albumName hides the field for the
                    // rest of this case.
                    int nextInfoPosition = infoPosition + 1;
                    HiLog.e(TAG,"====================" + "nextInfoPosition " +nextInfoPosition +"///photoAlbumDisplay.getAlbumSize()"
                         + photoAlbumDisplay.getAlbumSize());
                    String albumName;
                    if (nextInfoPosition >= photoAlbumDisplay.getAlbumSize()) {
                        albumName =
                        		HiTVMixApplication.mApp.getResources().getString(R.string.jxj_introduction);
                    } else {
                        albumName = photoAlbumDisplay.getAlbumNameAtIndex(nextInfoPosition);
                    }
                    HiLog.e(TAG,"=====" + "next albumName: " + albumName);
                    bundle.putString("albumname", albumName);
                    bundle.putInt("position", nextInfoPosition);
                    bundle.putSerializable("tag", momentCategory);
                    intent1.putExtras(bundle);
                    self.startActivity(intent1);
                    finish();
                    overridePendingTransition(R.anim.time_line_right_in,
                        R.anim.time_line_left_out);
                    HiLog.d(TAG,"clicked next album, next album's position is "
                        + nextInfoPosition);
                    break;
                case MSG_DELETE_MOMENT :
                    // A confirm dialog still showing is closed before a new one replaces it.
                    if (deleteMomentConfirmDialog != null && deleteMomentConfirmDialog.isShowing())
                        deleteMomentConfirmDialog.dismiss();
                    deleteMomentConfirmDialog =
                        new DeleteMomentConfirmDialog(self,
                        	R.style.numdialog, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The delete runs on a fresh single-thread executor; the
                                    // result message is obtained when the task is created, filled
                                    // in doInBackground, and sent from onPostExecute on the main
                                    // thread.
                                    new AsyncTask<String, Void, Boolean>() {
                                        Message msg1 = handler.obtainMessage();

                                        @Override
                                        protected Boolean doInBackground(String... params) {
                                            boolean b;
                                            Moment moment =
                                                (Moment)moments.get(position);
                                            // On success arg1 carries the position and arg2 the
                                            // type used to pick the counter; the failure message
                                            // carries neither.
                                            if (MommentDataManager.getInstance(self)
                                                .deleteMomentfromTV(moment, true)) {
                                                msg1.what = MSG_DELETE_MOMENT_SUCCESS;
                                                msg1.arg1 = position;
                                                if (moments.get(position).getMomentType() == 1) {
                                                    msg1.arg2 = MOMENT_TYPE_TEXT;
                                                }else if (moments.get(position).getMomentType() == 0) {
                                                    msg1.arg2 = MOMENT_TYPE_PIC;
                                                }
                                                b = true;
                                            } else {
                                                msg1.what = MSG_DELETE_MOMENT_FAILED;
                                                b = false;
                                            }
                                            return b;
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            // The confirm dialog gives way to a progress dialog
                                            // while the delete runs.
                                            if (deleteMomentConfirmDialog != null
                                                && deleteMomentConfirmDialog.isShowing())
                                                deleteMomentConfirmDialog
                                                    .dismiss();
                                            mDialog = new NotextProgressDialog(TimeLineActivity.this);
                                            mDialog.show();
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                            if (deleteMomentConfirmDialog != null
                                                && deleteMomentConfirmDialog.isShowing())
                                                deleteMomentConfirmDialog
                                                    .dismiss();
                                            handler.sendMessage(msg1);
                                            if(mDialog!=null) mDialog.dismiss();
                                            super.onPostExecute(result);
                                        }
                                    }.executeOnExecutor(Executors
                                        .newSingleThreadExecutor(), new String[] {});
                                }

                            }, null);
                    deleteMomentConfirmDialog.show();
                    break;
                case MSG_DELETE_MOMENT_SUCCESS :
                     if(mDialog!=null) mDialog.dismiss();
                    if (deleteMomentConfirmDialog != null
                        && deleteMomentConfirmDialog.isShowing())
                        deleteMomentConfirmDialog.dismiss();
                    // The item leaves the list here, on the UI thread; arg2 holds its type. At 4
                    // entries or fewer the "back to first" entry goes too, the rule it was added by.
                    moments.remove(position);
                    if (moments.size() <= 4)
                        moments.remove(moveToFirstMoment);
                    // If a real moment still leads the list, the counter for the deleted type
                    // drops by one, both lists redraw, and focus returns after 300 ms; otherwise
                    // the album is empty and the screen closes.
                    if (moments.get(0).getMomentType() == 0
                        || moments.get(0).getMomentType() == 1) {
                        if (msg.arg2 == MOMENT_TYPE_TEXT) {
                            txtCount--;
                            txtCountTv.setText("" + txtCount);
                        } else if (msg.arg2 == MOMENT_TYPE_PIC) {
                            picCount--;
                            picCountTv.setText("" + picCount);
                        }
                        msgAdapter.notifyDataSetChanged();
                        msgTimeLineAdapter.notifyDataSetChanged();
                        Message msg1 = new Message();
                        msg1.what = MSG_REFRESH_AFTER_DELETE;
                        msg1.arg1 = position;
                        handler.sendMessageDelayed(msg1, 300);
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.time_line_right_out);
                    }
                    break;
                case MSG_DELETE_MOMENT_FAILED :
                     if(mDialog!=null) mDialog.dismiss();
                    if (deleteMomentConfirmDialog != null
                        && deleteMomentConfirmDialog.isShowing())
                        deleteMomentConfirmDialog.dismiss();
                    if (globalToast == null)
                        globalToast =
                            Toast.makeText(self, R.string.moment_delete_failed,
                                Toast.LENGTH_LONG);
                    else
                        globalToast.setText(R.string.moment_delete_failed);
                    globalToast.show();
                    break;
                case MSG_REFRESH_AFTER_DELETE :
                    
                    // If the deleted index now equals the list size, the previous index is focused
                    // instead, e.g. deleting index 5 of six entries leaves five, so the view
                    // tagged "0,4" is focused.
                    int sPosition = position;
                    if (sPosition == moments.size()) {
                        sPosition -= 1;
                    }
                    if (position >= 0) {
                        View v =
                            msgHlv
                                .findViewWithTag("0," + sPosition);
                        if (v != null)
                            v.requestFocus();
                    }
                    break;
                case MSG_FAV_MOMENT :
                    // Closes any progress dialog left from an earlier request.
                    if(mDialog!=null && mDialog.isShowing()) mDialog.dismiss();
                    // If the user already liked this moment no request is sent; the toast says so
                    // and the iv_fav icon on the child tagged "-1,<position>" is set.
                    if (getPraiseState((Moment)moments.get(position))) {
                        if (mDialog != null)
                            mDialog.dismiss();
                        if (globalToast == null)
                            globalToast =
                                Toast.makeText(self, R.string.has_fav_this_moment, Toast.LENGTH_LONG);
                        else
                            globalToast.setText(R.string.has_fav_this_moment);
                        View v1 = null;
                        for (int j = 0; j < msgHlv.getChildCount(); j++) {
                            View child1 = msgHlv.getChildAt(j);
                            HiLog.d(TAG,"child1  tag: " + child1.getTag());
                            if (("-1," + position).equals(child1.getTag())) {
                                v1 = child1;
                                break;
                            }
                        }
                        if (v1 != null && v1.findViewById(R.id.iv_fav) != null) {
                            ImageView favIv1 = (ImageView)v1.findViewById(R.id.iv_fav);
                            favIv1.setImageResource(R.drawable.time_line_fav_yes);
                        }

                        globalToast.show();
                        break;
                    }

                    // Otherwise a like request runs on a fresh single-thread executor with userId
                    // and both tokens; with no TokenUtils it reports failure at once. Result
                    // messages are sent to the handler from the background thread.
                    new AsyncTask<String, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(String... params) {
                            Message msg1 = new Message();
                            TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
                            if (tu != null) {
                                if (MommentDataManager.getInstance(self).praise(
                                    moments.get(position), userId,
                                    tu.getMixToken(), tu.getBsToken())) {
                                    msg1.what = MSG_FAV_MOMENT_SUCCESS;
                                    msg1.arg1 = position;
                                } else {
                                    msg1.what = MSG_FAV_MOMENT_FAILED;
                                }
                                handler.sendMessage(msg1);
                            } else {
                                handler.sendEmptyMessage(MSG_FAV_MOMENT_FAILED);
                            }
                            return true;
                        };

                        @Override
                        protected void onPreExecute() {
                            mDialog = new NotextProgressDialog(self);
                            mDialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                        }

                    }.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[] {});

                    break;
                case MSG_FAV_MOMENT_SUCCESS :
                    if (mDialog != null)
                        mDialog.dismiss();
                    // The item is searched for among the children currently laid out by its
                    // "-1,<position>" tag; if it is not laid out, the icon is left as is.
                    View v = null;
                    for (int i = 0; i < msgHlv.getChildCount(); i++) {
                        View child = msgHlv.getChildAt(i);
                        HiLog.d(TAG,"***child  tag: " + child.getTag());
                        HiLog.d(TAG,"***position: " + position);
                        if (("-1," + position).equals(child.getTag())) {
                            v = child;
                            break;
                        }
                    }
                    if (v != null && v.findViewById(R.id.iv_fav) != null) {
                        ImageView favIv = (ImageView)v.findViewById(R.id.iv_fav);
                        favIv.setImageResource(R.drawable.time_line_fav_yes);
                    }
                    break;
                case MSG_FAV_MOMENT_FAILED :
                    if (mDialog != null)
                        mDialog.dismiss();
                    if (globalToast == null)
                        globalToast =
                            Toast.makeText(self, R.string.moment_fav_failed, Toast.LENGTH_LONG);
                    else
                        globalToast.setText(R.string.moment_fav_failed);
                    globalToast.show();
                    break;
                case MSG_FETCH_LEFT_PADDING :
                    // Measured only on the first load and only when a child exists; mIsFirstLoad
                    // is cleared either way.
                    if (mIsFirstLoad && msgHlv.getChildCount() > 0) {
                        int[] location = new int[2];
                        msgHlv.getChildAt(0).getLocationOnScreen(location);
                        paddingLeft = location[0];
                    }
                    mIsFirstLoad = false;
                    break;
            case MSG_REFRESH_FOR_MOBILE_DELETE:
                // The reload has finished, so refresh with the marker that skips the offset
                // scroll.
                Message msg2 = new Message();
                msg2.what = MSG_REFRESH_GRID_VIEW;
                msg2.arg1 = MSG_MOVE_TO_FIRST_FOR_MOBILE_DELETE;
                handler.sendMessage(msg2);
                isDelete = false;
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Closes with the same slide-out used when an album becomes empty.
        finish();
        overridePendingTransition(0, R.anim.time_line_right_out);
    }

    @SuppressWarnings("deprecation")
    private void generalMsgs() {
        HiLog.e("=====" + "albumName:" + albumName + ",category:"
            + momentCategory);
        photoAlbumDisplay =
            AlbumDataManager.getTargetInstanceForOthers(albumName,
                momentCategory);
        // A new list is filled here, off the main thread; the one the adapters show is left alone.
        ArrayList<Moment> loaded = new ArrayList<Moment>();
        if (photoAlbumDisplay != null) {
            HiLog.e("=========" + "photoAlbumDisplay:"
                + photoAlbumDisplay.getAlbumName() + "//msg num: "
                    + photoAlbumDisplay.getMsgNum() + "//pic num: "
                + photoAlbumDisplay.getPicNum());
            if (getResources().getString(R.string.jxj_introduction).equals(albumName)
                || photoAlbumDisplay.getAlbumSize() + 1 > infoPosition) {
                List<Moment> momentList =
                    AlbumDataManager.getAllMomentsOfAlbum(momentCategory, albumName);

                if (momentList != null) {
                    // loaded is freshly created, so inserting at index 0 is the same as appending.
                    loaded.addAll(0, momentList);
                }
            }
            TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
            if (tu != null)
                userId = tu.getUserId();
        }
        moments = loaded;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {

        } else {
            // A failure to save the state is printed and does not stop the rest of the update.
            try {
                MommentDataManager.getInstance(HiTVMixApplication.mApp).saveHasNewState(
                    momentCategory, albumName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (observable instanceof MommentDataManager) {
                DataChangedInfo newInfo = (DataChangedInfo)data;
                if (newInfo.getType().equals("fresh")) {
                    HiLog.d(TAG,"momentupdate  fresh");
                    @SuppressWarnings("unchecked")
                    HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>> tmpUhash =
                        (HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>>)newInfo
                            .getData();
                    if (tmpUhash != null) {
                        HashMap<String, List<Moment>> hMoments = tmpUhash.get(momentCategory);
                        List<Moment> tmpMoments;
                        if (hMoments != null) {
                            tmpMoments = hMoments.get(albumName);
                            if (tmpMoments != null && tmpMoments.size() > 0 && moments != null) {
                                Message msg = new Message();
                                msg.what = MSG_MESSAGE_UPREFRESH;
                                msg.obj = tmpMoments;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (newInfo.getType().equals("update")) {
                    HiLog.d(TAG,"momentsnew   update");
                    @SuppressWarnings("unchecked")
                    HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>> tmpUhash =
                        (HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>>)newInfo
                            .getData();
                    if (tmpUhash != null) {
                        HashMap<String, List<Moment>> hMoments = tmpUhash.get(momentCategory);
                        List<Moment> tmpMoments;
                        if (hMoments != null) {
                            tmpMoments = hMoments.get(albumName);
                            if (tmpMoments != null && tmpMoments.size() > 0 && moments != null) {
                                Message msg = new Message();
                                msg.what = MSG_MESSAGE_UPDATE;
                                msg.obj = tmpMoments;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    
                }// mobile delete Start
                else if (newInfo.getType().equals("mobiledelete")) {
                    Log.d(TAG, "update mobiledelete+++++++++++++++++++++++++++++");
                    Moment m = (Moment)newInfo.getData();
                    // The flag is set only when the deleted moment is one of those shown here.
                    if(moments.contains(m)){
                        isDelete = true;
                    }
                }// mobile delete end;
            }
        }
    }

    /**
     * Sizes and places focusView around the view from its window position. The scale aaa is
     * density / 1.5 for densities above 1.0 up to 1.5 and 1 otherwise; at density 1.5 the frame is
     * 92 pixels wider and 115 taller than the view, starting 49 to its left and 59 above it.
     */
    private void setFocusView(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float density = HiTVMixApplication.mApp.getDensity();
            HiLog.d(TAG,"density is " + density);
            int[] screenSize = MixUtils.getScreenSize(self);
            float aaa = 1;
            if (density <= 1.5f && density > 1.0f) {
                aaa = density / 1.5f;
            } else if (density == 1.0f && screenSize[0] == 1280){
                aaa = 1f;
            }
            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int)(92 * aaa) + view.getWidth(),
                    (int)(110 * aaa) + view.getHeight() + 5);
            params.leftMargin = location[0] - (int)(49 * aaa);
            params.topMargin = location[1] - (int)(54 * aaa) - 5;
            // At position 3 after a left move the frame shifts a further 62 × aaa left, in step
            // with the extra 62 scroll in MSG_MOVE_LEFT.
            if (currentSelectionPosition == 3 && !toRight) {
                params.leftMargin -= (int)(62 * aaa);
            }
            focusView.setLayoutParams(params);
        }
    }

    /**
     * Id of the signed-in user, set in generalMsgs; static so the static getPraiseState can read
     * it.
     */
    public static String userId;

    /**
     * A worker thread waits 200 ms, injects a key down and up through Instrumentation, then asks
     * the handler to focus child 0 100 ms later; exceptions are logged, not thrown.
     */
    public void simulateKey(final int KeyCode) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                    handler.sendEmptyMessageDelayed(MSG_AUTO_KEY_REQUEST_FOCUS, 100);
                } catch (Exception e) {
                    HiLog.e("Exception when sendKeyDownUpSync", e.toString());
                }
            }
        }.start();
    }

    /**
     * True only when the moment, its likes and userId are all present and some like's user id
     * equals userId; null entries in likes are skipped.
     */
    public static boolean getPraiseState(Moment moment) {
        boolean praiseState = false;
        if (moment != null && !TextUtils.isEmpty(userId) && moment.getLikes() != null) {
            for (int i = 0; i < moment.getLikes().size(); i++) {
                if (moment.getLikes().get(i) != null
                    && userId.equals(moment.getLikes().get(i).getUserid())) {
                    praiseState = true;
                    break;
                }
            }
        }
        return praiseState;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate, so the data manager stops calling update and
        // sInstance no longer points here.
        HiTVMixApplication.mApp.removeActivity(self);
        momentManager.deleteObserver(self);
        if (globalToast != null)
            globalToast = null;
        sInstance = null;
        super.onDestroy();
    }
}
