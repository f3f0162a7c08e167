/*
 * A loading dialog with its own style and layout, a fixed 480x280 window and a half-transparent
 * black message line.
 */
package com.zalmevik.hitv.mix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalmevik.jxj.tv.R;

public class CommonProgressDialog extends AlertDialog{

	private TextView tv_msg;
	
	public CommonProgressDialog(Context context) {
		super(context, R.style.common_progress_dialog);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_progress_dialog);			
		getWindow().setLayout(480, 280);
		tv_msg = (TextView) findViewById(R.id.common_loading_tv);
		tv_msg.setTextColor(Color.BLACK);
		tv_msg.setAlpha((float)0.5);
	}
	/**
	 * Works only after onCreate has assigned tv_msg, and onCreate runs on the first show().
	 */
	public void setText(int resId){
		tv_msg.setText(resId);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
