/*
 * Runs a TV home screen where a left tag grid picks one of three album categories (time, location,
 * member), each held by a PhotoAlbumFragment stacked in one container, and the chosen album
 * appears as a large poster with author head and text. Most UI work goes through the handler: a
 * tag selection posts ON_TAG_CHANGE, which hides two fragments and shows the third, and
 * showFragment hands that fragment's current album to setPoster. A join-request panel shows the
 * first pending ApplyTome; accept or ignore runs ManagerApplyTask, whose result comes back as
 * ACCEPT_SUCCESS or ACCEPT_FAILED. The screen also observes ApplyTomeDataManager, runs a four-page
 * first-use guide in a ViewAnimator, and keeps a per-user login count in shared preferences that
 * decides when the wave-hand button appears.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;
import com.zalmevik.hitv.mix.activity.guide.StartPagerActivity;
import com.zalmevik.hitv.mix.adapter.TagItemAdapter;
import com.zalmevik.hitv.mix.bean.TagItemInfo;
import com.zalmevik.hitv.mix.bean.database.ApplyTome;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.fragment.PhotoAlbumFragment;
import com.zalmevik.hitv.mix.provider.ApplyTomeDataManager;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader;
import com.zalmevik.hitv.mix.utils.AsyncImageLoader.BitmapCallback;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.hitv.mix.utils.UrlHolder;
import com.zalmevik.hitv.mix.utils.ViewUtils;
import com.zalmevik.hitv.mix.view.CommonProgressDialog;
import com.zalmevik.hitv.mix.view.ExitConfirmDialog;
import com.zalmevik.hitv.mix.view.ScrollBar;
import com.zalmevik.hitv.mix.view.WaveHandDialog;
import com.zalmevik.jxj.tv.R;
import com.zalmevik.log.report.DataReportReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.quaritix.android.appupdate.api.AppUpdateApi;
import tv.quaritix.android.appupdate.api.impl.AppUpdateApiImpl;

/**
 * onCreate runs the setup in a fixed order: it registers the receivers, bumps the login count,
 * builds the views, posts UPDATE and then creates the fragments. The count is raised before
 * initView on purpose, because checkHand reads it there. On a user's first launch the count goes
 * from 0 to 1, so the wave hand shows at once. The class implements Observer so that changes in
 * the stored join requests reach update() and refresh the panel.
 */
@SuppressLint("NewApi")
public class AlbumHomePager extends FragmentActivity implements Observer {
	

	private final String TAG = AlbumHomePager.class.getSimpleName();
	// home page
	// left tag list,right album list,top poster view
	// default time list
	// 主界面

	private ScrollBar bar;

	// 左侧list
	private GridView lvTagList;
	
	/**
	 * Holds the category of the album last passed to setPoster; onCreate starts it at TIME. The
	 * poster click uses it when the tag grid has no selected item.
	 */
	private AlbumCategory mCurrentCategory;
	
	/**
	 * Holds the guide pages. Its visibility decides whether dispatchKeyEvent and onKeyDown treat
	 * keys as guide navigation or as normal screen keys.
	 */
	public ViewAnimator mViewAnimator;
	
	/**
	 * Set in onResume and cleared in onDestroy, so it is non-null only while this screen has been
	 * resumed and not yet destroyed.
	 */
	public static AlbumHomePager sInstance;
	
	/**
	 * Static, so it is shared by every instance. initGuideView sets it to true before posting
	 * INIT_GUIDE, and the last guide page clears it. While it is true, tag selection and the Right
	 * key on the tag grid are ignored.
	 */
	public static boolean isViewAnimatorVisibility = false;
	
	private TagItemAdapter tagAdapter;
	// 标签相关的适配器
	
	private PhotoAlbumFragment mCurrentFragment;
	
	/**
	 * Holds the album shown on the poster; it stays null until the first setPoster with a non-null
	 * item. The poster click needs it, and does nothing while it is null, to open the detail
	 * screen.
	 */
	private PhotoAlbumDisplay currentAlbun;
	// 当前选中的相册对象
	private PhotoAlbumFragment mTimeAlbumFragment;
	
	private PhotoAlbumFragment mLocationAlbumFragment;
	
	private PhotoAlbumFragment mMemberAlbumFragment;
	
	private TextView hAuthor;
	
	private TextView hDesc;

	private TextView posterName;

	private TipsToast tips;

	private ImageView hPoster;
	
	private TextView ugcMsg;
	
	private ImageView header;

	private DataReportReceiver dataReportReceiver;

	private String currentUrl;

	private FrameLayout flPoster;

	private FrameLayout interflposter;

	private LinearLayout outerllposter;

	/**
	 * Message codes for the handler below; each code has its own case in handleMessage.
	 */
	private static final int GET_APPLY_SUCCESS = 1;
	private static final int ACCEPT_FAILED = 2;
	private static final int ACCEPT_SUCCESS = 3;
	private static final int UPDATE_DATA = 4;
	private static final int SET_POSTER = 5;
	private static final int UPDATE = 6;
	private static final int FRESH = 7;
	private static final int INIT_DATABASE = 8;
	private static final int INIT_INTRODUCTION = 9;
	private static final int ON_TAG_CHANGE = 10;
	private static final int SHOW_NET_ERROR = 11;
	private static final  int SLIP_TO_NEXT = 12;
	private static final int SLIP_TO_PREVIOUS = 13;
	private static final int INIT_GUIDE = 14;
	/**
	 * initTagInfo fills this list in the order TIME, LOCATION, MEMBER, so grid position 0 is the
	 * time tag.
	 */
	private List<TagItemInfo> tagItemInfoList = new ArrayList<TagItemInfo>();

	/**
	 * Looks the fragment up by the category name used as its tag. If it is absent, creates it,
	 * sets its category and adds it to main_content_view under that tag, so later calls find the
	 * same instance instead of stacking another one. The transaction uses commitAllowingStateLoss,
	 * so it does not throw if it runs after state has been saved.
	 */
	PhotoAlbumFragment getTargetFragment(final AlbumCategory category) {
			PhotoAlbumFragment mAlbumFragment = (PhotoAlbumFragment) getFragmentManager().findFragmentByTag(category.name());
			if (mAlbumFragment == null) {
				mAlbumFragment = new PhotoAlbumFragment();
				mAlbumFragment.setAlbumCategory(category);
				getFragmentManager().beginTransaction().add(R.id.main_content_view, mAlbumFragment, category.name())
				.commitAllowingStateLoss();
			}
			return mAlbumFragment;
	}

	private ImageContainer posterContainer;

	private ImageContainer authorContainer;

	private LinearLayout llApply;

	private LinearLayout llSetting;

	/**
	 * Pending join requests loaded from ApplyTomeDataManager. Index 0 is the one the panel shows,
	 * and the one that accept or ignore sends to the task.
	 */
	private List<ApplyTome> applylist;

	private TextView applyerName;
	private ImageView applyer;
	private ImageView in_wavehand;
	private LinearLayout out_wavehand;
	private Button accept;
	private Button ignore;

	private ImageContainer applyerheadContainer;

	/**
	 * Created and shown by the accept/ignore click listener. It is dismissed when the result
	 * message arrives, or at once when there is no network.
	 */
	private CommonProgressDialog waitDialog;
	
