/*
 * Runs a TV login dialog with two paths side by side. The first takes a phone number and then a
 * 6-digit password or verification code, entered on an on-screen digit pad or with the remote's
 * number keys. The second polls the server for login info tied to the uuid that the QR code
 * encodes. The current step is read from the title text: a complete number posts GET_USER_SECRET,
 * getUserSecretTask fetches the code, setUIchange shows the password field and a 60-second resend
 * countdown, and a complete password posts LOGON_IN for logonInTask. Both paths end in
 * logonSuccessHandler, which stores the session and posts LOGON_IN_SUCCESS. Every step goes
 * through the one Handler, so background tasks only report back and all view changes run on the
 * main thread.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.InViteActivity;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;
import com.zalmevik.hitv.mix.bean.Password;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.TokenAll;
import com.zalmevik.hitv.mix.bean.UserInfo;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.provider.ApplyTomeDataManager;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.service.HiMixUserService;
import com.zalmevik.hitv.mix.sigon.GetTokenService;
import com.zalmevik.hitv.mix.utils.EncodingHandler;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.jxj.tv.R;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Acts as its own click and focus listener: the pad keys, delete, confirm and the timer button all
 * route to onClick, and the pad keys also route to onFocusChange; both methods tell keys apart by
 * comparing view ids.
 */
public class KeyBoardDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {

	private Context mContext;
	private TextView title;
	private TextView mQRExpain;
	private ImageView mQRImageView;
	private ImageView mDelImageView;
	private TextView mDelTextView;
	private EditText numInput;
	private EditText passwordInput;
	private ImageView num0;
	private ImageView num1;
	private ImageView num2;
	private ImageView num3;
	private ImageView num4;
	private ImageView num5;
	private ImageView num6;
	private ImageView num7;
	private ImageView num8;
	private ImageView num9;
	private ImageView delete;
	private ImageView confirm;
	private TextView confirmTv;
	private Button timer;
	private TextView reobtain;
	private TextView numTip;
	private TextView secondTv;
	private FrameLayout fl;

	/**
	 * An 11-digit number is shown with two dashes, so every numInput check compares against
	 * MAX_NUM_LENGTH + 2, that is 13 characters.
	 */
	private final int MAX_NUM_LENGTH = 11;
	/**
	 * A password or code must have this length before login is attempted, and a password sent by
	 * the server is filled in only when it has exactly this length.
	 */
	private final int MAX_PASSWORD_LENGTH = 6;
	private LinearLayout time_layout;
	private TextView time_re;
	private float passwordinput_textsize;
	private TextView mPhoneNum;

	/**
	 * Message codes for handler. Background tasks post these instead of touching views, so each
	 * reaction runs on the main thread.
	 */
	private final int TIME_OUT = 1;
	private final int GET_USER_SECRET = 2;
	private final int GET_USER_SECRET_FAILED = 3;
	private final int LOGON_IN = 4;
	private final int LOGON_IN_SUCCESS = 5;
	private final int LOGON_IN_FAILED = 6;
	private final int GET_LOGON_IN_INFO = 7;
	/**
	 * Holds the password or code that logonInTask sends. prepareLogonIn copies it from
	 * passwordInput, and getUserSecretTask may set it from the server reply.
	 */
	private String secret = "";
	/**
	 * Holds only digits, with dashes removed, and is set by prepareToGetPassword. Both tasks send
	 * it and logonSuccessHandler stores it, so a QR login with no number submitted stores the
	 * empty string.
	 */
	private String mobileNum = "";
	/**
	 * Seconds left in the resend countdown. TIME_OUT shows and decrements it, and -1 marks the
	 * end, which is the only value at which the timer button reacts.
	 */
	private int recLen = 60;
	private TipsToast tips;
	/**
	 * Rebuilt from scratch on every inputText call, so it keeps nothing between calls.
	 */
	private StringBuffer inputText;
	/**
	 * true selects the password flow (userLogin, and getUserPassword with "0"); false selects the
	 * verification-code flow (ssoMobileVerfiedLogin with the stored bs token, and getUserPassword
	 * with the token's user id). It also chooses the tip texts and hints.
	 */
	private boolean isNewUser = true;
	private float ratio = 1;
	/**
	 * The most recent QR poll task. Each GET_LOGON_IN_INFO replaces it, and onStop and
	 * startAlbumHomePager cancel it.
	 */
	private GetLogonInInfoTask mQRLogonIntask;
	/**
	 * The uuid the QR image currently encodes. Each poll compares it with the one stored in the
	 * "mixfile" preferences.
	 */
	private String mUuid = "";
	private MixProgressDialog mDialog;
	/**
	 * Only the four-argument constructor creates this; with the other constructors it stays null,
	 * and each show call sits inside a try block or a null check.
	 */
	private CommonProgressDialog waitdialog;
	/**
	 * Retry budget for QR polling. It drops only when the uuid is empty or the signature check
	 * fails. Starting from 10, the eleventh decrement leaves -1, and the next poll message then
	 * returns without rescheduling.
	 */
	private int mReTry = 10;
	/**
	 * Set in onStop when a poll was queued or running, so onStart knows to restart it. A dialog
	 * stopped after polling already ended is not restarted.
	 */
	private boolean mPollStopped = false;

	/**
	 * Sets up views and listeners only: there is no wait dialog and no QR polling, isNewUser keeps
	 * its default true, and passwordinput_textsize stays 0.
	 */
	public KeyBoardDialog(Context context) {
		super(context);
		mContext = context;
		setContentView(R.layout.num_key_board);
		initView();
		initOnClickEvent();
		initFocusEvent();
	}

