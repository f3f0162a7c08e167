/*
 * Runs the first-start guide. onCreate either sends a returning user straight to AlbumHomePager,
 * refreshing tokens where needed, or shows a two-page image guide whose pages flip by D-pad keys
 * or a 3-second timer. Page changes go through aniHandler: an arrow-pulse message comes first,
 * then a delayed flip message, and validStatus keeps the arrows and indicator dots in step.
 * Pressing the end button drives a sign-on state machine in mHandler, whose messages open a
 * phone-number or SSO tips dialog, or run logonInTask to trade the stored bs token for new tokens.
 * On success the task saves tokens and the user id to the "mixfile" preferences, sets "firstRun"
 * and opens the home screen.
 */
package com.zalmevik.hitv.mix.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.provider.ApplyTomeDataManager;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.service.HiMixUserService;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.hitv.mix.utils.ViewUtils;
import com.zalmevik.hitv.mix.view.CommonProgressDialog;
import com.zalmevik.hitv.mix.view.KeyBoardDialog;
import com.zalmevik.hitv.mix.view.MixProgressDialog;
import com.zalmevik.hitv.mix.view.SSOTipsDialog;
import com.zalmevik.jxj.tv.R;
import com.zalmevik.log.report.DataReportReceiver;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import tv.quaritix.android.appupdate.api.AppUpdateApi;
import tv.quaritix.android.appupdate.api.impl.AppUpdateApiImpl;

