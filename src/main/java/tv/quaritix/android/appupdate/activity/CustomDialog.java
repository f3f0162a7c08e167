/*
 * A Dialog that shows an update prompt: a message, optional version and app-name labels, a
 * download progress bar with rate text, and up to two buttons that stay hidden until a caller
 * gives them a label and listener. Callers store text through setMessage, setVersionInfo and
 * setAppName before showing. When the window is attached, onAttachedToWindow copies that text into
 * views, fills the progress display from any Download already set and installs the key listener.
 * Later progress goes through setProgressAndText, which posts to the handler so views change on
 * the thread that built the dialog.
 */
package tv.quaritix.android.appupdate.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.quaritix.android.appupdate.R;
import tv.quaritix.android.appupdate.download.Download;
import tv.quaritix.android.appupdate.views.CommonInfoBar;

/**
 * 自定义的对话框，绑定按钮点击和按键事件
 */
public class CustomDialog extends Dialog {
	public final static String tag = "AppUpdate-CustomDialog";
	private Context mContext;

	private TextView mDesc;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private ImageView mIcon;
	private TextView mLocalVersion;
	private TextView mNewVersion;
	private CommonInfoBar mScrollBar;
	private TextView mRate;
	private TextView mAppName;
	private TextView mForceintro;
	private ImageView mAppIcon;
	private Download mDownload;
	private String mTipText;
	private String mTitle;
	private String mAppNameText;
	private String mRateText;
	private ScrollView mScroolView;

	/**
	 * Runs on the looper of the thread that built the dialog. What 1 shows msg.obj as the
	 * description. What 3 reads the current mDownload, not msg.obj, and shows downloaded/total in
	 * megabytes of 1,000,000 bytes with two decimals. For example, 1,500,000 of 3,000,000 bytes
	 * gives "1.50M/3.00M". It then hands the raw byte counts to the bar and requests a redraw.
	 * Other what codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mDesc.setText(msg.obj.toString());
				break;
			case 3:
				long total = 0;
				// A negative size is shown as 0.00M in the text, while the bar below still gets
				// the raw value.
				if (mDownload.getSize() >= 0) {
					total = mDownload.getSize();
				}
				String progress = getDouble(mDownload.getDownloaded() / 1000000.00) + "M/"
						+ getDouble(total / 1000000.00) + "M";
				mRate.setText(progress);
				mScrollBar.total = mDownload.getSize();
				mScrollBar.curnum = mDownload.getDownloaded();
				mScrollBar.postInvalidate();
				break;

			}

		}
	};

	/**
	 * If theme is 0,will use the systemic style.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// This constructor binds only the description, the two buttons and the icon; the version,
		// progress, app-name, force-notice and scroll fields stay null, so methods that use them
		// need the three-argument constructor.
		setContentView(R.layout.appupg_def_dialog);
		mContext = context;
		mDesc = (TextView) findViewById(R.id.errordesc);
		mPositiveButton = (Button) findViewById(R.id.exit_ts);
		mNegativeButton = (Button) findViewById(R.id.continue_ts);
		mIcon = (ImageView) findViewById(R.id.icon);
		// The buttons stay hidden until setPositiveButton or setNegativeButton gives them a label
		// and listener.
		mPositiveButton.setVisibility(View.INVISIBLE);
		mNegativeButton.setVisibility(View.INVISIBLE);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Binds the same views from a layout the caller chooses, checking the buttons for null. It
	 * also looks up the version, progress, app-name, force-notice, app-icon and scroll views; each
	 * is null if the layout lacks that id.
	 */
	public CustomDialog(Context context, int theme, int resId) {
		super(context, theme);
		setContentView(resId);
		mContext = context;
		mDesc = (TextView) findViewById(R.id.errordesc);
		mPositiveButton = (Button) findViewById(R.id.exit_ts);
		mNegativeButton = (Button) findViewById(R.id.continue_ts);
		mIcon = (ImageView) findViewById(R.id.icon);
		if (mPositiveButton != null) {
			mPositiveButton.setVisibility(View.INVISIBLE);
		}
		if (mNegativeButton != null) {
			mNegativeButton.setVisibility(View.INVISIBLE);
		}
		mLocalVersion = (TextView) findViewById(R.id.localversion);
		mNewVersion = (TextView) findViewById(R.id.newversion);
		mScrollBar = (CommonInfoBar) findViewById(R.id.scroll_bar);
		mRate = (TextView) findViewById(R.id.rate);
		mAppName = (TextView) findViewById(R.id.appname);
		mForceintro = (TextView) findViewById(R.id.forceintro);
		mAppIcon = (ImageView) findViewById(R.id.appicon);
		mScroolView = (ScrollView) findViewById(R.id.notice);
		setCanceledOnTouchOutside(false);
	}
	/**
	 * A null drawable leaves the layout's background as it is; otherwise the layout must contain
	 * upg_dialog_bg.
	 */
	public void setBackground(Drawable dialogBg){
		if(dialogBg != null){
			LinearLayout layout = (LinearLayout) findViewById(R.id.upg_dialog_bg);
			layout.setBackgroundDrawable(dialogBg);
		}
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setAppImg(int resId) {
		mAppIcon.setImageResource(resId);
	}

	public void setAppImg(Drawable drawable) {
		mAppIcon.setImageDrawable(drawable);
	}
	/**
	 * Needs mForceintro, which only the three-argument constructor looks up.
	 */
	public void setForceFlag(int flag) {
		// 2 为强制更新，显示强制更新说明
		if(flag==2) {
			mForceintro.setVisibility(View.VISIBLE);
		}
		else {
			mForceintro.setVisibility(View.GONE);
		}
	}
	/**
	 * Formats with two decimals; for example, 2.5 gives "2.50".
	 */
	private String getDouble(double param) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(param);
	}

