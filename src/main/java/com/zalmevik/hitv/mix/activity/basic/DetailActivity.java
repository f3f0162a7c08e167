/*
 * Shows one album's moments full screen on a TV and is driven by remote keys and a four-item menu
 * (rotate, like, play, music). A worker thread loads the moments, then main-thread handler
 * messages run the setup in order: fragments, then menu, then music. Two pagers stay in step: one
 * shows a page per moment, the other a flat list of picture pages. A page's flat index is derived
 * from momentPosition, momentPicindex and the per-moment picture counts in picIndex. The class
 * also observes MommentDataManager, updating like counts at once and holding new moments until the
 * user steps left past the first moment.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.adapter.DetailOnFragmentAdapter;
import com.zalmevik.hitv.mix.adapter.DetailPicFragmentAdapter;
import com.zalmevik.hitv.mix.bean.DetailGridInfo;
import com.zalmevik.hitv.mix.bean.PhotoAlbumInfo;
import com.zalmevik.hitv.mix.bean.ViewMsgHolder;
import com.zalmevik.hitv.mix.bean.database.Like;
import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PictureUrl;
import com.zalmevik.hitv.mix.fragment.DetailOnFragment;
import com.zalmevik.hitv.mix.fragment.DetailPicFragment;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;
import com.zalmevik.hitv.mix.provider.DataChangedInfo;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.ViewPager;
import com.zalmevik.hitv.mix.utils.ViewUtils;
import com.zalmevik.hitv.mix.view.DetailMenuItem;
import com.zalmevik.jxj.tv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述：详情页面
 */
public class DetailActivity extends FragmentActivity implements Observer {

	private static final String TAG = "DetailActivity";
	/**
	 * LOAD_FRAGMENT, LOAD_MENU and LOAD_MUSIC form the startup chain: each handler step sends the
	 * next, and keys are ignored until the last one finishes.
	 */
	public static final int LOAD_FRAGMENT = 1;
	public static final int LOAD_MENU = 2;
	public static final int LOAD_MUSIC = 3;
	public static final int AUTH_PLAYPIC = 4;
	public static final int ROTATE_PIC = 100;
	public static final int MSG_MESSAGE_REFRESH = 101;
	public static final int MSG_MESSAGE_UPDATE = 102;
	public static final int MSG_MESSAGE_UPDATETOAST = 103;
	
	/**
	 * Both static fields are set to this instance in onCreate; only sInstance is cleared again, in
	 * onDestroy.
	 */
	public static DetailActivity mDetailActivity;
	private Context mContext;// Activity的上下文
	private LayoutInflater mInflater;
	public static DetailActivity sInstance;
	/**
	 * Starts from the intent's position and is clamped to the last moment in initFragment. It
	 * indexes mMomentList and the parallel lists picIndex, isPraise, nNumPraise and
	 * fragmentsOnList.
	 */
	private int momentPosition;// moment的位置(judge which one want to show)
	private AlbumHomePager.AlbumCategory momentCategory;
	private String albumName;
	private String currentId;

	private DetailOnFragmentAdapter mOnAdapter;// For On
	/**
	 * Pages for the upper pager, indexed by moment position, so
	 * fragmentsOnList.get(momentPosition) is the current moment's page.
	 */
	private ArrayList<DetailOnFragment> fragmentsOnList;

	private DetailPicFragmentAdapter mPicAdapter;// For Picture
	/**
	 * Flat list of picture pages: one per picture URL for a picture moment, and one for every
	 * other moment. It is indexed through getCurrentPicIndex.
	 */
	private ArrayList<DetailPicFragment> fragmentsPicList;
	
	private ViewPager mPagerOn;
	private ViewPager mPagerPic;

	private LinearLayout detailMenu;// menu
	private DetailMenuItem menuRoate;// rotate
	private DetailMenuItem menuPaise;// paise
	private DetailMenuItem menuPlay;// play
	private DetailMenuItem menuMusic;
	private ImageView music_imageView;
	/**
	 * Picture index inside the current moment, from 0 to picIndex.get(momentPosition) - 1.
	 */
	private int momentPicindex = 0;// 每个moment的轮播索引
	/**
	 * Rotation step passed to the current picture fragment: 1 to 4 while isOriginal is true, 5 to
	 * 8 otherwise. It is reset to 1 whenever the picture page changes.
	 */
	private int rotateStyle = 1;// 旋转样式
	private boolean isOriginal = true;// 用来标志当前图片是否被旋转
	private MediaPlayer mPlayer;
	private int currentPlaying;
	private int[] musicSrc = { R.raw.music_bg3 };
	/**
	 * Moves from 0 to 1 on the Play menu item, from 1 to 2 when the menu is opened, from 2 back to
	 * 1 when it is closed again, and to 0 on Back or when the last picture is reached.
	 */
	private int isAutoPlay = 0;// 0:stop; 1:play; 2:stopToRefresh
	/**
	 * Holds new moments announced by the observer until a Left key at the first moment merges them
	 * through MSG_MESSAGE_UPDATE; it is cleared after the merge.
	 */
	private List<Moment> updateMoments;
	private MommentDataManager momentManager;
	private TipsToast mytoast;
	private RelativeLayout detailMainPage;
	private String myUserId;
	private List<Moment> mMomentList;// 当前相册的moment列表
	private ImageView arrowLeft, arrowRight;
	/**
	 * Like flag per moment: 0 not liked, 1 liked by myUserId, 2 for moments built from getPicres,
	 * which can never be liked.
	 */
	private List<Integer> isPraise;
	/**
	 * Like count per moment, taken from the size of getLikes() (0 when null). It is increased
	 * locally when the user likes a moment.
	 */
	private List<Integer> nNumPraise;
	private AnimationDrawable animationDrawable;
	/**
	 * Becomes true only at the end of LOAD_MUSIC, or at once when the album has no moments; until
	 * then dispatchKeyEvent swallows every key.
	 */
	private boolean initResouceOver = false;
	/**
	 * Number of picture pages per moment: 1 for text or built-in moments, the URL count for
	 * picture moments.
	 */
	private List<Integer> picIndex;
	private List<PhotoAlbumInfo> plist;
	private ProgressBar mProgressBar;// progressBar