	/**
	 * Lets onResume run the first category switch and close the guide activity once only, not on
	 * every later resume.
	 */
	private boolean isFirstCreate = true;
	/**
	 * Scales the sizes in the layout code, which are written for density 1.5. At density 2.0 the
	 * ratio is 1.333, so the 969x676 poster request becomes 1292x901.
	 */
	private float ratio = 1.0f;
	
	// 设置脚印的呼吸
	
	private boolean handClick = false;
	
	/**
	 * Filled by the introduction poster load and recycled in onDetachedFromWindow.
	 */
	private Bitmap mPosterBitmap;
	/**
	 * The four guide bitmaps are decoded in INIT_GUIDE and released by recyleGuideBitmap when the
	 * guide closes, when the screen stops with the guide hidden, or when the window detaches.
	 */
	private Bitmap mGuideBitmap1;
	private Bitmap mGuideBitmap2;
	private Bitmap mGuideBitmap3;
	private Bitmap mGuideBitmap4;
	private ImageView mGuideView1;
	private ImageView mGuideView2;
	private ImageView mGuideView3;
	private ImageView mGuideView4;
	/**
	 * The apply panel's own right margin is recorded in initView before any shift. Each branch
	 * that hides the hand puts this value back, which undoes the extra margin used while the hand
	 * sits beside the panel.
	 */
	private int applyRightMargin = 0;
	
	
	/**
	 * While the guide is visible, an OK or Enter key-down becomes SLIP_TO_NEXT with the current
	 * page index, and the key is consumed before any view sees it. Key-ups and all other keys go
	 * through the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN &&
					mViewAnimator.getVisibility() == View.VISIBLE &&
					(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			HiLog.d(TAG,"dispatchKeyEvent  ok key----and send msg");
			int index = mViewAnimator.getDisplayedChild();
			Message msg = new Message();
			msg.obj = index;
			msg.what = SLIP_TO_NEXT;
			handler.sendMessage(msg);
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * Built during field setup, which the framework runs on the main thread, so every case below
	 * runs on the UI thread. Messages posted from worker threads and from update() therefore touch
	 * views safely here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_APPLY_SUCCESS:// 获得要处理的apply请求列表,开始刷新ApplyImageView
				// Returns early when this message arrives before initView has found the panel or
				// before any list has been loaded.
				if (llApply == null || applylist == null)
					return;
				HiLog.d(TAG, "Get apply success length: " + applylist.size());
				if (applylist.size() > 0) {
					// Shows the hand just left of the settings button and moves the panel further
					// left to make room. With a settings width of 90 and a right margin of 40, the
					// hand gets 40 + 90 − 30 = 100, so it overlaps settings by a third. The panel
					// then gets 100 + 90 = 190, which puts its right edge beside the hand's left
					// edge.
					if(checkHand() && !handClick){
						LayoutParams fl = new FrameLayout.LayoutParams(200, 200);
						LayoutParams ll = (LayoutParams) llSetting
								.getLayoutParams();
						fl.height = ll.height;
						fl.width = ll.width;
						fl.rightMargin = ll.rightMargin + ll.width - ll.width / 3;
						fl.gravity = Gravity.RIGHT;
						fl.topMargin = ll.topMargin;
						out_wavehand.setLayoutParams(fl);
						out_wavehand.setVisibility(View.VISIBLE);
						FrameLayout.LayoutParams afl = (FrameLayout.LayoutParams) llApply.getLayoutParams();
						applyRightMargin = afl.rightMargin;
						afl.rightMargin = fl.rightMargin + fl.width;
						llApply.setLayoutParams(afl);
					}else{
						out_wavehand.setVisibility(View.GONE);
						FrameLayout.LayoutParams afl = (FrameLayout.LayoutParams) llApply.getLayoutParams();
						afl.rightMargin = applyRightMargin;
						llApply.setLayoutParams(afl);
					}
					llApply.requestLayout();
					llApply.setVisibility(View.VISIBLE);
					try {
						// Only the first request is shown. Its head image is requested at 78x78,
						// with 39, half that size, passed as the pixels argument, and
						// head_default_78 is used as the fallback resource.
						ApplyTome at = (ApplyTome) applylist.get(0);
						applyerName.setText(at.getNickname());
						if(at.getProfileurl()!=null){
							HiLog.d(TAG,"at.getProfileurl()=="+at.getProfileurl());
							UrlHolder header_url = new UrlHolder();
							header_url.url = at.getProfileurl();
							applyer.setTag(header_url);
							
						}
						
						refreshHeadImages(applyer, at.getProfileurl(), 78, 78,
								applyerheadContainer, 39,
								R.drawable.head_default_78);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no requests left, the panel is made INVISIBLE, so it keeps its space.
					// The hand can then take its spot without the panel's margin being changed.
					llApply.setVisibility(View.INVISIBLE);
					if(checkHand() && !handClick){
						LayoutParams fl = new FrameLayout.LayoutParams(200, 200);
						LayoutParams ll = (LayoutParams) llSetting
								.getLayoutParams();
						fl.height = ll.height;
						fl.width = ll.width;
						fl.rightMargin = ll.rightMargin + ll.width - ll.width / 3;
						fl.gravity = Gravity.RIGHT;
						fl.topMargin = ll.topMargin;
						out_wavehand.setLayoutParams(fl);
						out_wavehand.setVisibility(View.VISIBLE);
					}else{
						out_wavehand.setVisibility(View.GONE);
						FrameLayout.LayoutParams afl = (FrameLayout.LayoutParams) llApply.getLayoutParams();
						afl.rightMargin = applyRightMargin;
						llApply.setLayoutParams(afl);
					}
				}

				break;
			// msg.obj is the error code string, and an empty one is treated as "1". Code "301"
			// means the group is full. Code "312" means the request was already handled, so the
			// local record is marked updated. Any other code shows a generic error, and the token
			// is refreshed first if the code is a bad token. The list is then reloaded, and the
			// panel is reposted after one second only when requests remain.
			case ACCEPT_FAILED: {
				HiLog.d(TAG,"into ACCEPT_failed");
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "waitDialog exception");
					}
				}
				String error_code = (String) msg.obj;
				if(tips == null){
					tips = new TipsToast(AlbumHomePager.this);
				}
				if(TextUtils.isEmpty(error_code)) error_code = "1";
				
				if(applyManager == null){
					applyManager = ApplyTomeDataManager.getInstance(getApplicationContext());
				}
				if("301".equals(error_code)){
					tips.showToast(R.string.group_members_exceeded);
				}else if("312".equals(error_code)){
					tips.showToast(R.string.already_manager_apply);
					if(applylist!= null && applylist.size() > 0){
						applyManager.updateApply(applylist.get(0));
					}
				}else{
					if(MixUtils.isBadBsTokenError(error_code)){
						MixUtils.refreshTokenByRefrshToken();
					}
					tips.showToast(R.string.manager_apply_error);
				}
				applylist = applyManager.getAllApplyTomes() ;
				if(applylist!=null&&applylist.size()>0){
					handler.sendEmptyMessageDelayed(GET_APPLY_SUCCESS, 1000);
				}
			}
				break;
			// msg.obj is the Boolean chosen by the task, and it selects the accept or ignore text,
			// formatted with the nickname. The shown request is removed from the list only when it
			// has a nickname. The panel is refreshed one second later from whatever remains in the
			// list.
			case ACCEPT_SUCCESS: {
				HiLog.d(TAG,"into ACCEPT_SUCCESS");
				Boolean isAccept = (Boolean) msg.obj;
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "waitDialog exception");
					}
				}
				String  s = "";
				if(isAccept){
					s = getResources().getString(R.string.manager_apply_accept_success);
				}else{
					s = getResources().getString(R.string.manager_apply_ignore_success);
				}
				if(tips == null){
					tips = new TipsToast(AlbumHomePager.this);
				}
				
				if(applylist.get(0).getNickname() != null) {
					tips.showToast(String.format(s,applylist.get(0).getNickname()));
					applylist.remove(0);
					HiLog.d(TAG, "apply success length: " + applylist.size());
				}else{
					tips.showToast(String.format(s,""));
				}
				handler.sendEmptyMessageDelayed(GET_APPLY_SUCCESS, 1000);
				
			}
				break;
			case UPDATE_DATA:
				// UPDATE_DATA goes through reSetPoster, which turns the current grid selection
				// into an immediate ON_TAG_CHANGE.
				reSetPoster();
				break;
			case UPDATE:
				appUpdate();
				break;
			case FRESH:
				HiLog.d(TAG, "fresh ~~~~~~~~~~~~~~~~~~~~~~~~~");
				break;
			case ON_TAG_CHANGE:
				// The tag item comes from the grid adapter. A null item, which occurs when the
				// grid has no selection, leaves the fragments as they are.
				TagItemInfo info = (TagItemInfo) msg.obj;
				if(info!=null) {
					onTagChangeAction(info);
				}
				break;
			case SHOW_NET_ERROR:
				if (tips == null) {
					tips = new TipsToast(AlbumHomePager.this);
				}
				tips.showToast(R.string.network_error,1);
				break;
			case SLIP_TO_NEXT:
				// The guide has four pages, so index 3 is the last page. OK, Enter or Right on
				// pages 0 to 2 advances. On page 3 the guide closes, the UPDATE flag is removed,
				// and true is stored under the user id so that initGuideView skips the guide next
				// time. The guide bitmaps are then freed.
				int index = (Integer)msg.obj;
				if(index == 3){
					mViewAnimator.setVisibility(View.GONE);
					isViewAnimatorVisibility = false;
					SharedPreferences sp = getSharedPreferences("mixuserguide", Context.MODE_PRIVATE);
					if(sp != null){
						SharedPreferences.Editor ed = sp.edit();
						ed.remove(MixConstants.UPDATE).commit();
						String userId = "";
						if(HiTVMixApplication.mApp.mTokenUtils!=null){
							userId = HiTVMixApplication.mApp.mTokenUtils.getUserId();
						}
						if(!TextUtils.isEmpty(userId)){
							ed.putBoolean(userId, true).commit();
						}else{
							HiLog.d(TAG,"to member user guide,but userid is null or empty");
						}
					}
					recyleGuideBitmap();
				}else{
					mViewAnimator.showNext();
				}
				break;
			case SLIP_TO_PREVIOUS:
				// Left on page 0 does nothing, so the guide never wraps around.
				int index1 = (Integer) msg.obj;
				if(index1 != 0){
					mViewAnimator.showPrevious();
				}
				break;
			case INIT_GUIDE:
				// Runs on the main thread; initGuideView posts this from a worker thread so that
				// the guide is shown and its images are set on the UI thread.
				mViewAnimator.setVisibility(View.VISIBLE);
				mGuideBitmap1 = ViewUtils.readBitMap(AlbumHomePager.this, R.drawable.g01);
				mGuideBitmap2 = ViewUtils.readBitMap(AlbumHomePager.this, R.drawable.g02);
				mGuideBitmap3 = ViewUtils.readBitMap(AlbumHomePager.this, R.drawable.g03);
				mGuideBitmap4 = ViewUtils.readBitMap(AlbumHomePager.this, R.drawable.g04);
				mGuideView1.setImageBitmap(mGuideBitmap1)  ;
				mGuideView2.setImageBitmap(mGuideBitmap2);
				mGuideView3.setImageBitmap(mGuideBitmap3);
				mGuideView4.setImageBitmap(mGuideBitmap4);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces any pending tag change, including a 400 ms selection message, and sends the new one
	 * with no delay. If nothing is selected, the position is -1, getItemAtPosition returns null,
	 * and ON_TAG_CHANGE ignores it.
	 */
	protected void reSetPoster() {
		Message message = handler.obtainMessage();
		message.what = ON_TAG_CHANGE;
		message.obj = lvTagList.getItemAtPosition(lvTagList.getSelectedItemPosition());
		handler.removeMessages(ON_TAG_CHANGE);
		handler.sendMessageDelayed(message, 0);
	}