	/**
	 * Only stored; the label shows it when the dialog is attached to a window, so call this before
	 * show.
	 */
	public void setAppName(String appName) {
		mAppNameText = appName;
	}

	/**
	 * With a Download set and a rate view present, this shows zero downloaded against the total
	 * size and resets the bar to 0. That text uses plain division, so 2,500,000 bytes gives
	 * "0M/2.5M". Focus goes to the positive button, and the scroll view is made unfocusable so
	 * that it does not take focus from the buttons.
	 */
	@Override
	public void onAttachedToWindow() {
		mDesc.setText(mTipText);
		if (null != mAppName) {
			mAppName.setText(mAppNameText);
		}
		if (null != mDownload && null != mRate) {
			Log.i(tag, "getDouble="+getDouble(mDownload.getSize() / 1000000.00));
			String progress = 0 + "M/" + mDownload.getSize() / 1000000.00 + "M";
			mRate.setText(progress);
			mScrollBar.total = mDownload.getSize();
			mScrollBar.curnum = 0;
			mScrollBar.postInvalidate();
		}
		if (mPositiveButton != null) {
			mPositiveButton.requestFocus();
		}
		if(null != mScroolView){
			mScroolView.setFocusable(false);
			mScroolView.setFocusableInTouchMode(false);
			mScroolView.setSelected(false);
		}
		
		// Up and down presses scroll the notice by 50 pixels; returning false lets the key event
		// go on to default handling.
		setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 上下键滚动更新日志
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
						if(null != mScroolView){
							mScroolView.scrollBy(0, -50);
						}
					}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if(null != mScroolView){
							mScroolView.scrollBy(0, 50);
						}
					}
				}
				return false;
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * Stores the job for the handler to read, then posts what 3; the handler reads mDownload
	 * rather than msg.obj.
	 */
	public void setProgressAndText(Download download) {
		mDownload = download;
		Message msg = new Message();
		msg.obj = download;
		msg.what = 3;
		handler.sendMessage(msg);
	}

	/**
	 * Only stored; it reaches the description view in onAttachedToWindow, so a call made after the
	 * dialog is shown has no effect until it is attached again.
	 */
	public void setMessage(String message) {
		mTipText = message;
	}

	/**
	 * Returns the first run of word characters, any one character, then word characters, or null
	 * when there is none. For example, "1.2.3" gives "1.2". The dot matches any character, so "ab
	 * cd" also matches as a whole.
	 */
	private String getVersionName(String des) {
		String version = null;
		Pattern pt = Pattern.compile("\\w+.\\w+");
		Matcher matcher = pt.matcher(des);
		boolean isFinded = matcher.find();
		Log.i(tag, "isFinded="+isFinded);
		if (isFinded) {
			version = matcher.group();
		}
		Log.i(tag, "version="+version);
		return version;
	}

	/**
	 * Needs mLocalVersion from the three-argument constructor. The new version is skipped when
	 * either its view or its value is null, and the message is stored as setMessage does.
	 */
	public void setVersionInfo(String thisVersion, String newVersion,
			String message) {
		mLocalVersion.setText(thisVersion);
		if (mNewVersion != null && newVersion != null) {
			mNewVersion.setText(newVersion);
		}
		mTipText = message;
	}

	/**
	 * Unlike setMessage, this also posts what 1, so a description already on screen updates on the
	 * handler's thread.
	 */
	private void upateMessage(String message) {
		Log.i(tag, "upateMessage");

		mTipText = message;
		Message msg = new Message();
		msg.obj = message;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Assumes the layout has continue_ts. The back key in dispatchKeyEvent clicks this button.
	 */
	public void setNegativeButton(String yes,
			android.view.View.OnClickListener listener) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(yes);
		mNegativeButton.setOnClickListener(listener);
	}

	public void setPositiveButton(String yes,
			android.view.View.OnClickListener listener) {
		if (mPositiveButton != null) {
			mPositiveButton.setVisibility(View.VISIBLE);
			mPositiveButton.setText(yes);
			mPositiveButton.setOnClickListener(listener);
		}
	}

	/**
	 * A back press clicks the negative button and is then still passed to default handling, which
	 * may also cancel the dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			mNegativeButton.performClick();
			
		}
		return super.dispatchKeyEvent(event);
	}

}