	/**
	 * Delay in milliseconds between auto-play steps, used when playback resumes after the menu
	 * closes and by autoPlay().
	 */
	public static final long AUTOPLAY_SPEED = 5000L;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_FRAGMENT: // 装载Fragment
				initFragment();
				break;
			case LOAD_MENU:
				initMenu();// 初始化菜单
				/*****
				 * 设置向左向右箭头的显示和隐藏 *******/
				setArrowVisible();
				break;
			case LOAD_MUSIC:
				// The music is the last startup step, so the loading spinner is hidden here.
				mProgressBar.setVisibility(View.GONE);// 在加载音乐的时候取消progressBar的菊花
				// Creating the player is posted rather than run inline, so the music icon set up
				// below is in place before MediaPlayer.create runs.
				post(new Runnable() {
					@Override
					public void run() {
						initPlayer();
					}
				});
				music_imageView = (ImageView) findViewById(R.id.music_image);
				music_imageView.setBackgroundResource(R.anim.music_anim);
				music_imageView.setVisibility(View.INVISIBLE);
				animationDrawable = (AnimationDrawable) music_imageView.getBackground();
				animationDrawable.start();
				// From here on, dispatchKeyEvent handles keys instead of consuming them.
				initResouceOver = true;// 全部资源准备就绪
				break;

			case AUTH_PLAYPIC:// auto play picture
				// Auto-play step. Example with picIndex [3,1], momentPosition 0, momentPicindex 2:
				// the index becomes 3, past the last picture 2, so position moves to 1 with index
				// 0. That gives flat page 3, which is the last page, so playback stops at once.
				// This case never schedules the next step itself; autoPlay() does that.
				momentPicindex++;
				if (momentPicindex > picIndex.get(momentPosition) - 1) {
					momentPosition++;
					if (momentPosition > picIndex.size() - 1) {
						HiLog.d(TAG, "last one");
						// Past the last moment: stay on the final picture, hide the menu, stop
						// playback and set the menu item back to Play.
						momentPosition = picIndex.size() - 1;
						momentPicindex = picIndex.get(momentPosition) - 1;
						// 自动轮播停止
						detailMenu.setVisibility(View.INVISIBLE);
						isAutoPlay = 0;
						setArrowVisible();
						dataReport(R.string.stop);
						menuPlay.setDataFromBean(new DetailGridInfo(mContext.getString(R.string.play), R.drawable.detail_play));
					} else {
						// Entering a new moment starts at its first picture; both pagers are moved
						// because the upper pager follows the moment and the lower one the flat
						// page.
						momentPicindex = 0;
						mPagerPic.setCurrentItem(getCurrentPicIndex(momentPosition, momentPicindex));
						mPagerOn.setCurrentItem(momentPosition);
						// Stops early when the moment just entered has one picture and is the last
						// one, so no further step would show anything new.
						if (momentPicindex == picIndex.get(momentPosition) - 1 && momentPosition == picIndex.size() - 1) {
							HiLog.d(TAG, "last one");
							// 自动轮播停止
							detailMenu.setVisibility(View.INVISIBLE);
							isAutoPlay = 0;
							setArrowVisible();
							dataReport(R.string.stop);
							menuPlay.setDataFromBean(new DetailGridInfo(mContext.getString(R.string.play),
									R.drawable.detail_play));
						}
					}
				} else {
					// Still inside the same moment: only the picture pager moves.
					mPagerPic.setCurrentItem(getCurrentPicIndex(momentPosition, momentPicindex));
				}
				break;
			case ROTATE_PIC:// 翻转图片
				refreshDetailPicFragment();
				break;
			case MSG_MESSAGE_REFRESH:// likes changed elsewhere: new counts for the moments shown
				// Each changed moment is matched by indexOf, which uses Moment equality; moments
				// not shown in this album (k < 0) are ignored.
				for (Moment moment : (List<Moment>) msg.obj) {
					int k = mMomentList.indexOf(moment);
					if (k >= 0 && fragmentsOnList != null) {
						nNumPraise.set(k, moment.getLikes() == null ? 0 : moment.getLikes().size());
						fragmentsOnList.get(k).refreshPraiseNum(nNumPraise.get(k));
					}
				}
				break;
			case MSG_MESSAGE_UPDATE:
				// New moments are inserted at the front, index i, so existing positions shift
				// right by updateMoments.size(). tmpPicCount tracks the flat insert point in
				// fragmentsPicList, because a picture moment adds one page per URL. A picture
				// moment with no URLs gets one page, like a text moment.
				int tmpPicCount = 0;
				for (int i = 0; i < updateMoments.size(); i++) {
					// Inserting updateMoments.get(i) at index i keeps the updateMoments order at
					// the front; the observer adds each item at index 0, so the newest list ends
					// up reversed here.
					mMomentList.add(i, updateMoments.get(i));
					if (updateMoments.get(i).getMomentType() == 1 || updateMoments.get(i).getPictureUrl().isEmpty()) {
						fragmentsOnList.add(i, DetailOnFragment.newInstance(DetailActivity.this, 
								updateMoments.get(i), i, 1));
						fragmentsPicList.add(tmpPicCount, DetailPicFragment
								.newInstance(DetailActivity.this, null, updateMoments.get(i), i, 0));
						tmpPicCount++;
						picIndex.add(i, 1);
						isPraise.add(i, (getPraiseState(updateMoments.get(i),
								myUserId)) ? 1 : 0);
						nNumPraise.add(i, updateMoments.get(i).getLikes() == null ? 0
								: updateMoments.get(i).getLikes().size());
					} else if (updateMoments.get(i).getMomentType() == 0) {
						isPraise.add(i, (getPraiseState(updateMoments.get(i),
								myUserId)) ? 1 : 0);
						if (updateMoments.get(i).getPictureUrl() != null
								&& updateMoments.get(i).getPictureUrl().size() > 0) {
							fragmentsOnList.add(i, DetailOnFragment.newInstance(
									DetailActivity.this,
									updateMoments.get(i), i, 0));
							for (int j = 0; j < updateMoments.get(i)
									.getPictureUrl().size(); j++) {
								fragmentsPicList.add(tmpPicCount, DetailPicFragment
										.newInstance(DetailActivity.this, (PictureUrl) updateMoments
												.get(i).getPictureUrl()
												.get(j), updateMoments.get(i),
												i, 0));
								tmpPicCount++;
							}
							picIndex.add(i, updateMoments.get(i).getPictureUrl()
									.size());
							nNumPraise.add(i, updateMoments.get(i).getLikes() == null ? 0
									: updateMoments.get(i).getLikes().size());
						}
					}
				}
		        mOnAdapter.refreshAdapter(fragmentsOnList);
				