/**
 * 欢迎引导界面(第一次启动)
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * Set only on the guide path of onCreate; the shortcut branches that forward to the home
	 * screen leave it unchanged.
	 */
	public static GuideActivity sInstance;
	private MixProgressDialog mMixProgressDialog;
	private SSOTipsDialog mSSOTipsDialog;

	private SharedPreferences sp;

	private CommonProgressDialog waitDialog;

	private static final String TAG = GuideActivity.class.getSimpleName();
	private Context context;

	private ViewAnimator guideFlipper;
	private ImageView arrowLeftImg, arrowRightImg;
	private LinearLayout bottomIndex;
	private Button guideEndBtn;
	private ImageView guide1, guide2;

	/**
	 * Codes for aniHandler: every MSG_ANI_ARROW is followed 500 ms later by one MSG_ANI_FLIPPER.
	 */
	private final int MSG_ANI_ARROW = 0x1, MSG_ANI_FLIPPER = 0x2;
	/**
	 * Codes handled by mHandler; logonInTask reports back with SSO_LOGON_SUCCESS or
	 * SSO_FRESH_TOKEN_FAIL through the handler it is given.
	 */
	private static final int SIGNON_ERROR = 1, SIGNON_SUCCESS = 2, SSO_LOGON = 3,
			SSO_LOGON_SUCCESS = 4, SSO_LOGON_FAILED = 5,
			SSO_FRESH_TOKEN_FAIL = 6, APP_UPDATE = 7, SHOW_NET_ERROR = 8,
			TOKEN_INVALID = 9;
	private Animation arrowAni;

	private Bitmap mGuideImgOne, mGuideImgTwo;

	private String guide[] = { "guide_01.jpg", "guide_02.jpg" };

	/**
	 * Sign-on state machine running on the main thread. Steps post further codes here rather than
	 * calling each other: a verified SSO user goes SIGNON_SUCCESS, then SSO_LOGON, then
	 * SSO_LOGON_SUCCESS or SSO_FRESH_TOKEN_FAIL.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reached from startRegister only after it checked that getUserInfo() is not null. SSO
			// with a verified mobile goes on to the token logon, SSO without verification gets the
			// tips dialog, and no SSO gets the phone-number keyboard dialog; the wait dialog is
			// dismissed before either dialog opens.
			case SIGNON_SUCCESS:
				if (HiTVMixApplication.mApp.getUserInfo().isHasSSO()) {
					if (HiTVMixApplication.mApp.getUserInfo()
							.getMobileVerified()) {
						HiLog.d(TAG, "has sso ,verified~~~~~~~~~~~");
						mHandler.sendEmptyMessage(SSO_LOGON);
					} else {
						if (waitDialog != null) {
							try {
								waitDialog.dismiss();
							} catch (Exception e) {
								HiLog.e(TAG, "111waitDialog exception");
							}
						}
						HiLog.d(TAG,
								"has sso ,``````````````unverified~~~~~~~~~~~");
						mSSOTipsDialog = new SSOTipsDialog(GuideActivity.this,
								R.style.numdialog, mMixProgressDialog);
						mSSOTipsDialog.show();

					}
				} else {
					if (waitDialog != null) {
						try {
							waitDialog.dismiss();
						} catch (Exception e) {
							HiLog.e(TAG, "111waitDialog exception");
						}
					}
					HiLog.d(TAG, "no sso ,new~~~~~~~~~~~");
					dialog1 = new KeyBoardDialog(GuideActivity.this,
							R.style.numdialog, true, mMixProgressDialog);

					dialog1.setDialogTitle(R.string.input_phone_number);
					dialog1.show();
				}
				break;
			case SSO_LOGON:
				HiLog.d(TAG, "by accesstoken to get bstoken and mixtoken");
				// The task keeps the application context rather than the activity until
				// onPostExecute; a new cached thread pool is created for each SSO_LOGON.
				logonInTask task = new logonInTask(getApplicationContext(), mHandler);
				task.executeOnExecutor(Executors.newCachedThreadPool(),
						new String[0]);
				break;
			// Token logon finished: open the home screen, and finish() takes the guide off the
			// back stack.
			case SSO_LOGON_SUCCESS:
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "waitDialog exception");
					}
				}

				Intent i = new Intent();
				i.setClass(GuideActivity.this, AlbumHomePager.class);
				startActivity(i);
				GuideActivity.this.finish();
				break;
			// Unlike the other toast cases, a new TipsToast is created here every time, after the
			// wait dialog is dismissed.
			case SIGNON_ERROR:
				HiLog.i(TAG, "重新认证失败");
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "```waitDialog exception");
					}
				}
				toast = new TipsToast(GuideActivity.this);
				toast.showToast(R.string.logon_in_error);
				break;

			// Both a missing user info (from startRegister) and a failed or rejected token
			// exchange fall back to entering a phone number, the same dialog as the no-SSO case.
			case SSO_LOGON_FAILED:
			case SSO_FRESH_TOKEN_FAIL:
				if (waitDialog != null) {
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
						HiLog.e(TAG, "111waitDialog exception");
					}
				}
				HiLog.d(TAG, "no sso ,new~~~~~~~~~~~");
				dialog1 = new KeyBoardDialog(GuideActivity.this,
						R.style.numdialog, true, mMixProgressDialog);

				dialog1.setDialogTitle(R.string.input_phone_number);
				dialog1.show();
				break;
			case APP_UPDATE:
				appUpdate();

				break;
			// Posted 2 s after onCreate when no network was available while building the guide.
			case SHOW_NET_ERROR:
				if (null == toast) {
					toast = new TipsToast(GuideActivity.this);
				}
				toast.showToast(R.string.network_error, 1);

				break;
			// Posted 2 s after onCreate when the "startfrom" extra equals MixConstants.BROADCAST;
			// shows the account-expired toast.
			case TOKEN_INVALID:
				if (null == toast) {
					toast = new TipsToast(GuideActivity.this);
				}
				toast.showToast(R.string.account_expired);
				HiLog.d(TAG,
						"！~~~~~~~~~~~~~~~~~~~~~提示登录过期~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "mixfile" is the same preferences file logonInTask writes. Its "firstRun" key is set
		// there only after a successful token save, and it decides below whether the guide is
		// shown.
		sp = getSharedPreferences("mixfile", MODE_PRIVATE);
		context = this;
		HiTVMixApplication.mApp.addActivity(this);
		// Branch order matters. With "firstRun" present, an SSO user and then a missing user info
		// go straight home. A non-SSO user whose device id has "fff" at positions 3 to 5 refreshes
		// by bs token in the background, and any other non-SSO user refreshes by refresh token. So
		// the last else is reached only when "firstRun" is missing; each shortcut branch finishes
		// without setContentView or initView.
		if (sp != null
				&& sp.contains("firstRun")
				&& ((HiTVMixApplication.mApp.getUserInfo() != null) && (HiTVMixApplication.mApp
						.getUserInfo().isHasSSO()))) {
			// start start page and exit immediately
			MixUtils.reportAppRunAddLongonIn();
			startMain();
			HiLog.d(TAG, "不是第一次运行, 跳过新手引导，有sso， token 未过期");
			this.finish();
		} else if (sp != null && sp.contains("firstRun")
				&& HiTVMixApplication.mApp.getUserInfo() == null) {
			// start start page and exit immediately
			MixUtils.reportAppRunAddLongonIn();
			startMain();
			HiLog.d(TAG, "不是第一次运行,但是应用认证失败或者断网，还是可以进首页");
			this.finish();
		} else if (sp != null
				&& sp.contains("firstRun")
				&& ((HiTVMixApplication.mApp.getUserInfo() != null) && (DeviceConfig
						.getDeviceId(getBaseContext()).substring(3, 6)
						.equals("fff")))) {

			// The refresh runs on a plain thread, so startMain and finish go ahead without waiting
			// for it.
			MixUtils.reportAppRunAddLongonIn();

			// 第三方开机，到 main 界面，后台去认证
			new Thread(new Runnable() {

				@Override
				public void run() {
					MixUtils.refreshTokenByBstoken();
				}

			}).start();
			startMain();
			HiLog.d(TAG, "不是第一次运行,第三方设备，没有sso");
			this.finish();
		} else if (sp != null
				&& sp.contains("firstRun")
				&& ((HiTVMixApplication.mApp.getUserInfo() != null) && (HiTVMixApplication.mApp
						.getUserInfo().isHasSSO() == false))) {
			// Unlike the branch above, the refresh here is called directly on the main thread,
			// after startMain has queued the home screen.
			HiLog.d(TAG, "不是第一次运行,海信设备，没有sso，bstoken过期，重新去获取bstoken");

			MixUtils.reportAppRunAddLongonIn();
			startMain();
			MixUtils.refreshTokenByRefrshToken();
			this.finish();
		} else {
			HiLog.d(TAG, "guide activity first start~~~~~or sso token 过期重新走引导");
			if (MixConstants.BROADCAST.equals(getIntent().getStringExtra(
					"startfrom"))) {
				// The 2000 ms delay lets the layout set up below appear before the expired-account
				// toast.
				mHandler.sendEmptyMessageDelayed(TOKEN_INVALID, 2000);
			}

			setContentView(R.layout.guide_layout);
			initView();
			if (!HiTVMixApplication.mApp.isNetworkAvailable()) {
				mHandler.sendEmptyMessageDelayed(SHOW_NET_ERROR, 2000);
			}

			sInstance = GuideActivity.this;
			GetTokenService service = GetTokenService.getInstace(this);
			service.startGetUuidThread();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG, "onsaveInstanceState*************");
		// Pairs with onResume: the exit is reported only if the app was marked foreground and is
		// now going to the background. The flag is then cleared, so the next onResume reports a
		// start once.
		if (HiTVMixApplication.mApp.foreground
				&& HiTVMixApplication
						.isApplicationBroughtToBackground(getApplicationContext())) {

			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
			HiTVMixApplication.mApp.foreground = false;
			HiLog.d(TAG, "上报结束");
		}
	}

	private void initView() {
		HiLog.d(TAG, "guide activity initview~~~~~~~~~~~~~~~~~~~~~");
		guideFlipper = (ViewAnimator) findViewById(R.id.guide_page_viewani);
		arrowLeftImg = (ImageView) findViewById(R.id.guide_arrow_left_img);
		arrowRightImg = (ImageView) findViewById(R.id.guide_arrow_right_img);
		bottomIndex = (LinearLayout) findViewById(R.id.guide_index_ll);
		guideEndBtn = (Button) findViewById(R.id.guide_end_btn);

		guide2 = (ImageView) findViewById(R.id.guide_img_2);
		guide1 = (ImageView) findViewById(R.id.guide_img_1);

		// Marks the first dot to match page 0, where the flipper starts; later changes come from
		// validStatus.
		bottomIndex.getChildAt(0).setSelected(true);

		guideEndBtn.setOnClickListener(this);

		arrowAni = AnimationUtils.loadAnimation(this,
				R.anim.guide_arrow_enlarger);

		arrowRightImg.setVisibility(View.VISIBLE);
		arrowLeftImg.setVisibility(View.INVISIBLE);

		// Created only here, so in the shortcut branches of onCreate it stays null; the handler
		// cases check for null before dismissing.
		waitDialog = new CommonProgressDialog(context);

		// Both receivers are registered only here, so the unregister calls in onDestroy succeed
		// only when the guide path ran.
		registerFinishSelfReceiver();
		// The update check is posted rather than called, so it runs after onCreate has returned.
		mHandler.sendEmptyMessage(APP_UPDATE);
		try {
			registerDataReportReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		mGuideImgOne = ViewUtils.readBitMap(this, R.drawable.guide_01);						
		mGuideImgTwo = ViewUtils.readBitMap(this, R.drawable.guide_02);					
		guide2.setImageBitmap(mGuideImgTwo);
		guide1.setImageBitmap(mGuideImgOne);
		mMixProgressDialog = new MixProgressDialog(this);
	}

	private DataReportReceiver dataReportReceiver;

	private void registerDataReportReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		dataReportReceiver = new DataReportReceiver();
		// Listens to connectivity changes while the guide is alive; it is unregistered in
		// onDestroy.
		context.registerReceiver(dataReportReceiver, filter);
	}

	/**
	 * 启动主界面
	 */
	private void startMain() {
		HiLog.d(TAG, "start main menu");
		Intent i = new Intent();
		i.setClass(this.getBaseContext(), AlbumHomePager.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {

		startRegister();
	}

	private void startRegister() {

		// Without a network a toast is shown and the wait dialog is never opened.
		if (!(HiTVMixApplication.mApp.isNetworkAvailable())) {
			toast = new TipsToast(context);
			toast.showToast(R.string.network_error);
			return;
		}

		try {
			// A failure to show the wait dialog is only printed, and the sign-on continues.
			waitDialog.show();
			HiLog.d(TAG, "wait dialog is show~~~~");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If user info is present, sign-on continues through SIGNON_SUCCESS. If it is absent,
		// SSO_LOGON_FAILED opens the phone-number dialog.
		if (HiTVMixApplication.mApp.getUserInfo() != null) {
			HiLog.d(TAG, "~~~~~~~~~~~~~~get token success");
			mHandler.sendEmptyMessage(SIGNON_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(SSO_LOGON_FAILED);
			HiLog.d(TAG, "~~~~~~~~~~~~~~get token failed");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The flipper has two pages, 0 and 1: left is ignored on page 0 and right on page 1. A
			// flip still waiting is removed, so only the newest one runs; obj true pulses the left
			// arrow and later flips back.
			if (guideFlipper.getDisplayedChild() != 0) {
				aniHandler.removeMessages(MSG_ANI_FLIPPER);
				aniHandler.obtainMessage(MSG_ANI_ARROW, true).sendToTarget();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (guideFlipper.getDisplayedChild() != 1) {
				aniHandler.removeMessages(MSG_ANI_FLIPPER);
				aniHandler.obtainMessage(MSG_ANI_ARROW, false).sendToTarget();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back also closes StartPagerActivity, then falls through to default, so
			// super.onKeyDown still handles the key.
			if (StartPagerActivity.instance != null) {
				StartPagerActivity.instance.finish();
			}
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!HiTVMixApplication.mApp.foreground) {
			HiLog.d(TAG, "上报开始");
			HiTVMixApplication.mApp.foreground = true;
			HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
			HiTVMixApplication.mApp
					.setAppstartTime(System.currentTimeMillis());
		}

		// Runs 3 s after each onResume and, if page 0 is still shown, moves to page 1 like a right
		// key press. It runs on the Timer thread but only posts to aniHandler, so the animations
		// and the flip happen on the main thread.
		TimerTask task = new TimerTask() {
			public void run() {
				if (guideFlipper.getDisplayedChild() != 1) {// 不是最后一页则翻到下一页
					aniHandler.removeMessages(MSG_ANI_FLIPPER);
					aniHandler.obtainMessage(MSG_ANI_ARROW, false)
							.sendToTarget();
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (StartPagerActivity.instance != null) {
			StartPagerActivity.instance.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The guide bitmaps are decoded only in initView, so they are recycled when the screen
		// goes, not on stop (a restarted guide still shows them).
		if (mGuideImgOne != null) {
			if (!mGuideImgOne.isRecycled()) {
				mGuideImgOne.recycle();
			}
			mGuideImgOne = null;
		}
		if (mGuideImgTwo != null) {
			if (!mGuideImgTwo.isRecycled()) {
				mGuideImgTwo.recycle();
			}
			mGuideImgTwo = null;
		}

		// After a shortcut branch of onCreate, mUpdateReceiver was never registered, so the first
		// unregister throws IllegalArgumentException and the catch logs it. The dialog fields are
		// still null in that case.
		try {
			unregisterReceiver(mUpdateReceiver);
			unregisterReceiver(dataReportReceiver);
			if (mMixProgressDialog != null) {
				if (mMixProgressDialog.isShowing()) {
					mMixProgressDialog.dismiss();
				}
				mMixProgressDialog = null;
			}

			if (dialog1 != null) {
				dialog1.cancel();
				dialog1 = null;
			}
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}

			if (mSSOTipsDialog != null) {
				// The keyboard dialog held by the tips dialog is cancelled and unlinked before the
				// tips dialog itself is cancelled.
				if (mSSOTipsDialog.getmKeyBoardDialog() != null) {
					mSSOTipsDialog.getmKeyBoardDialog().cancel();
					mSSOTipsDialog.setmKeyBoardDialog(null);
				}
				mSSOTipsDialog.cancel();
				mSSOTipsDialog = null;
			}

		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				HiLog.w(TAG, e.getMessage());
			} else {
				HiLog.w(TAG,
						"unregisterReceiver exception& all kinds of Dialogs dismiss exception");
			}
		}
	}

	private void validStatus() {
		int index = guideFlipper.getDisplayedChild();
		// 改变箭头和底部索引样式
		switch (index) {
		case 0:
			arrowLeftImg.setVisibility(View.INVISIBLE);
			arrowRightImg.setVisibility(View.VISIBLE);
			break;
		case 1:
			guideEndBtn.requestFocus();
			arrowLeftImg.setVisibility(View.VISIBLE);
			arrowRightImg.setVisibility(View.INVISIBLE);
			break;

		default:
			arrowLeftImg.setVisibility(View.INVISIBLE);
			break;
		}

		// The count of two matches the two guide pages. For index 1, child 0 ends unselected and
		// child 1 selected.
		for (int i = 0; i < 2; i++) {
			bottomIndex.getChildAt(i).setSelected(index == i);
		}
	}

	protected void setFlipperAnimation(boolean isPushLeft) {
		if (isPushLeft) {
			guideFlipper.setInAnimation(this, R.anim.right_in);
			guideFlipper.setOutAnimation(this, R.anim.left_out);
		} else {
			guideFlipper.setOutAnimation(this, R.anim.right_out);
			guideFlipper.setInAnimation(this, R.anim.left_in);
		}
		// The listener goes on the in-animation so that validStatus runs again once the new page
		// has slid in. The animations are set before showNext or showPrevious so they apply to
		// that flip.
		guideFlipper.getInAnimation().setAnimationListener(flipperAniListener);
	}

	private Animation.AnimationListener flipperAniListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			validStatus();
		}
	};

	private Handler aniHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ANI_ARROW:
				// obj is the Boolean set by onKeyDown or the timer: true means a move toward the
				// left page.
				boolean left = (Boolean) msg.obj;
				if (left) {
					arrowLeftImg.startAnimation(arrowAni);
				} else {
					arrowRightImg.startAnimation(arrowAni);
				}

				// 箭头动画后延迟翻页
				Message nMsg = obtainMessage(MSG_ANI_FLIPPER, !left);
				// The flip flag is the inverse of the arrow side. The left arrow (true) gives
				// isPushLeft false, which means showPrevious with left_in and right_out. The right
				// arrow gives showNext with right_in and left_out.
				aniHandler.sendMessageDelayed(nMsg, 500);
				break;

			case MSG_ANI_FLIPPER:
				boolean isPushLeft = (Boolean) msg.obj;
				// Runs before the flip, while the old page is still displayed; the listener call
				// at the end of the in-animation sets the final state.
				validStatus();
				setFlipperAnimation(isPushLeft);
				if (isPushLeft) {
					guideFlipper.showNext();
				} else {
					guideFlipper.showPrevious();
				}
				break;
			}
		}
	};

	private TipsToast toast;

	private KeyBoardDialog dialog1;
	/**
	 * Handles the app-wide finish action from registerFinishSelfReceiver. It closes every activity
	 * the application tracks and stops the MixDataManager service; exceptions are logged only when
	 * they carry a message.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			HiLog.d("lzc", "finish-----==----------------");
			try {
				HiTVMixApplication.mApp.finishAll();
				stopService(new Intent("action.mix.datamanager").setClass(GuideActivity.this, MixDataManager.class));
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.w(TAG, "exception is: " + e.getMessage());
				}
			}
		}
	};

	/**
	 * Static, so it holds only the context and handler it is given, not the activity.
	 * doInBackground returns null for a missing or unparsable reply, and onPostExecute treats that
	 * like a rejected one.
	 */
	public static class logonInTask extends
			AsyncTask<String, Void, Response<TokenAll>> {

		private final Context mContext;
		private final Handler mHandler;

		/** MixUtils.getMixToken runs it too, with a handler of its own. */
		public logonInTask(Context context, Handler handler) {
			mContext = context;
			mHandler = handler;
		}

		@Override
		public Response<TokenAll> doInBackground(String... arg0) {
			HiLog.d(TAG, "doInBackground~~~");
			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);

			HiMixUserService service = HiMixServiceFactory
					.getMixUserService(info);
			String json = "";

			// A bs token from the application's TokenUtils is required; without one, no logon
			// request is sent.
			TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;

			if (tu != null && (tu.getBsToken() != null)) {
				HiLog.d(TAG, "has sso,to login by ssouerlogin~~~~");
				json = service.ssoUserLogin("YOUR_APP_ID",
						tu.getBsToken(), "get");
			}

			Response<TokenAll> response = null;
			// A null reply skips parsing and leaves the result null.
			if (json != null) {
				HiLog.d(TAG, "sso,verifyed***************************");

				Gson gson = new Gson();

				Type tp = new TypeToken<Response<TokenAll>>() {
				}.getType();
				// A reply that is not JSON counts as a failed one.
				try {
					response = gson.fromJson(json, tp);
				} catch (JsonParseException e) {
					HiLog.d(TAG, "parse sso json error");
				}

			}
			return response;
		}

		@Override
		public void onPostExecute(Response<TokenAll> result) {
			// Runs on the main thread. No response or no data posts SSO_FRESH_TOKEN_FAIL, and so
			// does data with an error code, after logging it; any other reply takes the success
			// path and posts SSO_LOGON_SUCCESS.
			if (result != null && result.getData() != null) {
				if (result.getData().getErrorCode() != null) {
					HiLog.d(TAG, "error code: " + result.getData().getErrorCode());
					HiLog.d(TAG, "error name: " + result.getData().getErrorDesc());
					mHandler.sendEmptyMessage(SSO_FRESH_TOKEN_FAIL);
				} else {
					HiLog.d(TAG, "success to get token.............");
					MixUtils.reportAppRunAddLongonIn();
					// getToken().getMix() and getBs() are set on the user info only when the
					// response carries both tokens.
					if (result.getData().getToken() != null
							&& result.getData().getToken().getMix() != null
							&& result.getData().getToken().getBs() != null) {
					HiTVMixApplication
							.mApp
							.getUserInfo()
							.setMixToken(
									result.getData().getToken().getMix()
											.getValue());
					HiTVMixApplication
							.mApp
							.getUserInfo()
							.setBsToken(
									result.getData().getToken().getBs()
											.getValue());
					}

					// Every key below goes to "mixfile", the file onCreate reads "firstRun" from.
					SharedPreferences sp = mContext.getSharedPreferences(
							"mixfile", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The user id goes to the in-memory user info and to each data manager. Its
					// putString here is written only by the commit in the token branch below.
					if ((result.getData().getUserId() != null)
							&& !result.getData().getUserId().isEmpty()) {
						HiLog.d(TAG, "send get secret request success UserId："
								+ result.getData().getUserId());
						HiTVMixApplication.mApp.getUserInfo().setUserId(
								result.getData().getUserId());
						editor.putString(MixConstants.USERID, result.getData()
								.getUserId());
						MixDataManager.setDbUserId(result.getData().getUserId(),
								mContext);
						MommentDataManager.getInstance(mContext)
								.setUserId(result.getData().getUserId());
						ApplyTomeDataManager
								.getInstance(mContext)
								.setUserId(result.getData().getUserId());
						GroupMemberDataManager
								.getInstance(mContext)
								.setUserId(result.getData().getUserId());
					}

					if (result.getData().getToken() != null
							&& result.getData().getToken().getMix() != null
							&& result.getData().getToken().getBs() != null) {
						String mixCtime = result.getData().getToken().getMix()
								.getTokenCreateTime();
						String mixEtime = result.getData().getToken().getMix()
								.getTokenExpiredTime();
						editor.putString(MixConstants.Mix_CREATE_TIME,
								mixCtime);
						editor.putString(MixConstants.Mix_EXPIRED_TIME,
								mixEtime);
						editor.putString(MixConstants.MIX_TOKEN, result
								.getData().getToken().getMix().getValue());
						editor.putString(MixConstants.BS_TOKEN, result
								.getData().getToken().getBs().getValue());
						if (result.getData().getToken().getRefreshToken() != null) {
							editor.putString(MixConstants.REFRSH_TOKEN, result
									.getData().getToken().getRefreshToken());
							editor.putString(
									MixConstants.REFRSH_TOKEN_EXPIRED_TIME, String.valueOf(
											result.getData().getToken()
											.getRefreshTokenExpiredTime()));
						}

						// "firstRun" is set only together with both tokens, so the next start
						// skips the guide only after a full token save; without tokens, nothing in
						// this editor is committed.
						editor.putBoolean("firstRun", true);
						editor.commit();
					} else {
						HiLog.d(TAG, "response.getData().getToken() is null");
					}
					String loginFlag = result.getData().getLoginFlag();
					
					// For loginFlag "both" or "tvlogin", "mixuserguide" records true under the
					// user id as key. Other flags or an empty user id leave that file unchanged.
					if(!TextUtils.isEmpty(loginFlag)){
						if(loginFlag.equals("both")||loginFlag.equals("tvlogin")){
							SharedPreferences sp1 = mContext.getSharedPreferences("mixuserguide", MODE_PRIVATE);
							if(sp1 !=null){
								SharedPreferences.Editor ed = sp1.edit();
								if(!TextUtils.isEmpty(result.getData().getUserId())){
									ed.putBoolean(result.getData().getUserId(), true).commit();
								}else{
									HiLog.d(TAG, "to member user guide,but userid is null or empty");
								}
							}
						}
					}
					// Success is posted even when the reply lacked tokens or a user id; only the
					// error code decides the outcome.
					mHandler.sendEmptyMessage(SSO_LOGON_SUCCESS);
				}
			} else {
				mHandler.sendEmptyMessage(SSO_FRESH_TOKEN_FAIL);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			HiLog.d(TAG, "onPreExecute~");
			super.onPreExecute();
		}

	}

	private void appUpdate() {

		try {

			AppUpdateApi appUpdateApi = new AppUpdateApiImpl(this);

			// The update check is skipped while no bs token is known, and any exception from the
			// update API is printed and ignored.
			if (HiTVMixApplication.mApp.mTokenUtils.getBsToken() != null) {
				appUpdateApi.update(
						HiTVMixApplication.mApp.mTokenUtils.getBsToken(),
						getString(R.string.app_name), R.drawable.mixicon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void registerFinishSelfReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The action is the fixed prefix plus this package name, so it only matches broadcasts
		// aimed at this package. RECEIVER_EXPORTED lets broadcasts from other apps reach it.
		intentFilter.addAction("com.zalmevik.hicloud.update.finishapp"
				+ getPackageName());
		registerReceiver(mUpdateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}
}
