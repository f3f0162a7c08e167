/*
 * Shows the invite screen: the invite button opens CommonActivity on the invite-member page with
 * "issetting" false, and the settings row opens MixSettings. A "mixfile" preference records
 * whether the screen was shown before, which switches the greeting on later visits. onResume and
 * onSaveInstanceState share the application's foreground flag with other activities, so app start
 * and exit are reported once per foreground span.
 */
package com.zalmevik.hitv.mix.activity.basic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.jxj.tv.R;

public class InViteActivity extends Activity {

	private static final String TAG = "InViteActivity";
	private Button invite;
	private LinearLayout ll;
	private ImageView setting;
	private TextView title;
	private TextView tv;
	private TextView welcomeWord;
	/**
	 * One listener serves both clickable views and tells them apart by view id; 102 is
	 * CommonActivity's invite-member page.
	 */
	View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == invite.getId()) {
				Intent i = new Intent();				
				i.putExtra("Page", 102);
				i.putExtra("issetting", false);
				i.setClass(InViteActivity.this, CommonActivity.class);			
				startActivity(i);
			} else if (v.getId() == ll.getId()) {
				Intent i = new Intent();
				i.setClass(getBaseContext(), MixSettings.class);
				startActivity(i);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mix_invite_layout);
		HiTVMixApplication.mApp.addActivity(this);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.mix_title);
		tv = (TextView) findViewById(R.id.congratulation);
		welcomeWord = (TextView) findViewById(R.id.welcom_word);
		ll = (LinearLayout) findViewById(R.id.invite_ll_setting);
		ll.setFocusable(true);
		setting = (ImageView) findViewById(R.id.invite_settings);
		ll.setOnClickListener(myListener);
		invite = (Button) findViewById(R.id.invite_bt);
		// The focused background is set by hand because the button's own focus listener is only
		// attached further down, so it would not restyle the button for this first focus.
		invite.requestFocus();
		invite.setBackgroundResource(R.drawable.btn_focused);
		// When the settings row takes focus, the invite button is forced to its unfocused look.
		// This listener does nothing on focus loss.
		ll.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					invite.setBackgroundResource(R.drawable.btn_normal);
					invite.setTextColor(getResources().getColor(R.color.dialog_tv_unfocus));
				}
			}
		});
		invite.setOnClickListener(myListener);
		invite.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					invite.setTextColor(getResources().getColor(R.color.dialog_tv_focus));
					invite.setBackgroundResource(R.drawable.btn_focused);
				} else {
					invite.setTextColor(getResources().getColor(R.color.dialog_tv_unfocus));
					invite.setBackgroundResource(R.drawable.btn_normal);
				}
			}
		});
		// The key's presence, not its value, marks a repeat visit. The first run stores true and
		// keeps the congratulation text; later runs hide it and show the sorry text instead.
		SharedPreferences sp = this.getSharedPreferences("mixfile",
				Activity.MODE_PRIVATE);
		if ((sp != null) && sp.contains("isfirst")) {
			tv.setVisibility(View.INVISIBLE);
			welcomeWord.setText(R.string.sorry_word);
		} else {
			sp.edit().putBoolean("isfirst", true).commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The flag is application-wide, so if another activity has already reported the start,
		// this resume reports nothing.
		if (!HiTVMixApplication.mApp.foreground) {
			HiLog.d(TAG, "上报开始");
			HiTVMixApplication.mApp.foreground = true;
			HiTVMixApplication.mApp.reportAppStart(System.currentTimeMillis());
			HiTVMixApplication.mApp.setAppstartTime(System.currentTimeMillis());
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG, "onsaveInstanceState*************");
		// Exit is reported only while the app is marked foreground and is actually going to the
		// background. Clearing the flag lets the next onResume in any activity report a new start.
		if (HiTVMixApplication.mApp.foreground
				&& HiTVMixApplication
						.isApplicationBroughtToBackground(getApplicationContext())) {
			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
			HiTVMixApplication.mApp.foreground = false;
			HiLog.d(TAG, "上报结束");
		}
	}
}