	/**
	 * Listens for connectivity changes through DataReportReceiver. onDestroy unregisters it.
	 */
	private void registerDataReportReceiver() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		dataReportReceiver = new DataReportReceiver();
		registerReceiver(dataReportReceiver, intent);
	}
	
	
	/**
	 * While the guide is visible, every key that reaches this method is consumed: Back opens the
	 * exit dialog, and Right and Left move between pages using the index read here. Outside the
	 * guide, only Back, Up and the listed Right cases are handled here; every other key goes to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
		if(mViewAnimator.getVisibility() == View.VISIBLE) {
			int index = mViewAnimator.getDisplayedChild();
			HiLog.d(TAG, "onKeyDown!!!!!!!!!!!!!!!!!!!!!!!!!index=====" + index);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ExitConfirmDialog mExitConfirmDialog = new ExitConfirmDialog(this, R.style.numdialog);
				mExitConfirmDialog.show();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Message msg = new Message();
				msg.obj = index;
				msg.what = SLIP_TO_NEXT;
				handler.sendMessage(msg);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Message msg1 = new Message();
				msg1.obj = index;
				msg1.what = SLIP_TO_PREVIOUS;
				handler.sendMessage(msg1);
			default:
				break;
			}
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ExitConfirmDialog mExitConfirmDialog = new ExitConfirmDialog(this, R.style.numdialog);
				mExitConfirmDialog.show();
				// Outside the guide, Back shows the exit dialog and is consumed, so the screen stays
				// behind the dialog until the user answers.
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
				// Up sends focus to the first visible target in the order accept button, wave
				// hand, settings. The settings button and the hand are made focusable first,
				// because they can be left unfocusable. The method returns false, so the event is
				// still reported as unhandled.
				if(llApply.getVisibility() == View.VISIBLE) {
					accept.requestFocus();
				}else if(out_wavehand.getVisibility() == View.VISIBLE){
					out_wavehand.setFocusable(true);
					out_wavehand.requestFocus();
				}else {
					llSetting.setFocusable(true);
					llSetting.requestFocus();
				}
				return false;
				
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && ignore.hasFocus()){
				// Right from the ignore button turns focusability back on for the settings button
				// and the hand, so focus can move on to them.
				llSetting.setFocusable(true);
				out_wavehand.setFocusable(true);
				return false;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && flPoster.hasFocus()){
				// Consuming Right on the poster keeps focus from leaving it to the right.
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && out_wavehand.hasFocus()){
				llSetting.setFocusable(true);
				return false;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		// 引导页显示时按键全部在此消费
		return true;
	}

	/**
	 * Shows targetItem on the poster and records it, with its category, as the current album; a
	 * null item changes nothing. The name is a note name for member albums, except for the
	 * introduction album, and a formatted date for time albums whose names are 6 or 8 characters
	 * long. Other categories and other lengths show the raw name.
	 */
	public void setPoster(PhotoAlbumDisplay targetItem, AlbumCategory category) {

		if (targetItem != null) {
			currentAlbun = targetItem;
			mCurrentCategory = category;
			if (targetItem.getAlbumName() != null) {
				if (category == AlbumCategory.MEMBER) {
					if (targetItem.getAlbumName().equals(
							getResources()
									.getString(R.string.jxj_introduction))) {
						posterName.setText(targetItem.getAlbumName());
					} else {
						String name = MixUtils.getNoteNameByUserId(
								targetItem.getAlbumName(), getBaseContext());
						if (name != null) {
							posterName.setText(name);
						} else {
							posterName.setText((targetItem.getAlbumName()));
						}
					}
				} else {
					if(category.equals(AlbumCategory.TIME)){
						if(targetItem.getAlbumName() != null && targetItem.getAlbumName().length() == 6){
							posterName.setText(MixUtils.getTimeAlbumCollection(targetItem.getAlbumName()));
						}else if(targetItem.getAlbumName() != null && targetItem.getAlbumName().length() == 8){
							posterName.setText(MixUtils.getTimeAlbumName(targetItem.getAlbumName()));
						}else{
							posterName.setText(targetItem.getAlbumName());
						}
					}else{
						posterName.setText(targetItem.getAlbumName());
					}
				}
			} else {
				posterName.setText("");
			}
			// Clears the old author, text and image, and cancels pending loads, before the new
			// content is filled in.
			currentUrl = "";
			
			hPoster.setVisibility(View.GONE);
			hAuthor.setText("");
			hDesc.setText("");
			ugcMsg.setText("");
			ugcMsg.setVisibility(View.VISIBLE);
			
			if (null != authorContainer) {
				authorContainer.cancelRequest();
			}
			if (null != posterContainer) {
				posterContainer.cancelRequest();
			}
			if (null != applyerheadContainer) {
				applyerheadContainer.cancelRequest();
			}
			currentUrl = "";
			// Type 1 is text only and is shown in a custom font. The font is loaded from assets
			// once and then kept in MixConstants.typeface for later calls.
			if (currentAlbun.getType() == 1) {// 1:纯文字内容-放到配图card内容层
				// 直接显示文字
				if (MixConstants.typeface == null) {
					MixConstants.typeface = Typeface.createFromAsset(getBaseContext().getAssets(),"fonts/mixfront.ttf");
				}
				hPoster.setVisibility(View.GONE);
				ugcMsg.setTypeface(MixConstants.typeface);
				ugcMsg.setText(targetItem.getContent());
			} else { // 2:一张pic图+UGC文字（备注）-放到胶片card内容层
				// A picture album without a display URL asks for "", which shows the default poster.
				currentUrl = targetItem.getDisplayUrl() == null ? "" : targetItem.getDisplayUrl();
				if (currentUrl != null) {
					UrlHolder url = new UrlHolder();
					url.url = currentUrl;
					hPoster.setTag(url);
				}
				hPoster.setVisibility(View.VISIBLE);
				hDesc.setText(targetItem.getPicDes());
				
				// The introduction album loads ugc1.png at the poster's current size through
				// AsyncImageLoader. If that returns null, the drawable ugc1 is shown instead. Any
				// other URL goes through refreshImages at the ratio-scaled poster size.
				if(currentUrl.equals("introduction") && hPoster.getTag()!=null && ((UrlHolder)hPoster.getTag()).url.equals("introduction")) {
						final int width = hPoster.getWidth();
						final int height = hPoster.getHeight();
						AsyncImageLoader.getInstance().loadBitmap("ugc1.png", width, height, null, false, new BitmapCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl, Object tag) {
								mPosterBitmap = imageBitmap;
								if(null != mPosterBitmap ) {
									HiLog.d(TAG,"assets resource  ugc1");
									hPoster.setImageBitmap(mPosterBitmap);
								}else {
									HiLog.d(TAG,"drawable resource  ugc1");
									hPoster.setImageResource(R.drawable.ugc1);
								}
							}
						})	;
				}else {
					refreshImages(hPoster, currentUrl,(int) (969 * ratio),(int) (676 * ratio), posterContainer,R.drawable.default_poster);
				}
				currentUrl = "";
				HiLog.d(TAG, "targetItem.getAuthor(): " + targetItem.getAuthor());
			}

			// The author line shows the note name of the matching group member. A name of up to 6
			// characters is kept. A longer one is cut to 5 characters plus "...", so an
			// 8-character name becomes 5 characters and the dots. An author not found among the
			// members shows the little-helper name with its own head, or else the out-of-group
			// text.
			GroupMember find = GroupMemberDataManager.getInstance(getApplicationContext()).getTartgetUser(targetItem.getAuthor());
			if (find != null) {
				String s = MixUtils.getNoteName(find);
				if (s.length() <= 6) {
					hAuthor.setText(s);
				} else {
					s = s.substring(0, 5) + "...";
					hAuthor.setText(s);
				}
			} else {
				if(targetItem.getAuthor() != null && targetItem.getAuthor().equals(getResources().getString(R.string.little_helper))){
					hAuthor.setText(targetItem.getAuthor());
					header.setBackgroundResource(R.drawable.little_helper102);
				}else{
					hAuthor.setText(R.string.out_of_group);
				}
			}
			// The head is loaded only for a found member with a profile URL, at 100x100 scaled by
			// ratio, with 50 scaled by ratio as the pixels argument.
			if (find != null && find.getProfileURL()!= null) {
				
				HiLog.d(TAG,"***********set head url"+find.getProfileURL());
				
				if(header != null){
					UrlHolder header_url = new UrlHolder();
					header_url.url = find.getProfileURL();
					header.setTag(header_url);
				}
				refreshHeadImages(header, find.getProfileURL(),
						(int) (100 * ratio), (int) (100 * ratio), authorContainer,
						(int) (50 * ratio),R.drawable.head_default_102);
			}
		}
	}
	
	private void refreshImages(final ImageView view, final String url, final int i, final int j,
			ImageContainer mImageContainer,  final int defres) {
		
		// Cancels the request in the given container, if any, before asking the shared Volley
		// image loader for the new URL at i by j pixels.
		if (null != mImageContainer) {
			mImageContainer.cancelRequest();
		}
		ImageListener $listener = new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				
				view.setImageResource(defres);
			}

			@Override
			public void onResponse(ImageContainer respose, boolean Isimmediate) {
				// A response is applied only when the URL is non-empty, the request URL contains
				// it, and the view's tag still holds the same URL. A late reply for an earlier
				// album therefore cannot overwrite a newer poster. Volley first calls this at once
				// with a null bitmap when the image is not cached, so defres serves as the
				// placeholder until the bitmap arrives. An empty URL never matches here, so only
				// onErrorResponse can set defres for it.
				if (url != null && !url.isEmpty() && respose.getRequestUrl().contains(url)) {
					if (url != null) {
						if (view.getTag() != null&& ((UrlHolder) view.getTag()).url != null&& ((UrlHolder) view.getTag()).url.equals(url)) {
							if (respose.getBitmap() != null) {
								view.setImageBitmap(respose.getBitmap());
							} else {
								view.setImageResource(defres);
							}
						}
					}
				}
			}
		};
		HiTVMixApplication.mApp.getDefaultImageLoader(getApplicationContext(),null).get(url, $listener, i, j);
	}

	// 为加载网络图片做的初始化和控制
	private void refreshHeadImages(final ImageView img, String url, int width,int height, ImageContainer mImageContainer, float pixels,int defaultres) {
		// Cancels the previous request in the given container, then requests the head URL at width
		// by height. The listener comes from ScalingUtilities and receives the view, the URL, the
		// default resource and pixels.
		if (null != mImageContainer) {
			mImageContainer.cancelRequest();
		}
		//获取对应的headview
		HiTVMixApplication
		.mApp.getDefaultImageLoader(getBaseContext(),null).get(url, com.zalmevik.hitv.mix.utils.ScalingUtilities.getRoundBacgroundLinstener_setting(img, url,
				defaultres, pixels), width, height);
	}

	/**
	 * The order here fixes the grid positions: 0 is TIME, 1 is LOCATION and 2 is MEMBER. MIME gets
	 * no tag. The adapter receives the handler so it can post messages back to this screen.
	 */
	private void initTagInfo() {
		TagItemInfo info1 = new TagItemInfo();
		info1.setTagImg(getResources().getDrawable(R.drawable.time_unfocus));
		info1.setTagText(getResources().getString(R.string.time));
		info1.setTag(AlbumCategory.TIME);

		TagItemInfo info2 = new TagItemInfo();
		info2.setTagImg(getResources().getDrawable(R.drawable.area_unfocus));
		info2.setTagText(getResources().getString(R.string.area));
		info2.setTag(AlbumCategory.LOCATION);

		TagItemInfo info3 = new TagItemInfo();
		info3.setTagImg(getResources().getDrawable(R.drawable.member_unfocus));
		info3.setTagText(getResources().getString(R.string.member));
		info3.setTag(AlbumCategory.MEMBER);

		tagItemInfoList.add(info1);
		tagItemInfoList.add(info2);
		tagItemInfoList.add(info3);
		
		tagAdapter = new TagItemAdapter(getBaseContext(),tagItemInfoList,handler);		
		lvTagList.setAdapter(tagAdapter);
	}

	/**
	 * Hides the other two categories before showing the chosen one. MIME falls to the default and
	 * changes nothing.
	 */
	private void onTagChangeAction(TagItemInfo item) {
		switch (item.getTag()) {
		case TIME:
			hideFragment(AlbumCategory.LOCATION);
			hideFragment(AlbumCategory.MEMBER);
			showFragment(AlbumCategory.TIME);
			break;
		case LOCATION:
			hideFragment(AlbumCategory.TIME);
			hideFragment(AlbumCategory.MEMBER);
			showFragment(AlbumCategory.LOCATION);
			break;
		case MEMBER:
			hideFragment(AlbumCategory.LOCATION);
			hideFragment(AlbumCategory.TIME);
			showFragment(AlbumCategory.MEMBER);
			break;
		default:
			break;
		}
	}

	private void initView() {
		
		// At density 1.5 the ratio stays 1.0. At 2.0 it becomes 2.0 / 1.5 = 1.333.
		float dens = HiTVMixApplication.mApp.getDensity();
		
		if(dens != 1.5){
			ratio = (float) (dens / 1.5);
		}
		
		lvTagList = (GridView) findViewById(R.id.lv_tag_list);
		
		mViewAnimator = (ViewAnimator)findViewById(R.id.home_viewFlipper);
		
		mGuideView1 = (ImageView)findViewById(R.id.guide01);
		mGuideView2 = (ImageView)findViewById(R.id.guide02);
		mGuideView3 = (ImageView)findViewById(R.id.guide03);
		mGuideView4 = (ImageView)findViewById(R.id.guide04);
		
		// The guide check reads preferences on a worker thread and only posts INIT_GUIDE. The
		// bitmaps are decoded and the views set inside the handler case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initGuideView();
			}
		}).start();
		
		llSetting = (LinearLayout) findViewById(R.id.h_ll_setting);
		// The settings button gives up focusability whenever it loses focus. It can only be
		// reached again after the Up key, Right from the ignore button or the hand, or poster
		// focus switches it back on.
		llSetting.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					llSetting.setFocusable(false);
				}
			}
		});
		llSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The settings screen opens only for a click on the focused view.
				if(view.hasFocus()){
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), MixSettings.class);
					startActivity(intent);
					overridePendingTransition(R.anim.setting_in_anim, R.anim.no_move_anim);
				}
			}
		});

		llApply = (LinearLayout) findViewById(R.id.h_ll_apply_msg);
		
		out_wavehand = (LinearLayout) findViewById(R.id.out_wavehand);
		in_wavehand = (ImageView) findViewById(R.id.in_wavehand);
		//默认为gone的
		out_wavehand.setVisibility(View.GONE);
		// A focused hand shows a still image. When focus leaves, the wave animation is reloaded
		// and restarted.
		out_wavehand.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					in_wavehand.setImageResource(R.drawable.football6);
				}else{
					in_wavehand.setImageResource(R.anim.wave_hand_anim);
					AnimationDrawable animationDrawable = (AnimationDrawable) in_wavehand.getDrawable();
					animationDrawable.start();
				}
				
			}
		});
		// Nothing happens without a valid user id, meaning null, empty or "0". Otherwise the login
		// count is passed to WaveHandDialog, the hand is hidden for the rest of this activity, and
		// the panel's margin is restored.
		out_wavehand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
				String userId = null;
				if(tu!= null){
					userId = tu.getUserId();
				}
				int count = 0;
				if(userId == null || userId.equals("0") || userId.isEmpty()){
					HiLog.d(TAG,"userId NULL or Empty() in MixDataManager refresh...");
				}else{
					SharedPreferences sp = getSharedPreferences("mixuserlogincount", Context.MODE_PRIVATE);
					String userLogincount = userId + "logincount";
					if(sp != null){
						count = sp.getInt(userLogincount, 0);
						HiLog.d(TAG, "count: " + count);
						WaveHandDialog waveHanddialog = new WaveHandDialog(AlbumHomePager.this,R.style.numdialog,count);
						waveHanddialog.show();
						out_wavehand.setVisibility(View.GONE);
						handClick = true;
						FrameLayout.LayoutParams afl = (FrameLayout.LayoutParams) llApply.getLayoutParams();
						afl.rightMargin = applyRightMargin;
						llApply.setLayoutParams(afl);
					}
				}
			}
		});
		// Starts the wave animation at creation. The cast needs the layout to give in_wavehand an
		// AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) in_wavehand.getDrawable();
		animationDrawable.start();
		applyer = (ImageView) findViewById(R.id.h_apply_head);
		applyerName = (TextView) findViewById(R.id.h_apply_name);
		accept = (Button) findViewById(R.id.h_apply_bt_accept);
		accept.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					accept.setTextColor(getResources().getColor(R.color.h_tag_tv_focus));
 				}else{ 
 					accept.setTextColor(getResources().getColor(R.color.h_tag_tv_unfocus));
 				}
			}
		});
		ignore = (Button) findViewById(R.id.h_apply_bt_ignore);
		ignore.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					ignore.setTextColor(getResources().getColor(R.color.h_tag_tv_focus));
				 }else{ 
					 ignore.setTextColor(getResources().getColor(R.color.h_tag_tv_unfocus)); 
				 } 
			}
		});
		accept.setOnClickListener(monclick);
		ignore.setOnClickListener(monclick);
		// The panel starts hidden, and its original right margin is saved here before
		// GET_APPLY_SUCCESS or the hand can shift it.
		llApply.setVisibility(View.GONE);
		FrameLayout.LayoutParams tempafl = (FrameLayout.LayoutParams) llApply.getLayoutParams();
		applyRightMargin = tempafl.rightMargin;
		Log.d(TAG, "init view applyRightMargin:"+applyRightMargin);
		//每次进来判断是否要加wavehand
		if(checkHand() && !handClick){
			LayoutParams fl = (FrameLayout.LayoutParams) out_wavehand.getLayoutParams();
			LayoutParams ll = (LayoutParams) llSetting
					.getLayoutParams();
			fl.height = ll.height;
			fl.width = ll.width;
			fl.rightMargin = ll.rightMargin + ll.width - ll.width / 3;
			fl.topMargin = ll.topMargin;
			fl.gravity = Gravity.RIGHT;
			out_wavehand.setLayoutParams(fl);
			out_wavehand.setVisibility(View.VISIBLE);
		}

		lvTagList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		lvTagList.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Right on the tag grid moves focus into the current fragment's album grid, unless
				// the guide is visible. Returning false leaves every other key to the grid.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&!isViewAnimatorVisibility) {
						if(mCurrentFragment != null) {
							mCurrentFragment.getGridView().setFocusable(true);
							mCurrentFragment.getGridView().requestFocus();
							return true;
						}
					}
				}
				return false;
			}
		});
		// Each selection posts ON_TAG_CHANGE 400 ms later and drops the one still pending. Moving
		// quickly from TIME over LOCATION to MEMBER therefore switches the fragment only once, to
		// MEMBER.
		lvTagList.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
						HiLog.d(TAG,"OnItemSelectedListener position: "+position);
						if(!isViewAnimatorVisibility){
							lvTagList.setItemChecked(position, true);
							Message message = handler.obtainMessage();
							message.what = ON_TAG_CHANGE;
							message.obj = parent.getItemAtPosition(position);
							handler.removeMessages(ON_TAG_CHANGE);
							handler.sendMessageDelayed(message, 400);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		interflposter = (FrameLayout) findViewById(R.id.h_fl_inter_poster);
		outerllposter = (LinearLayout) findViewById(R.id.h_ll_outer_poster);
		flPoster = (FrameLayout) findViewById(R.id.h_fl_poster);
		flPoster.setFocusable(true);
		// Focus swaps the poster backgrounds to show a highlight. It also makes the settings
		// button focusable, so Up and Right can reach it from the poster.
		flPoster.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					outerllposter.setBackgroundResource(R.drawable.edit_nickname_focus);
					interflposter.setBackgroundResource(R.color.transparent);
					llSetting.setFocusable(true);
				} else {
					outerllposter.setBackgroundResource(R.color.transparent);
					interflposter.setBackgroundResource(R.drawable.h_big_poster_bg);
				}

			}
		});
		flPoster.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 详情
				if(currentAlbun != null && view != null){
					view.startAnimation(AnimationUtils.loadAnimation( AlbumHomePager.this, R.anim.zoom_anim ));
					
					Intent i = new Intent();
					Bundle mBundle = new Bundle();
					TagItemInfo mTagItemInfo;
					// Uses the grid's selected tag, or falls back to mCurrentCategory when the
					// grid has no selection. The detail screen receives the category, the current
					// position in that category's fragment, position 0, the album name and
					// ANIM_KEY 1. The has-new state is saved first, and any failure there is only
					// printed.
					Object object = lvTagList.getItemAtPosition(lvTagList.getSelectedItemPosition());
					if(object != null && object instanceof TagItemInfo){
						mTagItemInfo = (TagItemInfo)object;
					}else{
						//如果object为空, 初始化一个mTagItemInfo, 使用当前的mCurrentCategory
						mTagItemInfo = new TagItemInfo();
						mTagItemInfo.setTag(mCurrentCategory);
					}
					int infoPosition = 0;
					if(mTagItemInfo != null && mTagItemInfo.getTag() != null){
						mBundle.putSerializable("tag", mTagItemInfo.getTag());
						if(mTagItemInfo.getTag().equals(AlbumCategory.TIME)){
							infoPosition = mTimeAlbumFragment.getCurrposition();
						}else if(mTagItemInfo.getTag().equals(AlbumCategory.LOCATION)){
							infoPosition = mLocationAlbumFragment.getCurrposition();
						}else if(mTagItemInfo.getTag().equals(AlbumCategory.MEMBER)){
							infoPosition = mMemberAlbumFragment.getCurrposition();
						}
						try {
							MommentDataManager.getInstance(HiTVMixApplication.mApp).saveHasNewState(mTagItemInfo.getTag(), currentAlbun.getAlbumName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// homagepager指向detailactivity，当前点击为哪个tag下，第几个相册，按键为ok键
						mBundle.putInt("infoPosition", infoPosition);
						mBundle.putInt("position", 0);
						mBundle.putString("albumname", currentAlbun.getAlbumName());
						mBundle.putInt("ANIM_KEY", 1);
						i.putExtras(mBundle);
						i.setClass(getBaseContext(), DetailActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.home_detail_in_anim, R.anim.no_move_anim);
					}else{
						HiLog.d(TAG,"mTagItemInfo==null or mTagItemInfo.getTag()==null");
					}
					
				}
			}
		});

		header = (ImageView) findViewById(R.id.h_author_head);

		hPoster = (ImageView) findViewById(R.id.homepager_view_poster);

		posterName = (TextView) findViewById(R.id.poster_name);
		ugcMsg = (TextView) findViewById(R.id.h_ugc_msg);

		bar = (ScrollBar) findViewById(R.id.scrollBar1);
		bar.setVisibility(View.VISIBLE);
		bar.setBackground(getResources().getDrawable(R.drawable.scrollbackground));
		bar.setForeground(getResources().getDrawable(R.drawable.h_scroll_bg));
		hAuthor = (TextView) findViewById(R.id.h_author_name);
		hDesc = (TextView) findViewById(R.id.h_poster_desc);
		// Registers as an observer and loads the requests. GET_APPLY_SUCCESS is posted even for an
		// empty list, which sets the panel and hand state; a null list posts nothing.
		applyManager = ApplyTomeDataManager.getInstance(getApplicationContext());
		applyManager.addObserver(this);
		applylist = applyManager.getAllApplyTomes();
		if(applylist != null){
			handler.sendEmptyMessage(GET_APPLY_SUCCESS);
		}
		//初始化tag列表数据listview
		initTagInfo();
	}
	
	/**
	 * Runs on the worker thread started in initView. The guide is shown when the preferences have
	 * no key for this user, which is the user's first time, or when the UPDATE key is present.
	 * Without a user id the guide is never shown.
	 */
	private void initGuideView() {
		SharedPreferences sp = getSharedPreferences("mixuserguide", Context.MODE_PRIVATE);
		if(sp != null){
			TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
			if(tu != null && !TextUtils.isEmpty(tu.getUserId())){
				if (!sp.contains(tu.getUserId())) {
					HiLog.d(TAG,"first to guide===============");
					isViewAnimatorVisibility = true;
					handler.sendEmptyMessage(INIT_GUIDE);
				} else if(sp.contains(MixConstants.UPDATE)) {
					HiLog.d(TAG,"update, to guide------------");
					isViewAnimatorVisibility = true;
					handler.sendEmptyMessage(INIT_GUIDE);
				} 
			}else{
				HiLog.d(TAG,"userid is null or empty");
			}
		}
	}

	/**
	 * Shows the wait dialog, picks accept or ignore from the view id, hides the panel and may show
	 * the hand. It then either runs the task on the first request or, with no network, dismisses
	 * the dialog and shows a toast. It relies on applylist being non-empty, which holds when the
	 * panel is visible.
	 */
	View.OnClickListener monclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			waitDialog = new CommonProgressDialog(AlbumHomePager.this);
			try {
				waitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean isaccept = false;
			if (v.getId() == accept.getId()) {
				isaccept = true;
			} else if (v.getId() == ignore.getId()) {
				isaccept = false;
			}
			llApply.setVisibility(View.INVISIBLE);
			if(checkHand() && !handClick){
				LayoutParams fl = new FrameLayout.LayoutParams(200, 200);
				LayoutParams ll = (LayoutParams) llSetting
						.getLayoutParams();
				fl.height = ll.height;
				fl.width = ll.width;
				fl.rightMargin = ll.rightMargin + ll.width - ll.width / 3;
				fl.topMargin = ll.topMargin;
				fl.gravity = Gravity.RIGHT;
				out_wavehand.setLayoutParams(fl);
				out_wavehand.setVisibility(View.VISIBLE);
			}
			
			if(HiTVMixApplication.mApp.isNetworkAvailable()){
				ManagerApplyTask apptask = new ManagerApplyTask();
			    apptask.executeOnExecutor(mExecutors,isaccept,applylist.get(0));
			}else{
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "waitDialog exception");
					}
				}
				if(tips == null){
					tips = new TipsToast(AlbumHomePager.this);
				}
				tips.showToast(R.string.network_error);
			}
		}
	};

	/**
	 * A single-thread executor, so accept and ignore tasks run one at a time in submission order.
	 */
	private ExecutorService mExecutors = Executors
			.newSingleThreadExecutor();

	/**
	 * params[0] is the accept flag and params[1] is the request. The server call runs in
	 * doInBackground with the user's tokens. onPostExecute runs on the main thread and turns the
	 * JSON into ACCEPT_SUCCESS or ACCEPT_FAILED. A null result, or an invalid reply without an
	 * error code, is reported as code "1". On success the request is also marked updated, and when
	 * accepted the requester is added as a group member.
	 */
	class ManagerApplyTask extends AsyncTask<Object, Void, String> {
		Boolean isAccept;
		ApplyTome apply;

		@Override
		protected String doInBackground(Object... params) {
			isAccept = (Boolean) params[0];
			apply = (ApplyTome) params[1];
			
			String json = ApplyTomeDataManager.getInstance(getApplicationContext()).receptOneApply(HiTVMixApplication.mApp.mTokenUtils.getUserId(),
					apply.getUserId(), isAccept, apply, HiTVMixApplication.mApp.mTokenUtils.getMixToken(),HiTVMixApplication.mApp.mTokenUtils.getBsToken());

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			Message msg = new Message();
			if(result == null){
				HiLog.d(TAG, "json==null");
				msg.what = ACCEPT_FAILED;
				msg.obj = "1";
				handler.sendMessage(msg);
			}else{
				boolean isResponseValid = JsonUtil.isReponseValid(result);
				if (isResponseValid) {
					HiLog.d(TAG,"accept success");
					msg.what = ACCEPT_SUCCESS;
					msg.obj = isAccept;
					handler.sendMessage(msg);
					if(applyManager == null){
						applyManager = ApplyTomeDataManager.getInstance(AlbumHomePager.this);
					}
					applyManager.updateApply(apply);
					if (isAccept) {
						GroupMemberDataManager.getInstance(
								getApplicationContext()).addMemberByApply(apply);
					} 
				} else {
					if(!TextUtils.isEmpty(JsonUtil.getErrorCode(result))){
						msg.what = ACCEPT_FAILED;
						msg.obj = JsonUtil.getErrorCode(result);
					}else{
						msg.what = ACCEPT_FAILED;
						msg.obj = "1";
					}
					handler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			HiLog.d(TAG,"onPreExecute~");
			super.onPreExecute();
		}
	}

	public void resetScrollBarLocation(int poiston, int count) {
		// Sets the bar to orientation 1 and places it at position poiston out of count.
		bar.setOrientations(1);
		bar.setLocation(poiston, count);
		HiLog.v(TAG, "resetScrollBarLocation");
	}

	private ApplyTomeDataManager applyManager;
	
	/**
	 * Uses INVISIBLE, so the fragment keeps its layout space. A fragment whose view is not created
	 * yet is left alone.
	 */
	public void hideFragment(AlbumCategory tag){
		PhotoAlbumFragment fragment = getTargetFragment(tag);
		if(fragment != null && fragment.getView() != null){
			fragment.getView().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Makes the fragment current, raises it above its siblings and shows it. The poster is updated
	 * only when the fragment already has a current album; a fragment without a view changes
	 * nothing.
	 */
	public void showFragment(AlbumCategory tag){
		HiLog.d(TAG,"showFragment~~~~~~~~~~~~~~~~~~");
		PhotoAlbumFragment fragment = getTargetFragment(tag);
		if(fragment != null && fragment.getView() != null){
			mCurrentFragment = fragment;
			fragment.getView().bringToFront();
			fragment.show();
			if(fragment.mCurrAlbumInfo != null){
				setPoster(fragment.mCurrAlbumInfo, tag);
			}
		}
	}
	
	
	/**
	 * Creates all three fragments up front so later lookups by tag find them. It posts
	 * UPDATE_DATA, which later turns the grid selection into a fragment switch, then selects,
	 * checks and focuses position 0, the time tag.
	 */
	private void fillFragment(){
		mTimeAlbumFragment = getTargetFragment(AlbumCategory.TIME);
		mLocationAlbumFragment = getTargetFragment(AlbumCategory.LOCATION);
		mMemberAlbumFragment = getTargetFragment(AlbumCategory.MEMBER);
		handler.sendEmptyMessage(UPDATE_DATA);
		lvTagList.setSelection(0);
		lvTagList.setSelected(true);
		lvTagList.requestFocus();
		lvTagList.setItemChecked(0, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mix_homepager);
		HiTVMixApplication.mApp.addActivity(this);
		// A failed receiver registration is only printed, so creation continues.
		try {
			registerFinishSelfReceiver();
			registerDataReportReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		increaseLogincount();
		mCurrentCategory = AlbumCategory.TIME;
		initView();
		handler.sendEmptyMessage(UPDATE);
		//加载tag相册列表
		fillFragment();
	}

	/**
	 * On the finish broadcast, every activity tracked by the application is finished and the
	 * MixDataManager service is stopped; any exception is only logged.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			HiLog.d("lzc", "finish-----==----------------");
			try {
				HiTVMixApplication.mApp.finishAll();
				stopService(new Intent("action.mix.datamanager").setClass(AlbumHomePager.this, com.zalmevik.hitv.mix.provider.MixDataManager.class));
			} catch (Exception e) {
				if(e!=null){
					if(e.getMessage()!=null){
						Log.w(TAG,"exception is: "+e.getMessage());
					}
				}
			}
		}
	};

	private void registerFinishSelfReceiver() {
		IntentFilter filter = new IntentFilter();
		// The action ends with this package's name, so the broadcast reaches only this app's
		// receiver.
		filter.addAction("com.zalmevik.hicloud.update.finishapp" + getPackageName());
		registerReceiver(mUpdateReceiver, filter);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG,"onsaveInstanceState*************");
		// Serves as background detection: exit is reported only when the app was in the foreground
		// and has now gone to the background. The flag is then cleared, so the next onResume
		// reports a start.
		if(HiTVMixApplication.mApp.foreground && HiTVMixApplication.isApplicationBroughtToBackground(getApplicationContext())){
			//当它处于前台时且切换到后台，才上报
			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
			HiTVMixApplication.mApp.foreground = false;
			HiLog.d(TAG,"上报结束");
		}
	}
	
	@Override
	protected void onStart() {
		//在此关闭启动页
		if(StartPagerActivity.instance!= null && !StartPagerActivity.instance.isFinishing()){
			StartPagerActivity.instance.finish();
		}
		//在onstart方法中去处理无网络的弹窗
		if(!HiTVMixApplication.mApp.isNetworkAvailable()){
			handler.sendEmptyMessageDelayed(SHOW_NET_ERROR, 2000);
		}
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume shows the time category, hides the other two and closes the guide
		// activity. Later resumes skip this step.
		if (isFirstCreate) {
			hideFragment(AlbumCategory.LOCATION);
			hideFragment(AlbumCategory.MEMBER);
			showFragment(AlbumCategory.TIME);
			//关闭引导页
			if(GuideActivity.sInstance!=null && !GuideActivity.sInstance.isFinishing()){
				GuideActivity.sInstance.finish();
			}
			isFirstCreate = false;
		}
		sInstance = this;
		// Pairs with onSaveInstanceState: a start is reported only after the foreground flag was
		// cleared, or on the first resume.
		if(!HiTVMixApplication.mApp.foreground){
			HiLog.d(TAG,"report end");
			HiTVMixApplication.mApp.foreground = true;
			HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
			HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		HiLog.d(TAG,"AlbumHomePager onAttachedToWindow-------------");
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Releases the poster bitmap and the guide bitmaps when the window goes away; nulling the
		// fields lets later checks skip them.
		if(null!=mPosterBitmap) {
			if(!mPosterBitmap.isRecycled()) {
				mPosterBitmap.recycle();
			}
			mPosterBitmap = null;
		}
		
		recyleGuideBitmap();
		HiLog.d(TAG,"AlbumHomePager onDetachedFromWindow-------------");
		super.onDetachedFromWindow();
	}

	/**
	 * Recycles each live bitmap and nulls each field in both branches, so a second call does
	 * nothing.
	 */
	private void recyleGuideBitmap() {
		if(null!=mGuideBitmap1 && !mGuideBitmap1.isRecycled()) {
			mGuideBitmap1.recycle();
			mGuideBitmap1 = null;
		}else {
			mGuideBitmap1 = null;
		}
		if(null!=mGuideBitmap2 && !mGuideBitmap2.isRecycled()) {
			mGuideBitmap2.recycle();
			mGuideBitmap2 = null;
		}else {
			mGuideBitmap2 = null;
		}
		if(null!=mGuideBitmap3 && !mGuideBitmap3.isRecycled()) {
			mGuideBitmap3.recycle();
			mGuideBitmap3 = null;
		}else {
			mGuideBitmap3 = null;
		}
		if(null!=mGuideBitmap4 && !mGuideBitmap4.isRecycled()) {
			mGuideBitmap4.recycle();
			mGuideBitmap4 = null;
		}else {
			mGuideBitmap4 = null;
		}
	}
	@Override
	protected void onStop() {
		// The guide bitmaps are freed when the screen stops, unless the guide is still open: its
		// pages show them again on return. Safe to repeat because every field is nulled.
		if (mViewAnimator.getVisibility() != View.VISIBLE) {
			recyleGuideBitmap();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered inside one try, and any exception is only logged.
		try {
			unregisterReceiver(mUpdateReceiver);
			unregisterReceiver(dataReportReceiver);
		} catch (Exception e) {
			if(e!=null && e.getMessage()!=null){
				HiLog.w(TAG, e.getMessage());
			}else{
				HiLog.w(TAG, "unregisterReceiver exception");
			}
		}
		// Drops the static instance and the fragment references, and stops observing the data
		// manager registered in initView.
		sInstance = null;
		mTimeAlbumFragment = null;
		mLocationAlbumFragment = null;
		mMemberAlbumFragment = null;
		applyManager.deleteObserver(this);
		super.onDestroy();
		HiLog.d(TAG, "on destroy~~");
	}

	@Override
	public void update(Observable observable, final Object data) {
		// The observer callback can arrive on any thread, so the work is posted to the handler.
		// Null data and other observables are ignored. The panel is reposted only when requests
		// remain.
		handler.post(new Runnable() {
			@Override
			public void run() {
				HiLog.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~observer  update");
				if (data == null) {
					HiLog.d(TAG, "data == null so return");
				} else if (observable instanceof ApplyTomeDataManager) {
					HiLog.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~apply refresh");
					applylist = applyManager.getAllApplyTomes();
					if(applylist!=null&&applylist.size()>0){
						
						handler.sendEmptyMessage(GET_APPLY_SUCCESS);
						
					}
				}
			}
		});
	}
	
	private void appUpdate() {
		try {
			// Runs the update check only with a non-null bs token. Any exception, including one
			// from a null mTokenUtils, is only printed.
			AppUpdateApi api = new AppUpdateApiImpl(this);
			if(HiTVMixApplication.mApp.mTokenUtils.getBsToken() != null){
				api.update(HiTVMixApplication.mApp.mTokenUtils.getBsToken(), getString(R.string.app_name), R.drawable.mixicon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The names serve as fragment tags in getTargetFragment. MIME has no tag item and no case in
	 * onTagChangeAction.
	 */
	public enum AlbumCategory {
		TIME, MEMBER, LOCATION,MIME;
	}
	
	/**
	 * Returns true only for a valid user whose stored login count is 1, 2, 4 or 7. On a third
	 * launch the count is 3, so the hand stays hidden.
	 */
	private boolean checkHand(){
		TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils ;
		String userId = null;
		if(tu!= null){
			userId = tu.getUserId();
		}
		int count = 0;
		if(userId == null || userId.equals("0") || userId.isEmpty()){
			HiLog.d(TAG,"userId NULL or Empty() in MixDataManager refresh...");
		}else{
			SharedPreferences sp = getSharedPreferences("mixuserlogincount", Context.MODE_PRIVATE);
			String userLogincount = userId + "logincount";
			if(sp != null){
				count = sp.getInt(userLogincount, 0);
				HiLog.d("====================","count:"+count);
				switch (count) {
				case 1:
				case 2:
				case 4:
				case 7:
					return true;

				default:
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * Adds one to the per-user count stored under the user id followed by "logincount". Without a
	 * valid user id nothing is stored. A first launch turns 0 into 1, so checkHand then shows the
	 * hand.
	 */
	private void increaseLogincount(){
		TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils ;
		String userId = null;
		if(tu!= null){
			userId = tu.getUserId();
		}
		int count = 0;
		if(userId == null || userId.equals("0") || userId.isEmpty()){
			HiLog.d(TAG,"userId NULL or Empty() in MixDataManager refresh...");
		}else{
			SharedPreferences sp = getSharedPreferences("mixuserlogincount", Context.MODE_PRIVATE);
			String userLogincount = userId + "logincount";
			if(sp != null){
				count = sp.getInt(userLogincount, 0);
				sp.edit().putInt(userLogincount, count+1).commit();
			}
		}
	}

}