	/**
	 * Same as the one-argument form but with a theme, and with the same limits.
	 */
	public KeyBoardDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.num_key_board);
		initView();
		initOnClickEvent();
		initFocusEvent();
	}

	/**
	 * Full setup for login. Besides the views, it creates the wait dialog, keeps the progress
	 * dialog shown on the way to the album screen, derives the text size and starts the QR poll.
	 */
	public KeyBoardDialog(Context context, int theme, boolean isNewUser,
			MixProgressDialog dialog) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.num_key_board);
		waitdialog = new CommonProgressDialog(mContext);

		// ratio scales from a 1.5 density baseline: density 2.0 gives 2.0 / 1.5 ≈ 1.33, while at
		// 1.5 or an unknown 0 it stays 1.
		if (HiTVMixApplication.mApp.getDensity() != 1.5f
				&& HiTVMixApplication.mApp.getDensity() != 0f)
			ratio = (float) (HiTVMixApplication.mApp.getDensity() / 1.5);
		mDialog = dialog;
		// isNewUser must be set before initView, which reads it to choose the tip text and whether
		// to show the keyboard toast.
		this.isNewUser = isNewUser;

		initView();
		// getTextSize returns pixels, and dividing by density gives the value setTextSize(float)
		// takes in scaled units. For example, 36 px at density 1.5 gives 24, so later calls
		// restore the layout's size.
		passwordinput_textsize = passwordInput.getTextSize()
				/ HiTVMixApplication.mApp.getDensity();
		initOnClickEvent();
		initFocusEvent();
		// The poll starts only after initView has read the stored uuid and drawn the first QR.
		getLogonInfo();
	}

	/**
	 * Queues one poll after GET_LOGONIN_DURATION. It does not clear pending poll messages; onStart
	 * calls it only after onStop has removed them.
	 */
	private void getLogonInfo() {
		handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
				MixConstants.GET_LOGONIN_DURATION);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes only a poll that onStop interrupted. The first onStart after the constructor
		// finds mPollStopped false, so the constructor's poll is not queued twice.
		if (mPollStopped) {
			mPollStopped = false;
			getLogonInfo();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records whether polling was live (a queued poll message, or a task neither cancelled nor
		// finished) before stopping it. The check must come before removeMessages and cancel,
		// because those make both tests false.
		mPollStopped = handler.hasMessages(GET_LOGON_IN_INFO)
				|| (mQRLogonIntask != null && !mQRLogonIntask.isCancelled()
						&& mQRLogonIntask.getStatus() != AsyncTask.Status.FINISHED);
		handler.removeMessages(GET_LOGON_IN_INFO);
		if (mQRLogonIntask != null) {
			mQRLogonIntask.cancel(true);
		}
	}

	/**
	 * Builds DOWNLOAD_APP_URL + UUID + "=" + uuid, so an empty uuid leaves the string ending in
	 * "=".
	 */
	private String getQRString(String uuid) {
		StringBuilder builder = new StringBuilder();
		String downloadurl = MixConstants.DOWNLOAD_APP_URL;
		builder.append(downloadurl).append(MixConstants.UUID).append("=");
		HiLog.d("keyboarddialog    uuid is: " + uuid);
		builder.append(uuid);
		return builder.toString();
	}

	/**
	 * Opens the album screen after login, writing firstRun before starting the activity. Unlike
	 * startInviteActivity, it leaves this dialog showing.
	 */
	protected void startAlbumHomePager() {
		try {
			if (mDialog != null) {
				mDialog.show();
			}

			// Stops further QR polling. Any exception here, including one from a null
			// mQRLogonIntask when no poll ran, is logged and navigation still proceeds.
			handler.removeMessages(GET_LOGON_IN_INFO);
			if (!mQRLogonIntask.isCancelled()) {
				mQRLogonIntask.cancel(true);
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				HiLog.d("KeyBoardDialog", "exception is:" + e.getMessage());
			} else {
				HiLog.d("KeyBoardDialog", "dialog show exception");
			}
		}

		SharedPreferences sp = mContext.getSharedPreferences("mixfile", 0);
		sp.edit().putBoolean("firstRun", true).commit();
		Intent i = new Intent();
		i.setClass(mContext, AlbumHomePager.class);
		mContext.startActivity(i);
	}

	/**
	 * Shared by both login paths and called from onPostExecute, so it runs on the main thread.
	 * response.getData() must be non-null, which both callers check first. It saves the session,
	 * points the data managers and the app's UserInfo at the user, then hands navigation to
	 * LOGON_IN_SUCCESS.
	 */
	public void logonSuccessHandler(Response<TokenAll> response) {
		HiLog.d("KeyBoardDialog",
				"send get secret request success UserId："
						+ response.getData().getUserId());
		SharedPreferences sp = mContext.getSharedPreferences("mixfile", 0);

		// Tokens, times and user id are stored only when the token, its mix part and its bs part
		// are all present. Otherwise nothing is saved here, but the flow still goes on to
		// LOGON_IN_SUCCESS.
		if (null != response.getData().getToken()
				&& null != response.getData().getToken().getMix()
				&& null != response.getData().getToken().getBs()) {
			String mt = response.getData().getToken().getMix().getValue();
			String bt = response.getData().getToken().getBs().getValue();
			String userId = response.getData().getUserId();
			String bsCtime = response.getData().getToken().getBs()
					.getTokenCreateTime();
			String bsEtime = response.getData().getToken().getBs()
					.getTokenExpiredTime();
			String mixCtime = response.getData().getToken().getMix()
					.getTokenCreateTime();
			String mixEtime = response.getData().getToken().getMix()
					.getTokenExpiredTime();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(MixConstants.BS_CREATE_TIME, bsCtime);
			Date nowdate = new Date();
			// TIME_DIFF is the local clock minus the server's creation time in milliseconds: now
			// 1,000,500 with bsCtime "1000000" stores "500". bsCtime must parse as a long, or
			// Long.parseLong throws.
			editor.putString(MixConstants.TIME_DIFF,
					String.valueOf(nowdate.getTime() - Long.parseLong(bsCtime)));
			HiLog.d(
					"KeyBoardDialog",
					"keyboard*********bscreated time is:" + bsCtime
							+ "*********now time is:" + nowdate.getTime()
							+ "===========time diff is :============="
							+ (nowdate.getTime() - Long.parseLong(bsCtime)));
			editor.putString(MixConstants.BS_EXPIRED_TIME, bsEtime);
			// The refresh token and its expiry are written only when the server sent one;
			// otherwise the values stored earlier remain.
			if (response.getData().getToken().getRefreshToken() != null) {
				editor.putString(MixConstants.REFRSH_TOKEN, response.getData()
						.getToken().getRefreshToken());
				editor.putString(MixConstants.REFRSH_TOKEN_EXPIRED_TIME,
						String.valueOf(response.getData().getToken()
								.getRefreshTokenExpiredTime()));
			}
			editor.putString(MixConstants.Mix_CREATE_TIME, mixCtime);
			editor.putString(MixConstants.Mix_EXPIRED_TIME, mixEtime);
			editor.putString(MixConstants.MIX_TOKEN, mt);
			editor.putString(MixConstants.BS_TOKEN, bt);
			editor.putBoolean("firstRun", true);
			editor.putString(MixConstants.USERID, response.getData().getUserId());
			editor.putString(MixConstants.MOBILE_NUM, mobileNum);
			editor.commit();
			// The same user id goes to the database layer, each data manager and the app-wide
			// UserInfo, so every consumer sees the same account.
			MixDataManager.setDbUserId(userId, mContext);
			MommentDataManager.getInstance(mContext).setUserId(userId);
			ApplyTomeDataManager.getInstance(mContext).setUserId(userId);
			GroupMemberDataManager.getInstance(mContext).setUserId(userId);
			UserInfo info = new UserInfo();
			info.setUserId(userId);
			info.setBsToken(bt);
			info.setMixToken(mt);
			HiTVMixApplication.mApp.setUserInfo(info);

		}

		// For loginFlag "both" or "tvlogin", a per-user flag keyed by the user id is set in
		// "mixuserguide"; an empty user id only logs.
		String loginFlag = response.getData().getLoginFlag();
		if (!TextUtils.isEmpty(loginFlag)) {
			if (loginFlag.equals("both") || loginFlag.equals("tvlogin")) {
				SharedPreferences sp1 = mContext.getSharedPreferences(
						"mixuserguide", 0);
				if (sp1 != null) {
					SharedPreferences.Editor ed = sp1.edit();
					if (!TextUtils.isEmpty(response.getData().getUserId())) {
						ed.putBoolean(response.getData().getUserId(), true)
								.commit();
					} else {
						HiLog.d("KeyBoardDialog",
								"to member user guide,but userid is null or empty");
					}
				}
			}
		}
		MixUtils.reportAppRunAddLongonIn();

		// Navigation is posted instead of done here, so the wait dialog is closed and the
		// invite-or-album choice is made in one place.
		Message msg = new Message();
		msg.obj = response.getData();
		msg.what = LOGON_IN_SUCCESS;
		handler.sendMessage(msg);
	}

	/**
	 * Like startAlbumHomePager it sets firstRun, but it also dismisses this dialog and does not
	 * show mDialog.
	 */
	protected void startInviteActivity() {
		SharedPreferences sp = mContext.getSharedPreferences("mixfile", 0);
		sp.edit().putBoolean("firstRun", true).commit();
		Intent i = new Intent();
		i.setClass(mContext, InViteActivity.class);
		mContext.startActivity(i);
		dismiss();
	}

	/**
	 * Each call runs the task on a new cached thread pool instead of AsyncTask's shared executor,
	 * so it does not share threads with the QR poll.
	 */
	protected void getUserSecret() {
		getUserSecretTask task = new getUserSecretTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Uses the same executor choice as getUserSecret. The task reads secret and mobileNum, so both
	 * must be set first, as prepareLogonIn and prepareToGetPassword do.
	 */
	private void logonIn() {
		logonInTask task = new logonInTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * The timer button gets no focus listener, so onFocusChange never changes its look.
	 */
	private void initFocusEvent() {
		num0.setOnFocusChangeListener(this);
		num1.setOnFocusChangeListener(this);
		num2.setOnFocusChangeListener(this);
		num3.setOnFocusChangeListener(this);
		num4.setOnFocusChangeListener(this);
		num5.setOnFocusChangeListener(this);
		num6.setOnFocusChangeListener(this);
		num7.setOnFocusChangeListener(this);
		num8.setOnFocusChangeListener(this);
		num9.setOnFocusChangeListener(this);
		delete.setOnFocusChangeListener(this);
		confirm.setOnFocusChangeListener(this);

	}

	public void setDialogTitle(int resid) {
		title.setText(resid);
	}

	/**
	 * Clicks on all twelve pad keys and the timer reach onClick, and the text watcher goes on
	 * passwordInput.
	 */
	private void initOnClickEvent() {
		num0.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		delete.setOnClickListener(this);
		confirm.setOnClickListener(this);
		timer.setOnClickListener(this);
		passwordInput.addTextChangedListener(textListener);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_numkeyboard);
		numInput = (EditText) findViewById(R.id.num_edittext);
		passwordInput = (EditText) findViewById(R.id.password_edittext);

		// TYPE_NULL keeps the system keyboard away and disabling blocks direct editing, so the
		// text changes only through inputText and this class's setText calls.
		numInput.setInputType(InputType.TYPE_NULL);
		passwordInput.setInputType(InputType.TYPE_NULL);
		numInput.setEnabled(false);
		passwordInput.setEnabled(false);

		num0 = (ImageView) findViewById(R.id.num_0);
		num1 = (ImageView) findViewById(R.id.num_1);
		num2 = (ImageView) findViewById(R.id.num_2);
		num3 = (ImageView) findViewById(R.id.num_3);
		num4 = (ImageView) findViewById(R.id.num_4);
		num5 = (ImageView) findViewById(R.id.num_5);
		num6 = (ImageView) findViewById(R.id.num_6);
		num7 = (ImageView) findViewById(R.id.num_7);
		num8 = (ImageView) findViewById(R.id.num_8);
		num9 = (ImageView) findViewById(R.id.num_9);

		delete = (ImageView) findViewById(R.id.num_del);
		confirm = (ImageView) findViewById(R.id.num_confirm);
		confirmTv = (TextView) findViewById(R.id.tv_confirm);

		timer = (Button) findViewById(R.id.timer);
		time_re = (TextView) findViewById(R.id.time_re);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		reobtain = (TextView) findViewById(R.id.textView1);
		numTip = (TextView) findViewById(R.id.num_tip_text);

		secondTv = (TextView) findViewById(R.id.time_second);
		fl = (FrameLayout) findViewById(R.id.timer_fl);

		numTip.setAlpha(0.5f);
		if (isNewUser) {
			numTip.setText(mContext.getResources()
					.getString(R.string.send_message));

		} else {
			numTip.setText(mContext.getResources().getString(
					R.string.sso_binder_mobilenum));
		}
		numInput.setFocusable(true);
		passwordInput.setFocusable(true);
		num0.setFocusable(true);
		num1.setFocusable(true);
		num2.setFocusable(true);
		num3.setFocusable(true);
		num4.setFocusable(true);
		num5.setFocusable(true);
		num6.setFocusable(true);
		num7.setFocusable(true);
		num8.setFocusable(true);
		num9.setFocusable(true);
		delete.setFocusable(true);
		confirm.setFocusable(true);
		num1.requestFocus();

		mQRExpain = (TextView) findViewById(R.id.qr_explain);
		mQRExpain.setAlpha(0.8f);
		mQRImageView = (ImageView) findViewById(R.id.qr_img);

		// The uuid comes from the "mixfile" preferences and is empty if none is stored yet; later
		// polls pick up a new one and redraw.
		mUuid = mContext.getSharedPreferences("mixfile", 0).getString("uuid",
				"");
		generateQR(mUuid);
		mPhoneNum = (TextView) findViewById(R.id.phone_num);
		mPhoneNum.setVisibility(View.GONE);
		// Only the verification-code flow shows this keyboard toast on open.
		if (!isNewUser) {
			if (tips == null) {
				tips = new TipsToast(mContext);
			}
			tips.showToast(R.string.use_key_board, 1);
		}

		mDelImageView = (ImageView) findViewById(R.id.num_del_inner);
		mDelTextView = (TextView) findViewById(R.id.tv_del);
	}

	/**
	 * Encoding errors are logged and swallowed, leaving the previous image in place.
	 */
	private void generateQR(String uuid) {
		try {
			HiLog.d("KeyBoardDialog", "generateQR~~~~");
			// getWidth() is 0 until the view has been laid out, as it has not been when initView
			// calls this.
			Bitmap bm = EncodingHandler.createQRCode(getQRString(uuid),
					mQRImageView.getWidth());
			mQRImageView.setImageBitmap(bm);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				HiLog.w("KeyBoardDialog", e.getMessage());
			} else {
				HiLog.w("KeyBoardDialog", "generateQR exception");
			}
		}
	}

	/**
	 * Lets the remote's number keys type like the pad, but only while one of the two text fields
	 * has focus; otherwise the default handling runs. Keys other than 0–9 leave s empty, yet
	 * inputText still runs, so at length 3 or 8 it adds a dash. Whenever a field has focus the key
	 * counts as handled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean onKeyUp;
		if (!numInput.isFocused() && !passwordInput.isFocused()) {
			onKeyUp = super.onKeyUp(keyCode, event);
		} else {
			String s = "";
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:

				s = "0";
				break;
			case KeyEvent.KEYCODE_1:

				s = "1";
				break;
			case KeyEvent.KEYCODE_2:

				s = "2";
				break;
			case KeyEvent.KEYCODE_3:

				s = "3";
				break;
			case KeyEvent.KEYCODE_4:

				s = "4";
				break;
			case KeyEvent.KEYCODE_5:

				s = "5";
				break;
			case KeyEvent.KEYCODE_6:

				s = "6";
				break;
			case KeyEvent.KEYCODE_7:

				s = "7";
				break;
			case KeyEvent.KEYCODE_8:
				s = "8";
				break;
			case KeyEvent.KEYCODE_9:

				s = "9";
				break;

			}
			// As in onClick, a digit goes into passwordInput when that field is visible, and into
			// numInput in every case.
			if (passwordInput.getVisibility() == View.VISIBLE) {
				passwordInput.setTextSize(passwordinput_textsize);
				inputText(s, passwordInput);
			}
			inputText(s, numInput);
			onKeyUp = true;
		}
		return onKeyUp;
	}

	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (title
					.getText()
					.toString()
					.equals(mContext.getResources().getString(
							R.string.input_password))
					|| title.getText()
							.toString()
							.equals(mContext.getResources().getString(
									R.string.input_verification_code))) {
				Editable editable = passwordInput.getText();
				int len = editable.length();
				String str = editable.toString();

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Works in two passes. First, for any key except delete and timer, it checks whether the
	 * current step's input is already complete and, if so, moves on. Then it performs the key's
	 * own action. The check runs before a digit is appended, so the click that completes an entry
	 * does not submit it; the next click does.
	 */
	@Override
	public void onClick(View v) {

		if (null != v
				&& (v.getId() != delete.getId() && v.getId() != timer.getId())) {
			// Phone step, read from the title. "138-1234-567" is 12 characters, and pressing 8
			// makes it 13 without submitting. The following confirm or digit press sees 13 and
			// calls prepareToGetPassword.
			if (title
					.getText()
					.toString()
					.equals(mContext.getResources().getString(
							R.string.input_phone_number))
					&& numInput.getText().toString() != null
					&& numInput.getText().toString().length() == MAX_NUM_LENGTH + 2) {

				prepareToGetPassword();
			}
			// Password step under either title: six characters already entered means this click
			// starts the login.
			if ((title.getText().toString()
					.equals(mContext.getResources().getString(
							R.string.input_password)) || title.getText()
					.toString()
					.equals(mContext.getResources().getString(
							R.string.input_verification_code)))
					&& passwordInput.getText().toString() != null
					&& passwordInput.getText().toString().length() == MAX_PASSWORD_LENGTH) {

				prepareLogonIn();
			}

		}
		// Removes the last character from numInput and, while the password field is visible, from
		// passwordInput as well.
		if (v.getId() == delete.getId()) {

			String s = numInput.getText().toString();
			HiLog.d("KeyBoardDialog", "s is :" + s);
			if (s.length() > 0) {
				// the dash inserted after the 3rd and 7th digit is removed together with the digit
				if (s.length() == 5 || s.length() == 10)
					numInput.setText(s.substring(0, s.length() - 2));
				else
					numInput.setText(s.substring(0, s.length() - 1));
			}
			if (passwordInput.getVisibility() == View.VISIBLE) {
				String s1 = passwordInput.getText().toString();
				HiLog.d("KeyBoardDialog", "s is :" + s);
				if (s1.length() > 0) {
					passwordInput.setText(s1.substring(0, s1.length() - 1));
				}
			}

		} else if (v.getId() == confirm.getId()) {
			HiLog.d("KeyBoardDialog", "confirm...............");
			// Confirm only reports incomplete input, because a complete entry was already
			// submitted by the first pass of this method.
			if (title
					.getText()
					.toString()
					.equals(mContext.getResources().getString(
							R.string.input_phone_number))) {
				// Any length other than 13 (11 digits and two dashes) shows the phone-number
				// error, unless a tip is already up.
				if (numInput.getText().toString().length() != MAX_NUM_LENGTH + 2) {
					HiLog.d("KeyBoardDialog", "the phone number less 11");
					if (tips == null || (!tips.isShowing())) {
						if (tips == null) {
							tips = new TipsToast(mContext);
						}
						tips.showToast(R.string.phone_num_error);
					}

				}

			} else if (title
					.getText()
					.toString()
					.equals(mContext.getResources().getString(
							R.string.input_password))
					|| title.getText()
							.toString()
							.equals(mContext.getResources().getString(
									R.string.input_verification_code))) {
				HiLog.d("KeyBoardDialog", "send verification code to server");
				// A password of the wrong length gets a message chosen by flow: the password error
				// for new users, the code error otherwise.
				if (passwordInput.getText().toString().length() != MAX_PASSWORD_LENGTH) {
					if (tips == null) {
						tips = new TipsToast(mContext);
					}
					if (isNewUser) {
						tips.showToast(R.string.secret_error);
					} else {
						tips.showToast(R.string.verification_code_error);
					}
				}

			}

		} else if (v.getId() == timer.getId()) {

			// Acts only after the countdown has ended (recLen -1). It clears any stray tick,
			// restarts at 60, asks for a new code through GET_USER_SECRET, empties the field and
			// restores the hint and text size.
			if (handler != null && recLen == -1) {
				handler.removeMessages(TIME_OUT);
				recLen = 60;
				handler.sendEmptyMessage(TIME_OUT);
				handler.sendEmptyMessage(GET_USER_SECRET);
				passwordInput.setText("");
				if (!isNewUser) {
					passwordInput.setHint(R.string.input_verification_code);
				} else {
					passwordInput.setHint(R.string.input_password);

				}
				passwordInput.setTextSize(passwordinput_textsize);
				time_layout.setVisibility(View.VISIBLE);
				time_re.setVisibility(View.INVISIBLE);
			}
		} else {
			String s = "";
			if (v.getId() == num0.getId()) {
				s = "0";
			} else if (v.getId() == num1.getId()) {
				s = "1";
			} else if (v.getId() == num2.getId()) {
				s = "2";
			} else if (v.getId() == num3.getId()) {
				s = "3";
			} else if (v.getId() == num4.getId()) {
				s = "4";
			} else if (v.getId() == num5.getId()) {
				s = "5";
			} else if (v.getId() == num6.getId()) {
				s = "6";
			} else if (v.getId() == num7.getId()) {
				s = "7";
			} else if (v.getId() == num8.getId()) {
				s = "8";
			} else if (v.getId() == num9.getId()) {
				s = "9";
			}
			if (passwordInput.getVisibility() == View.VISIBLE) {
				passwordInput.setTextSize(passwordinput_textsize);
				inputText(s, passwordInput);
			}
			inputText(s, numInput);
		}

	}

	/**
	 * Copies the entered text into secret before posting LOGON_IN, since logonInTask reads the
	 * field rather than the view. If the wait dialog fails to show, the error is printed and login
	 * still goes ahead.
	 */
	private void prepareLogonIn() {
		secret = passwordInput.getText().toString();
		try {
			waitdialog.show();
			HiLog.d("KeyBoardDialog", "wait dialog is show~~~~");
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(LOGON_IN);
	}

	private void prepareToGetPassword() {
		// show the wait dialog
		try {
			// mContext is cast to GuideActivity. If it is another type the cast throws, the catch
			// skips the dialog, and the request still proceeds.
			if (waitdialog != null
					&& !(((GuideActivity) mContext).isFinishing())) {
				waitdialog.show();
				HiLog.d("KeyBoardDialog", "wait dialog is show~~~~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get the mobile number
		mobileNum = numInput.getText().toString();
		// Drops the dashes that inputText added: "138-1234-5678" becomes "13812345678".
		mobileNum = mobileNum.replace("-", "");
		HiLog.d("KeyBoardDialog",
				"mobileNum=" + mobileNum + "==>" + mobileNum.length());

		// A number containing * or # is not sent. The wait dialog is closed and error_three shown,
		// unless a tip is already up, in which case nothing is shown.
		if (mobileNum.contains("*") || mobileNum.contains("#")) {
			// exit and notify user to input correct mobile num
			if (tips == null || (!tips.isShowing())) {
				if (waitdialog != null) {
					try {
						waitdialog.dismiss();
					} catch (Exception e) {
						HiLog.e("KeyBoardDialog", "waitDialog exception");
					}
				}

				if (tips == null) {
					tips = new TipsToast(mContext);
				}
				tips.showToast(R.string.error_three);
			}
		} else {
			handler.sendEmptyMessage(GET_USER_SECRET);
		}

	}

	/**
	 * Switches to the password step after a code was sent. It hides the number field, shows the
	 * number as text, shows the password field and timer, starts the countdown, and changes the
	 * title, which onClick reads to know the step.
	 */
	private void setUIchange() {
		// change UI
		HiLog.d("KeyBoardDialog", "title change to input verification code");

		if (waitdialog != null) {
			try {
				waitdialog.dismiss();
			} catch (Exception e) {
				HiLog.e("KeyBoardDialog", "waitDialog exception");
			}
		}

		numInput.setVisibility(View.INVISIBLE);
		mPhoneNum.setVisibility(View.VISIBLE);
		String s = mContext.getResources().getString(R.string.your_num_is)
				+ mobileNum;
		mPhoneNum.setText(s);
		passwordInput.setTextColor(mContext.getResources().getColor(
				R.color.edit_tv_default));
		numTip.setText(R.string.send_password);
		numInput.setText("");

		timer.setVisibility(View.VISIBLE);
		timer.setText("");
		passwordInput.setVisibility(View.VISIBLE);
		// Removing pending ticks before starting one keeps a single countdown chain; two chains
		// would count down twice per second.
		handler.removeMessages(TIME_OUT);
		handler.sendEmptyMessage(TIME_OUT);
		if (isNewUser) {
			setDialogTitle(R.string.input_password);
		} else {
			setDialogTitle(R.string.input_verification_code);
			passwordInput.setHint(R.string.input_verification_code);
			passwordInput.setTextSize(passwordinput_textsize);
		}
	}

	/**
	 * Appends one character to the field's current text and sets the entry colour. The length
	 * isn't capped here; onClick's length checks decide when to submit.
	 */
	public void inputText(String strInput, EditText etInput) {
		HiLog.e("KeyBoardDialog", "strInput==" + strInput);
		inputText = new StringBuffer();
		HiLog.e("KeyBoardDialog", "inputText111==" + inputText);
		inputText.append(etInput.getText().toString());
		HiLog.e("KeyBoardDialog", "inputText222==" + inputText);
		if (etInput == numInput) {
			// Puts a dash before the 4th and 8th digit: "138" + "1" gives "138-1", and "138-1234"
			// + "5" gives "138-1234-5". So 11 digits make 13 characters.
			if (inputText.length() == 3 || inputText.length() == 8) {
				inputText.append("-");
			}
		}
		inputText.append(strInput);
		etInput.setText(inputText);
		etInput.setTextColor(mContext.getResources().getColor(R.color.dialog_edit));
	}

	/**
	 * The single dispatcher for the dialog's steps; the tasks, the timer and the QR poll all post
	 * here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each tick shows recLen, decrements it and re-posts one second later, so 60 down to 0
			// are shown over 61 ticks. At -1 the countdown row hides, the resend label shows and
			// the timer button becomes focusable.
			case TIME_OUT:
				fl.setVisibility(View.VISIBLE);
				if (recLen != -1) {
					timer.setFocusable(false);
					String s = mContext.getResources().getString(
							R.string.s_re_get);

					secondTv.setText(String.format(s, recLen));

					recLen--;
					handler.sendEmptyMessageDelayed(TIME_OUT, 1000);
				} else {
					time_layout.setVisibility(View.INVISIBLE);
					time_re.setVisibility(View.VISIBLE);
					timer.setFocusable(true);
				}
				break;

			// The timer button also posts this to request a new code.
			case GET_USER_SECRET:
				getUserSecret();
				break;
			// msg.obj carries the server's error code, and the message has no obj when there was
			// no usable reply. A tip mapped in errorTips takes precedence; otherwise a generic one
			// is chosen by isNewUser.
			case GET_USER_SECRET_FAILED:
				String key = (String) msg.obj;
				Integer res = MixConstants.errorTips.get(key);

				if (waitdialog != null) {
					try {
						waitdialog.dismiss();
					} catch (Exception e) {
						HiLog.e("KeyBoardDialog", "waitDialog exception");
					}
				}

				if (tips == null || (!tips.isShowing())) {
					if (tips == null) {
						tips = new TipsToast(mContext);
					}
					if (res != null) {
						tips.showToast(res);
					} else if (isNewUser) {
						tips.showToast(R.string.get_sectet_error);
					} else {
						tips.showToast(R.string.get_verification_code_error);
					}

				}

				break;
			case LOGON_IN:
				logonIn();
				break;
			case LOGON_IN_SUCCESS:

				// Both login paths arrive here with the TokenAll in msg.obj.
				if (waitdialog != null) {

					try {
						waitdialog.dismiss();
					} catch (Exception e) {
						HiLog.e("KeyBoardDialog", "waitDialog exception");
					}

				}
				// A new family's first login (the server made the user) goes on to inviting the family.
				if ("tvlogin".equals(((TokenAll) msg.obj).getLoginFlag())) {
					// Polling is stopped here because startInviteActivity, unlike
					// startAlbumHomePager, does not stop it itself.
					handler.removeMessages(GET_LOGON_IN_INFO);
					startInviteActivity();
					break;
				}
				startAlbumHomePager();
				break;
			case LOGON_IN_FAILED:

				// Holds the error code from the reply, or "1" when the reply was missing or
				// unparsable; unmapped codes show logon_in_error.
				String code = (String) msg.obj;
				Integer errorres = MixConstants.errorTips.get(code);
				if (waitdialog != null) {
					try {
						waitdialog.dismiss();
					} catch (Exception e) {
						HiLog.e("KeyBoardDialog", "waitDialog exception");
					}
				}
				if (tips == null || (!tips.isShowing())) {
					if (tips == null) {
						tips = new TipsToast(mContext);
					}
					if (errorres != null) {
						tips.showToast(errorres);
					} else {
						tips.showToast(R.string.logon_in_error);
					}

				}
				break;
			case GET_LOGON_IN_INFO:
				int retry = mReTry;
				// When the budget is spent this returns without rescheduling, so polling ends.
				// mReTry is only ever decremented, so it never comes back.
				if (retry < 0) {
					Log.d("KeyBoardDialog",
							"=========handler retry time is max==========="
									+ mReTry);
					return;
				}
				String tmpUuid = mContext.getSharedPreferences("mixfile", 0)
						.getString("uuid", "");
				// GetTokenService may replace the uuid in preferences. When it changed since the
				// last poll, the QR is redrawn before the new uuid is queried.
				if (!tmpUuid.equals(mUuid)) {
					mUuid = tmpUuid;
					generateQR(mUuid);
				}

				// Each poll is a fresh task on the shared pool. The task posts the next poll
				// itself, so nothing here reschedules.
				mQRLogonIntask = new GetLogonInInfoTask();
				mQRLogonIntask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, mUuid);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends the login on a background thread and reports back on the main thread, through either
	 * logonSuccessHandler or a LOGON_IN_FAILED message.
	 */
	class logonInTask extends AsyncTask<String, Void, Response<TokenAll>> {

		@Override
		protected Response<TokenAll> doInBackground(String... params) {
			Response<TokenAll> response = null;
			String result = "";

			HiLog.d("KeyBoardDialog", "logonInTask doInBackground");

			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);

			String s = secret;
			HiLog.d("KeyBoardDialog", "secret : ******");
			HiMixUserService service = HiMixServiceFactory
					.getMixUserService(info);
			// New users log in with the app key, device id, number and temporary password.
			// Otherwise the code is verified together with the stored bs token.
			if (isNewUser) {
				HashMap<String, String> p = new HashMap<String, String>();
				p.put("appKey", "YOUR_APP_KEY");
				p.put("deviceId", DeviceConfig.getDeviceId(mContext));
				p.put("appSecret", "YOUR_APP_SECRET");
				p.put("mobileNum", mobileNum);
				p.put("tempPasswd", s);
				result = service.userLogin(p);
				if (result != null) {
					HiLog.d("KeyBoardDialog", "new user******************"
							+ result.length());
				}
			} else {
				String bstoken = HiTVMixApplication.mApp.mTokenUtils
						.getBsToken();

				result = service.ssoMobileVerfiedLogin("YOUR_APP_KEY",
						bstoken, s);
				if (result != null) {
					HiLog.d("KeyBoardDialog",
							"sso user,not verify******************" + result.length());
				}

			}
			// A null reply leaves response null, which onPostExecute treats as a failure with code
			// "1".
			if (result != null) {

				Gson gson = new Gson();
				Type tp = new TypeToken<Response<TokenAll>>() {
				}.getType();
				// A reply that is not JSON counts as a failed one.
				try {
					response = (Response<TokenAll>) gson.fromJson(result, tp);
				} catch (JsonParseException e) {
					HiLog.d("KeyBoardDialog", "parse logon json error");
				}

			}

			return response;
		}

		@Override
		protected void onPostExecute(Response<TokenAll> response) {

			HiLog.d("KeyBoardDialog", "logonInTask onPostExecute");
			// A reply whose data carries an error code is a failure; only data without an error
			// code counts as success.
			if (response != null && response.getData() != null) {

				if (response.getData().getErrorCode() != null) {
					HiLog.d("KeyBoardDialog",
							"error code: " + response.getData().getErrorCode());
					HiLog.d("KeyBoardDialog", "error name: "
							+ response.getData().getErrorDesc());
					Message msg = new Message();
					msg.what = LOGON_IN_FAILED;
					msg.obj = response.getData().getErrorCode();
					handler.sendMessage(msg);

				} else {
					logonSuccessHandler(response);
				}
			} else {
				Message msg = new Message();
				msg.what = LOGON_IN_FAILED;
				msg.obj = "1";
				handler.sendMessage(msg);
			}

			super.onPostExecute(response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Requests the temporary password or verification code for mobileNum, and on success moves the
	 * UI to the password step.
	 */
	class getUserSecretTask extends AsyncTask<String, Void, Response<Password>> {

		@Override
		protected Response<Password> doInBackground(String... params) {
			Response<Password> response = null;
			String result = "";
			HiLog.d("KeyBoardDialog", "getUserSecretTask doInBackground");
			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);
			HiMixUserService service = HiMixServiceFactory
					.getMixUserService(info);

			// New users pass "0" as the third argument and others pass the token's user id.
			// Without a TokenUtils, result stays "" and no request is made.
			if (isNewUser) {
				result = service.getUserPassword("YOUR_APP_KEY",
						mobileNum, "0");
			} else {
				TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
				if (tu != null) {
					result = service.getUserPassword("YOUR_APP_KEY",
							mobileNum, tu.getUserId());
				}
			}
			// Gson returns null for an empty string, so a skipped request ends with response null
			// and GET_USER_SECRET_FAILED.
			if (result != null) {
				HiLog.d("KeyBoardDialog", "json string length: " + result.length());
				Gson gson = new Gson();
				Type tp = new TypeToken<Response<Password>>() {
				}.getType();
				// A reply that is not JSON counts as a failed one.
				try {
					response = (Response<Password>) gson.fromJson(result, tp);
				} catch (JsonParseException e) {
					HiLog.d("KeyBoardDialog", "parse secret json error");
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response<Password> response) {
			HiLog.d("KeyBoardDialog", "getUserSecretTask onPostExecute");
			if (response != null && response.getData() != null) {
				if (response.getData().getErrorCode() != null) {
					HiLog.d("KeyBoardDialog",
							"error code: " + response.getData().getErrorCode());
					HiLog.d("KeyBoardDialog", "error name: "
							+ response.getData().getErrorDesc());
					Message msg = new Message();
					msg.what = GET_USER_SECRET_FAILED;
					msg.obj = response.getData().getErrorCode();
					handler.sendMessage(msg);
				} else {
					// The UI switches before the password is filled, so a prefilled value lands in
					// the now-visible field. A further click is still needed to log in.
					setUIchange();

					HiLog.d("KeyBoardDialog", "send get secret request success");
					if (response.getData().getPassword() != null) {
						HiLog.d("KeyBoardDialog", "secret: ******");
						// Only a 6-character password is filled in; otherwise the user types it.
						if (response.getData().getPassword().length() == MAX_PASSWORD_LENGTH) {
							secret = response.getData().getPassword();
							passwordInput.setText(secret);
						}
					}
					HiLog.d("KeyBoardDialog",
							"userid: " + response.getData().getUserId());
					if (response.getData().getUserId() != null
							&& !response.getData().getUserId().isEmpty()) {
						SharedPreferences sp = mContext.getSharedPreferences(
								"mixfile", 0);
					}
					HiLog.d("KeyBoardDialog",
							"desc: " + response.getData().getDesc());
					HiLog.d("KeyBoardDialog",
							"MobileNum: " + response.getData().getMobileNum());
				}
			} else {
				handler.sendEmptyMessage(GET_USER_SECRET_FAILED);
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onPreExecute() {
			HiLog.d("KeyBoardDialog", "get setcret onPreExecute()");
			super.onPreExecute();
		}

	}

	/**
	 * Runs one QR poll: it asks the server for login info tied to the uuid, and onPostExecute
	 * decides whether to log in, refresh the uuid or poll again.
	 */
	class GetLogonInInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uuid = params[0];
			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);
			HiMixSnsService service = HiMixServiceFactory.getMixSnsService(info);
			String json = "";
			// With no uuid there is nothing to ask, so it starts a uuid fetch, spends one retry
			// and schedules the next poll. It returns "", so onPostExecute also takes its
			// empty-result branch, whose removeMessages keeps only one poll pending.
			if (!TextUtils.isEmpty(uuid)) {
				HiLog.d("KeyBoardDialog", "getLogonInInfoTask  uuid is:"
						+ uuid);
				json = service.getLoginInfo(uuid);
			} else {
				GetTokenService service1 = GetTokenService
						.getInstace(mContext);
				service1.startGetUuidThread();
				mReTry--;
				handler.removeMessages(GET_LOGON_IN_INFO);
				handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
						MixConstants.GET_LOGONIN_DURATION);
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				if (JsonUtil.isReponseValid(result)) {
					Gson gson = new Gson();
					Type tp = new TypeToken<Response<TokenAll>>() {
					}.getType();
					Response<TokenAll> response = gson.fromJson(result, tp);
					// A valid reply without a user id means no login yet, so it polls again.
					if (response != null && response.getData() != null
							&& response.getData().getUserId() != null) {
						logonSuccessHandler(response);
					} else {
						handler.removeMessages(GET_LOGON_IN_INFO);
						handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
								MixConstants.GET_LOGONIN_DURATION);
						HiLog.d("KeyBoardDialog", "get logon info is empty");
					}
				} else {
					// On an expired uuid it fetches a new one and polls again without spending a
					// retry. On a failed signature it does the same but spends a retry. Any other
					// error code schedules nothing, so polling stops.
					String errorcode = JsonUtil.getErrorCode(result);
					if (MixConstants.UUID_EXPIRED.equals(errorcode)) {
						HiLog.d("KeyBoardDialog",
								"get logon info failed and uuid expired");
						GetTokenService service = GetTokenService
								.getInstace(mContext);
						service.startGetUuidThread();

						handler.removeMessages(GET_LOGON_IN_INFO);
						handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
								MixConstants.GET_LOGONIN_DURATION);
					} else if (MixConstants.SIGNATURE_FAILED
							.equals(errorcode)) {
						HiLog.d("KeyBoardDialog",
								"get logon info failed and signature verify failed");
						mReTry--;
						GetTokenService service = GetTokenService
								.getInstace(mContext);
						service.startGetUuidThread();
						handler.removeMessages(GET_LOGON_IN_INFO);
						handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
								MixConstants.GET_LOGONIN_DURATION);
					}
				}
			} else {
				// An empty reply polls again without spending a retry, so this path can repeat
				// without limit.
				handler.removeMessages(GET_LOGON_IN_INFO);
				handler.sendEmptyMessageDelayed(GET_LOGON_IN_INFO,
						MixConstants.GET_LOGONIN_DURATION);
				HiLog.d("KeyBoardDialog",
						"get logon info failed and result is empty or null");
			}
		}
	}

	/**
	 * 监听数字键盘按键焦点变化，切换按键图标
	 */

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == num0.getId()) {
				num0.setImageResource(R.drawable.num_select_0);
			} else if (v.getId() == num1.getId()) {
				num1.setImageResource(R.drawable.num_select_1);
			} else if (v.getId() == num2.getId()) {
				num2.setImageResource(R.drawable.num_select_2);
			} else if (v.getId() == num3.getId()) {
				num3.setImageResource(R.drawable.num_select_3);
			} else if (v.getId() == num4.getId()) {
				num4.setImageResource(R.drawable.num_select_4);
			} else if (v.getId() == num5.getId()) {
				num5.setImageResource(R.drawable.num_select_5);
			} else if (v.getId() == num6.getId()) {
				num6.setImageResource(R.drawable.num_select_6);
			} else if (v.getId() == num7.getId()) {
				num7.setImageResource(R.drawable.num_select_7);
			} else if (v.getId() == num8.getId()) {
				num8.setImageResource(R.drawable.num_select_8);
			} else if (v.getId() == num9.getId()) {
				num9.setImageResource(R.drawable.num_select_9);
			} else if (v.getId() == delete.getId()) {
				// Delete's look changes through its inner icon and label, not the delete view
				// itself.
				mDelImageView.setImageResource(R.drawable.del_select);
				mDelTextView.setTextColor(mContext.getResources().getColor(
						R.color.dialog_tv_focus));
			} else if (v.getId() == confirm.getId()) {
				confirmTv.setTextColor(mContext.getResources().getColor(
						R.color.dialog_tv_focus));
				confirm.setImageResource(R.drawable.num_all_select_bg);
			}
		} else {
			if (v.getId() == num0.getId()) {
				num0.setImageResource(R.drawable.num_0);
			} else if (v.getId() == num1.getId()) {
				HiLog.d("KeyBoardDialog", "123````````````````````");
				num1.setImageResource(R.drawable.num_1);
			} else if (v.getId() == num2.getId()) {
				num2.setImageResource(R.drawable.num_2);
			} else if (v.getId() == num3.getId()) {
				num3.setImageResource(R.drawable.num_3);
			} else if (v.getId() == num4.getId()) {
				num4.setImageResource(R.drawable.num_4);
			} else if (v.getId() == num5.getId()) {
				num5.setImageResource(R.drawable.num_5);
			} else if (v.getId() == num6.getId()) {
				num6.setImageResource(R.drawable.num_6);
			} else if (v.getId() == num7.getId()) {
				num7.setImageResource(R.drawable.num_7);
			} else if (v.getId() == num8.getId()) {
				num8.setImageResource(R.drawable.num_8);
			} else if (v.getId() == num9.getId()) {
				num9.setImageResource(R.drawable.num_9);
			} else if (v.getId() == delete.getId()) {
				mDelImageView.setImageResource(R.drawable.del);
				mDelTextView.setTextColor(mContext.getResources().getColor(
						R.color.dialog_tv_unfocus));
			} else if (v.getId() == confirm.getId()) {
				// On losing focus, confirm's label goes back to plain white rather than a colour
				// resource.
				confirmTv.setTextColor(Color.WHITE);
				confirm.setImageResource(R.drawable.confirm);
			}
		}
	}
}
