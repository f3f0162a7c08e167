/*
 * Shows short or long toast messages in a custom centered layout. One Toast and its text view are
 * created in the constructor and reused by every showToast call, so each call replaces the text
 * and duration of that shared toast. Although the class extends Dialog, only its layout inflater
 * is used.
 */
package com.zalmevik.hitv.mix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.jxj.tv.R;

public class TipsToast extends Dialog {

	private TextView tipText;
	private View layout;
	private Toast toast;
	private Context mContext;

	public TipsToast(Context context) {
		super(context);

		mContext = context;

		layout = getLayoutInflater().inflate(R.layout.tips_toast, null);
		tipText = (TextView) layout.findViewById(R.id.tip_text);

		toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
	}

	public void showToast(int rsid) {
		if (mContext.getResources().getString(rsid) != null) {
			tipText.setText(mContext.getResources().getString(rsid));
		} else {
			tipText.setText("");
		}

		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	public void showToast(String s) {
		if (s != null) {
			tipText.setText(s);
		} else {
			tipText.setText("");
		}

		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Any positive time selects LENGTH_LONG and zero or a negative value selects LENGTH_SHORT; the
	 * number itself is not used as a duration.
	 */
	public void showToast(int rsid, int time) {
		int tamp;

		if (time <= 0) {
			tamp = Toast.LENGTH_SHORT;
		} else {
			tamp = Toast.LENGTH_LONG;
		}

		if (mContext.getResources().getString(rsid) != null) {
			tipText.setText(mContext.getResources().getString(rsid));
		} else {
			tipText.setText("");
		}

		toast.setDuration(tamp);
		toast.show();
	}
	public void showToast(String s, int time) {
		int tamp;

		if (time <= 0) {
			tamp = Toast.LENGTH_SHORT;
		} else {
			tamp = Toast.LENGTH_LONG;
		}

		if (s != null) {
			tipText.setText(s);
		} else {
			tipText.setText("");
		}

		toast.setDuration(tamp);
		toast.show();
	}
}