		        // This runs only when the user pressed Left at moment 0. Example: 3 new moments
		        // move the old first moment to 3, and 0 + 3 - 1 = 2 selects the last new moment.
		        // The next line selects its last picture, just as an ordinary step left would.
		        momentPosition += updateMoments.size()-1;
		        mPicAdapter.refreshAdapter(fragmentsPicList);
		        momentPicindex = picIndex.get(momentPosition) - 1;
				mPagerPic.setCurrentItem(getCurrentPicIndex(momentPosition, momentPicindex));
		        mPagerOn.setCurrentItem(momentPosition);
		        
		        // Emptying the buffer keeps the same moments from being inserted again on the next
		        // Left at the first moment.
		        updateMoments.clear();

				setArrowVisible();
				break;
			case MSG_MESSAGE_UPDATETOAST:
				ViewUtils.ToastUI(mContext, mDetailActivity,R.string.update_newpic);
				// Shows the left arrow as a hint that stepping left from the first moment now
				// brings in the new pictures.
				arrowLeft.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG, "onsaveInstanceState*************");
		// Reports the app exit only once: the foreground flag is cleared here and set again by
		// onResume, which sends the matching start report.
		if (HiTVMixApplication.mApp.foreground&&HiTVMixApplication.isApplicationBroughtToBackground(getApplicationContext())) {
			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());

			HiTVMixApplication.mApp.foreground = false;
			HiLog.d(TAG, "上报结束");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sInstance = this;
		setContentView(R.layout.detail_main_page);
		mytoast = new TipsToast(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.detail_main_page, null);
		detailMainPage = (RelativeLayout) findViewById(R.id.detail_main);
		mDetailActivity = this;
		HiTVMixApplication.mApp.addActivity(this);
		// 获取数据管理类
		momentManager = MommentDataManager.getInstance(getApplicationContext());
		// Registers for data-change notifications handled in update(); onDestroy removes the
		// registration.
		momentManager.addObserver(this);
		// 这个是剧场传的Moment分类标志
		momentCategory = (AlbumHomePager.AlbumCategory) getIntent().getSerializableExtra("tag");
		// 这个是剧场传的position
		momentPosition = Integer.valueOf(getIntent().getIntExtra("position", 0));
		// 这个是剧场给的剧场名
		albumName = getIntent().getStringExtra("albumname");
		currentId = getIntent().getStringExtra("momentid");

		HiLog.d(TAG, "momentCategory=" + momentCategory);
		HiLog.d(TAG, "albumName=" + albumName);
		HiLog.d(TAG, "momentPosition=" + momentPosition);

		// Loading the moments runs off the main thread; generalMsgs then hands UI work to
		// mHandler.
		new Thread() {// 在子线程中加载数据
			@Override
			public void run() {
				generalMsgs();
			}
		}.start();
		momentPicindex = 0;
		updateMoments = new ArrayList<Moment>();

		// The user id decides which moments count as already liked; it falls back to an empty
		// string if preferences can't be read.
		try {
			SharedPreferences sp = this.getSharedPreferences("mixfile", 0);
			myUserId = sp.getString(MixConstants.USERID, "");
		} catch (Exception e1) {
			myUserId = "";
		}
		mProgressBar = (ProgressBar) findViewById(R.id.detailprogressBar);
		// The spinner stays visible until LOAD_MUSIC, the last setup step.
		mProgressBar.setVisibility(View.VISIBLE);

		arrowLeft = (ImageView) findViewById(R.id.arrow_left_view);
		arrowRight = (ImageView) findViewById(R.id.arrow_rignt_view);
	}

	protected void generalMsgs() {
		// 获取Moment对象 //若没有图片，此处mMomentList应该为空
		if (null != mMomentList) {
			mMomentList.clear();
		}
		// Replaces the list with the album's current moments; a null or empty result means nothing
		// is shown.
		mMomentList = AlbumDataManager.getAllMomentsOfAlbum(momentCategory, albumName);
		
		// Outside the introduction album, when a moment id was passed but no loaded moment has
		// that server id, a toast tells the user the moment was deleted; the rest of the album
		// still loads.
		if(!albumName
				.equals(mContext.getResources().getString(R.string.jxj_introduction))
				&& currentId != null && mMomentList!=null){
			boolean isNotDelete = false;
			for(int i = 0; i<mMomentList.size(); i++){
				if(currentId.equals(mMomentList.get(i)
						.getIdFromServer())){
					isNotDelete =true;
					break;
				}
			}
			if(!isNotDelete){
				if (mytoast != null && mytoast.isShowing()) {
					mytoast.cancel();
				}
				if (mytoast == null) {
					mytoast = new TipsToast(mContext);
				}
				mytoast.showToast(R.string.delete_toast);
			}
		}
		
		// Only a non-empty list starts the fragment, menu and music chain.
		if (mMomentList != null && mMomentList.size() > 0) {
			HiLog.e(TAG, "mMomentList.size()=" + mMomentList.size());
			mHandler.sendEmptyMessage(LOAD_FRAGMENT);//1
		} else {
			// 没有图片
			initResouceOver = true;
		}
	}

	/**
	 * 描述：初始化Fragment
	 */
	private void initFragment() {
		mPagerOn = (ViewPager) findViewById(R.id.viewpager_on);
		mPagerPic = (ViewPager) findViewById(R.id.viewpager_pic);
		fragmentsOnList = new ArrayList<DetailOnFragment>();
		fragmentsPicList = new ArrayList<DetailPicFragment>();
		if (mMomentList != null) {
			// picIndex用来表示每个moment里面图片的轮播循环，如果是文字moment就是1
			picIndex = new ArrayList<Integer>();
			// isPraise中放着所有图片moment的点赞标志位；0的表示没有点赞；1表示点过赞
			isPraise = new ArrayList<Integer>();
			// nNumPraise中放着所有图片moment的点赞数
			nNumPraise = new ArrayList<Integer>();

			// Clamps a starting position past the end. Example: position 5 with 3 moments becomes
			// 2.
			if (momentPosition >= mMomentList.size()) {
				momentPosition = mMomentList.size() - 1;
			}
			for (int i = 0; i < mMomentList.size(); i++) {
				if (mMomentList.get(i) != null) {
					// A moment with getPicres gets one page each side, a like flag of 2 and a
					// count of 0, so it never takes part in liking.
					if(mMomentList.get(i)
							.getPicres () != null){
						fragmentsOnList.add(DetailOnFragment.newInstance(this,
								mMomentList.get(i), i, 0));
						fragmentsPicList.add(DetailPicFragment.newInstance(this, null,
								mMomentList.get(i), i, 1));
						picIndex.add(i, 1);
						isPraise.add(i, 2);
						nNumPraise.add(i, 0);
					}else if (mMomentList.get(i).getMomentType() == 1 || mMomentList.get(i).getPictureUrl().isEmpty()) {// 文字
						fragmentsOnList.add(DetailOnFragment.newInstance(this,
								mMomentList.get(i), i, 1));
						fragmentsPicList.add(DetailPicFragment.newInstance(this, null,
								mMomentList.get(i), i, 0));
						picIndex.add(i, 1);
						isPraise.add(i, (getPraiseState(mMomentList.get(i),
								myUserId)) ? 1 : 0);
						nNumPraise.add(i, mMomentList.get(i).getLikes() == null ? 0
								: mMomentList.get(i).getLikes().size());
					} else if (mMomentList.get(i).getMomentType() == 0) {// 图片
						isPraise.add(i, (getPraiseState(mMomentList.get(i),
								myUserId)) ? 1 : 0);
						if (mMomentList.get(i).getPictureUrl() != null && 
								mMomentList.get(i).getPictureUrl().size()>0) {
							fragmentsOnList.add(DetailOnFragment.newInstance(this,
									mMomentList.get(i), i, 0));
							for (int j = 0; j < mMomentList.get(i)
									.getPictureUrl().size(); j++) {
								fragmentsPicList.add(DetailPicFragment.newInstance(this,
										(PictureUrl) mMomentList.get(i).getPictureUrl().get(j),
										mMomentList.get(i), i, 0));
							}
							picIndex.add(i, mMomentList.get(i).getPictureUrl().size());
							nNumPraise.add(i, mMomentList.get(i).getLikes() == null ? 0
									: mMomentList.get(i).getLikes().size());
						}
					}
				}
			}
		}
		// Both pagers are built only after the lists are complete; picture pages are found later
		// by flat index, so the list order must match picIndex.
		mOnAdapter = new DetailOnFragmentAdapter(getSupportFragmentManager(),
				fragmentsOnList);
		mPagerOn.setAdapter(mOnAdapter);
		mPagerOn.setFocusable(false);
		mPagerOn.setCurrentItem(momentPosition);

		mPagerOn.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Refreshes the like count of the current moment whenever the upper pager settles
				// on a page.
				fragmentsOnList.get(momentPosition).refreshPraiseNum(nNumPraise.get(momentPosition));
			}
		});

		HiLog.e(TAG, "fragmentsPicList.size()==" + fragmentsPicList.size());
		mPicAdapter = new DetailPicFragmentAdapter(getSupportFragmentManager(),
				fragmentsPicList);
		mPagerPic.setAdapter(mPicAdapter);
		mPagerPic.setFocusable(true);

		// Opens on the first picture of the starting moment, since momentPicindex is 0 at this
		// point.
		mPagerPic.setCurrentItem(getCurrentPicIndex(momentPosition,
				momentPicindex));
		mPagerPic.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// A new picture always starts unrotated.
				rotateStyle = 1;
				HiLog.d(TAG,
						"isPraise.get(momentPosition)=" + momentPosition
								+ isPraise.size());
				// Updates the Like icon for the current moment; a flag of 2 matches neither
				// branch, so the icon stays as it was.
				if (isPraise.get(momentPosition) == 0) {
					menuPaise.setDataFromBean(new DetailGridInfo(mContext
							.getString(R.string.praise),
							R.drawable.detail_no_praise));
				} else if (isPraise.get(momentPosition) == 1) {
					menuPaise.setDataFromBean(new DetailGridInfo(mContext
							.getString(R.string.praise),
							R.drawable.detail_praise));
				}

				HiLog.d(TAG,
						""
								+ getCurrentPicIndex(momentPosition,
										momentPicindex));

				/*****
				 * 设置向左向右箭头的显示和隐藏 *******/
				setArrowVisible();

			}
		});

		// 当FragmentViewPager被加载后在mHandler中加入回调mHandler.LOAD_MENU,mHandler在接收到这个消息后调用initMenu()函数
		mHandler.sendEmptyMessage(LOAD_MENU);//2
	}

	/**
	 * Arrows appear only while the menu is hidden. The left arrow is hidden on flat page 0 and the
	 * right arrow on the last page of fragmentsPicList.
	 */
	private void setArrowVisible() {
		if (detailMenu.getVisibility() == View.INVISIBLE) {
			/*****
			 * 设置向左向右箭头的显示和隐藏 *******/
			if (getCurrentPicIndex(momentPosition, momentPicindex) == 0) {
				arrowLeft.setVisibility(View.INVISIBLE);
			} else {
				arrowLeft.setVisibility(View.VISIBLE);
			}
			if (getCurrentPicIndex(momentPosition, momentPicindex) == fragmentsPicList
					.size() - 1) {
				arrowRight.setVisibility(View.INVISIBLE);
			} else {
				arrowRight.setVisibility(View.VISIBLE);
			}

		} else {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 描述：判断点过赞
	 */
	private boolean getPraiseState(Moment moment, String userId) {
		// True when any non-null Like in the moment has a user id equal to userId; false for a
		// null moment or a null like list.
		boolean praiseState = false;
		if (moment != null
				&& (moment.getLikes() != null)) {
			for (int i = 0; i < moment.getLikes().size(); i++) {
				if (moment.getLikes().get(i) != null) {
					if (((Like) moment.getLikes().get(i)).getUserid().equals(userId)) {
						praiseState = true;
						break;
					}
				}
			}
		}
		return praiseState;
	}

	/**
	 * 描述：初始化菜单
	 */
	private void initMenu() {
		// Finds the menu items, sets their labels and icons, gives them the shared click listener
		// and then sends LOAD_MUSIC as the next startup step.
		detailMenu = (LinearLayout) findViewById(R.id.detail_menu);
		menuPaise = (DetailMenuItem) findViewById(R.id.detail_menu_praise);
		menuPlay = (DetailMenuItem) findViewById(R.id.detail_menu_play);
		menuMusic = (DetailMenuItem) findViewById(R.id.detail_menu_music);
		menuRoate = (DetailMenuItem) findViewById(R.id.detail_menu_rotate);

		// 翻转
		menuRoate.setDataFromBean(new DetailGridInfo(getString(R.string.rotate), R.drawable.detail_rotate));
		// 点赞
		if (isPraise.get(momentPosition) == 0) {
			// Only a flag of 0 shows the not-liked icon; 1 and the built-in value 2 both show the
			// liked icon.
			menuPaise.setDataFromBean(new DetailGridInfo(getString(R.string.praise),R.drawable.detail_no_praise));
		} else {
			menuPaise.setDataFromBean(new DetailGridInfo(getString(R.string.praise),
					R.drawable.detail_praise));
		}

		// 播放
		menuPlay.setDataFromBean(new DetailGridInfo(getString(R.string.play),
				R.drawable.detail_play));

		// 音乐
		menuMusic.setDataFromBean(new DetailGridInfo(
				getString(R.string.turnon_music),
				R.drawable.detail_music_on));

		menuRoate.setOnClickListener(mOnClickListener);
		menuPaise.setOnClickListener(mOnClickListener);
		menuPlay.setOnClickListener(mOnClickListener);
		menuMusic.setOnClickListener(mOnClickListener);

		// Music setup comes after the menu, so initResouceOver turns true only once every view
		// used by dispatchKeyEvent exists.
		mHandler.sendEmptyMessage(LOAD_MUSIC);
	}

	/**
	 * 描述：数据上报
	 */
	private void dataReport(int action) {
		if (mMomentList.get(momentPosition).getMomentType() == 1) {
		} else if (mMomentList.get(momentPosition).getMomentType() == 0) {
		}
	}

	/**
	 * 描述：获取所有moment下轮播图片的当前轮播索引
	 */
	public int getCurrentPicIndex(int position, int index) {
		// Turns a moment position and a picture index into a flat page index. Example with
		// picIndex [1,3,2], position 2, index 1: 1 + 3 + 1 = 5.
		int totalIndex = 0;
		for (int i = 0; i < position; i++) {
			totalIndex += picIndex.get(i);
		}
		return totalIndex + index;
	}

	@Override
	protected void onResume() {
		// Reports an app start only when the shared foreground flag is false, which pairs it with
		// the exit report in onSaveInstanceState.
		if (!HiTVMixApplication.mApp.foreground) {
			HiLog.d(TAG, "上报开始");
			HiTVMixApplication.mApp.foreground = true;
			HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
			HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// onStop stops the player, so here music is resumed only if the music icon shows it was
		// on. After stop(), MediaPlayer must be prepared again before start().
		if (mPlayer != null && !mPlayer.isPlaying() && music_imageView != null
				&& music_imageView.getVisibility() == View.VISIBLE) {
			try {
				mPlayer.stop();
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onRestart();
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Consumes every key until setup is complete, so no key reaches lists that aren't built
		// yet.
		if (!initResouceOver) {
			return true;
		} else {
			if (action == KeyEvent.ACTION_DOWN) {

				if (detailMenu != null) {
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
							&& isAutoPlay == 0) {
						// Manual step left, only with the menu hidden and auto-play stopped; the
						// key then goes on to super.dispatchKeyEvent, and the counters here move
						// ahead of that dispatch.
						momentPicindex--;
						if (momentPicindex < 0) {
							// At the very first picture: bounce the page, then either merge
							// waiting new moments or show the first-picture toast. The key is
							// consumed.
							if (momentPosition == 0) {
								momentPicindex = 0;
								detailMainPage.startAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.detailanim_left));
								if(updateMoments!= null && updateMoments.size()>0){
									mHandler.sendEmptyMessage(MSG_MESSAGE_UPDATE);
								}else{
									if (mytoast != null && mytoast.isShowing()) {
										mytoast.cancel();
									}
									if (mytoast == null) {
										mytoast = new TipsToast(mContext);
									}
									mytoast.showToast(R.string.firstpic);
								}
								return true;
							} else {
								// Stepping back into the previous moment lands on its last
								// picture. Example: picIndex [2,3] at position 1, index -1 gives
								// position 0, index 1.
								momentPosition -= 1;
								momentPicindex = picIndex.get(momentPosition) - 1;
								mPagerOn.setCurrentItem(momentPosition);
							}
						}
					}

					if (detailMenu.getVisibility() == View.INVISIBLE
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
							&& isAutoPlay == 0) {
						// Manual step right. At the last picture of the last moment it shows a
						// toast and a bounce and consumes the key; otherwise it moves to the first
						// picture of the next moment.
						momentPicindex++;

						if (momentPicindex > picIndex.get(momentPosition) - 1) {
							if (momentPosition >= picIndex.size() - 1) {
								momentPicindex = picIndex.get(momentPosition) - 1;

								if (mytoast != null && mytoast.isShowing()) {
									mytoast.cancel();
								}
								if (mytoast == null) {
									mytoast = new TipsToast(mContext);
								}
								mytoast.showToast(R.string.lastpic);
								detailMainPage.startAnimation(AnimationUtils
										.loadAnimation(this,
												R.anim.detailanim_right));

								return true;
							} else {
								momentPosition += 1;
								momentPicindex = 0;
								mPagerOn.setCurrentItem(momentPosition);
							}
						}

					}

					// Menu, Center or Enter opens the menu and hides the arrows. Auto-play is
					// paused (state 2) with the Play item focused; otherwise the Like item gets
					// focus.
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& (event.getKeyCode() == KeyEvent.KEYCODE_MENU
									|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event
									.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						detailMenu.setVisibility(View.VISIBLE);

						/**
						 * 设置向左向右箭头的显示和隐藏
						 * 
						 */
						setArrowVisible();

						if (isAutoPlay == 1) {
							mHandler.removeMessages(AUTH_PLAYPIC);
							isAutoPlay = 2;// StopAndRelayout
							menuPlay.requestFocus();
						} else {
							menuPaise.requestFocus();
						}
						return true;
					}

					// Back during auto-play sets the state to 0, so the next check also matches
					// and the same key press finishes the activity.
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
							&& isAutoPlay == 1) {
						// 返回键让图片停止播放
						isAutoPlay = 0;
						mHandler.removeMessages(AUTH_PLAYPIC);
					}
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
							&& isAutoPlay == 0) {
						finish();
						// 添加一个退出动画
						int animKey = getIntent().getIntExtra("ANIM_KEY", 0);

						// The exit animation comes from the intent's ANIM_KEY: values 0 to 4
						// choose a specific one, and any other value uses the same one as 0.
						switch (animKey) {
						case 0:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.detail_bottom_out_anim);
							break;
						case 1:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.home_detail_out_anim);
							break;
						case 2:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.time_line_detail_out_anim_0);
							break;
						case 3:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.time_line_detail_out_anim_1);
							break;
						case 4:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.time_line_detail_out_anim_2);
							break;
						default:
							overridePendingTransition(R.anim.no_move_anim,
									R.anim.detail_bottom_out_anim);
							break;
						}
						return true;

					}
					// Menu or Back closes a visible menu; if auto-play was paused by opening it
					// (state 2), playback resumes after AUTOPLAY_SPEED.
					if (detailMenu.getVisibility() == View.VISIBLE
							&& (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event
									.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
						detailMenu.setVisibility(View.INVISIBLE);

						/**
						 * 设置向左向右箭头的显示和隐藏
						 * 
						 */
						setArrowVisible();

						if (isAutoPlay == 2) {
							isAutoPlay = 1;
							mHandler.sendEmptyMessageDelayed(AUTH_PLAYPIC, AUTOPLAY_SPEED);
						}
						return true;
					}

					// During auto-play, Left and Right are consumed so they can't move the pagers.
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
							&& isAutoPlay == 1) {// moveLeft
						return true;
					}
					if (detailMenu.getVisibility() == View.INVISIBLE
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
							&& isAutoPlay == 1) {// moveRight
						return true;
					}

				}
			}
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 描述：刷新DetailPicFragment，使图片角度轮换
	 */
	private void refreshDetailPicFragment() {
		// Applies the current rotateStyle to the fragment on the current flat page.
		if (fragmentsPicList != null
				&& fragmentsPicList
						.get(getCurrentPicIndex(momentPosition, momentPicindex)) != null) {
			fragmentsPicList
					.get(getCurrentPicIndex(momentPosition, momentPicindex))
					.refreshDetailPicView(rotateStyle);
		}
	}

	/**
	 * 描述：初始化MediaPlayer
	 */
	private void initPlayer() {
		try {
			// MediaPlayer.create returns a prepared player, so playMusic can call start() on it
			// directly.
			mPlayer = MediaPlayer.create(this, musicSrc[0]);
			currentPlaying = 0;
			final int songNum = musicSrc.length;
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The next track is loaded only while the app is in the foreground; in the
					// background playback ends after the current track.
					boolean bbackgroud = HiTVMixApplication
							.isApplicationBroughtToBackground(mContext);
					if (!bbackgroud) {
						HiLog.d(TAG, "mix is front............");
						// Advances cyclically through musicSrc; with one entry the index stays 0
						// and the same track replays.
						currentPlaying = (++currentPlaying) % songNum;
						Uri uri;
						try {
							uri = Uri.parse("android.resource://"
									+ getPackageName() + "/"
									+ musicSrc[currentPlaying]);
							mPlayer.reset();
							mPlayer.setDataSource(getBaseContext(), uri);
							mPlayer.prepare();
							mPlayer.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						HiLog.d(TAG, "mix is background");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// 这儿我是手动移除掉观察者
		momentManager.deleteObserver(this);

		// The player is released here because the activity is being destroyed.
		if (mPlayer != null) {
			mPlayer.release();
		}
		// Clearing sInstance and the pending handler messages keeps delayed steps such as
		// auto-play from acting on a destroyed activity.
		sInstance = null;
		clearMsgQuene();
		clearPopwindow();

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		// Stopping here is what lets onRestart restart the music by preparing the player again.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (mytoast != null && mytoast.isShowing()) {
			mytoast.dismiss();
		}
		super.onStop();

	}

	/**
	 * 描述：音乐播放
	 */
	private void playMusic() {
		// Shows the animated music icon, whose visibility also tells onRestart that music was on.
		if (music_imageView != null
				&& music_imageView.getVisibility() == View.INVISIBLE) {
			music_imageView.setVisibility(View.VISIBLE);
		}
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	/**
	 * 描述：音乐停止
	 */
	private void pauseMusic() {
		if (music_imageView != null
				&& music_imageView.getVisibility() == View.VISIBLE) {
			music_imageView.setVisibility(View.INVISIBLE);
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * 描述：菜单单击事件监听
	 */
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each menu item carries a ViewMsgHolder tag whose action is a string resource id;
			// clicks without a tag are ignored.
			ViewMsgHolder vh = (ViewMsgHolder) v.getTag();
			if(vh!=null){
			switch (vh.action) {
			// 点赞
			case R.string.praise:
				HiLog.d(TAG,
						"isPraise[" + momentPosition + "]"
								+ isPraise.get(momentPosition));
				// Liking happens only from state 0, so liked and built-in moments (1 and 2) can't
				// be liked again.
				if (isPraise.get(momentPosition) == 0) {
					isPraise.set(momentPosition, 1);
					// The server call runs on its own thread and its result is only logged; the
					// flag and count below change at once whether or not it succeeds.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								boolean praiseState = MommentDataManager
										.getInstance(mContext).praise(
												mMomentList.get(momentPosition),
												myUserId,
												HiTVMixApplication.mApp.mTokenUtils.getMixToken(),
												HiTVMixApplication.mApp.mTokenUtils.getBsToken());
								HiLog.d(TAG, "praiseState====" + praiseState);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					// Adds one to the local count and shows it on the current moment's page right
					// away.
					nNumPraise.set(momentPosition,
							nNumPraise.get(momentPosition) + 1);
					fragmentsOnList.get(momentPosition).refreshPraiseNum(
							nNumPraise.get(momentPosition));
					dataReport(R.string.praise);
				}
				break;

			case R.string.rotate:
				// Cycles the rotation step. Example: while isOriginal is true, 4 becomes 5, which
				// is past 4, so it wraps to 1.
				rotateStyle++;
				if (isOriginal) {
					if (rotateStyle > 4)
						rotateStyle = 1;
				} else {
					if (rotateStyle > 8)
						rotateStyle = 5;
				}
				
				dataReport(R.string.rotate);
				
				mHandler.sendEmptyMessage(ROTATE_PIC);
				break;

			case R.string.stop:
				// Sets the state to stopped; an auto-play step that is already queued isn't
				// removed here.
				isAutoPlay = 0;

				dataReport(R.string.stop);
				break;
			case R.string.play:

				// Play hides the menu and arrows and schedules the first step after 1500 ms,
				// shorter than the usual AUTOPLAY_SPEED.
				detailMenu.setVisibility(View.INVISIBLE);

				setArrowVisible();
				isAutoPlay = 1;
				
				dataReport(R.string.play);
				
				mHandler.sendEmptyMessageDelayed(AUTH_PLAYPIC, 1500);
				break;

			case R.string.turnon_music:
				dataReport(R.string.turnon_music);

				playMusic();
				break;
			case R.string.turnoff_music:
				
				dataReport(R.string.turnoff_music);
				
				pauseMusic();
				break;

			}
			}
		}

	};

	/**
	 * 描述：设置auto play
	 */
	public void autoPlay() {
		// Reschedules the next auto-play step only while playing; removing pending steps first
		// leaves at most one queued.
		if (isAutoPlay == 1) {
			mHandler.removeMessages(AUTH_PLAYPIC);// 防止连续点击后 多次发消息
			mHandler.sendEmptyMessageDelayed(AUTH_PLAYPIC, AUTOPLAY_SPEED);
		}

	}

	/**
	 * 描述：清除所有消息
	 */
	public void clearMsgQuene() {
		// Removes pending startup, auto-play and rotate messages so none runs after destruction.
		mHandler.removeMessages(LOAD_FRAGMENT);//1
		mHandler.removeMessages(LOAD_MENU);//2
		mHandler.removeMessages(LOAD_MUSIC);//3
		mHandler.removeMessages(AUTH_PLAYPIC);
		mHandler.removeMessages(ROTATE_PIC);
	}

	/**
	 * 描述：清空所有气泡
	 */
	private void clearPopwindow() {
		// 逐个删除
		if (menuRoate != null) {
			// Each menu item is cleared only if initMenu ran, since the items are null for an
			// empty album.
			menuRoate.clearView();
		}
		if (menuPaise != null) {
			menuPaise.clearView();
		}
		if (menuPlay != null) {
			menuPlay.clearView();
		}
		if (menuMusic != null) {
			menuMusic.clearView();
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Any non-null notification first marks this category and album as having new content,
		// then acts on the change type.
		if (data != null) {
			try {
				MommentDataManager.getInstance(HiTVMixApplication.mApp)
						.saveHasNewState(momentCategory, albumName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断 数据来源
			if (observable instanceof MommentDataManager) {
				DataChangedInfo newInfo = (DataChangedInfo) data;

				// "fresh" carries changed moments for this album, which are passed to the handler
				// to refresh like counts on the main thread.
				if (newInfo.getType().equals("fresh")) {
					HiLog.d(TAG, "100000  fresh");
					HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>> tmpUhash = (HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>>) newInfo
							.getData();
					
					if (tmpUhash != null) {
						HashMap<String, List<Moment>> hMoments = tmpUhash
								.get(momentCategory);
						if (hMoments != null) {
							List<Moment> tmpMoments = hMoments.get(albumName);
							// Nothing is queued when the album has no moments loaded or the change
							// holds no moments for it.
							if (tmpMoments != null && tmpMoments.size() > 0 && mMomentList != null) {
								Message msg = new Message();
								msg.what = MSG_MESSAGE_REFRESH;
								msg.obj = tmpMoments;
								mHandler.sendMessage(msg);// 通过handler将消息加入消息队列，并在主线程执行
							}

						}
					}
				} else if (newInfo.getType().equals("update")) {
					HiLog.d(TAG, "111111  update");
					HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>> tmpUhash = (HashMap<AlbumHomePager.AlbumCategory, HashMap<String, List<Moment>>>) newInfo
							.getData();
					if (tmpUhash != null) {
						HashMap<String, List<Moment>> hMoments = tmpUhash
								.get(momentCategory);
						if (hMoments != null) {
							List<Moment> tmpMoments = hMoments.get(albumName);
							if (tmpMoments != null && tmpMoments.size() > 0 && mMomentList != null) {
								// "update" moments are only buffered and announced with a toast;
								// they join the pagers when the user presses Left at the first
								// moment.
								for (Moment moment : tmpMoments) {
									updateMoments.add(0, moment);
								}
								mHandler.sendEmptyMessage(MSG_MESSAGE_UPDATETOAST);
							}

						}
					}
				}
			}
		}
	}
}
