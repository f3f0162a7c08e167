/*
 * A two-button confirm dialog that uses the sso_tip_dialog layout with a fixed delete prompt. Each
 * constructor sets the content view and wires the buttons at once, so no onCreate step is needed.
 * A null listener for either button falls back to this class's onClick, which only dismisses. A
 * supplied listener replaces that fallback, so that listener must dismiss the dialog itself.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.jxj.tv.R;

public class DeleteMomentConfirmDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button btCancle;
	private Button btConfirm;
	private TextView isExit;

	public DeleteMomentConfirmDialog(Context context,
			int theme, View.OnClickListener okClickListener,
			View.OnClickListener cancelClickListener) {
		super(context, theme);
		mContext = context;
		this.setContentView(R.layout.sso_tip_dialog);									
		initView(okClickListener, cancelClickListener);		
	}
	public DeleteMomentConfirmDialog(Context context, View.OnClickListener okClickListener,
			View.OnClickListener cancelClickListener) {
		super(context);
		mContext = context;
		this.setContentView(R.layout.sso_tip_dialog);									
		initView(okClickListener, cancelClickListener);		
	}
	private void initView(View.OnClickListener okClickListener, View.OnClickListener cancelClickListener){		
		isExit = (TextView) findViewById(R.id.sso_tips);		
		isExit.setText(mContext.getResources().getString(R.string.delete_confirm));		
		btCancle = (Button) findViewById(R.id.bt_cancle);
		// A passed-in listener replaces the fallback entirely and is not chained with it.
		if(cancelClickListener == null){
			btCancle.setOnClickListener(this);
		}else{
			btCancle.setOnClickListener(cancelClickListener);
		}
		btCancle.setText(mContext.getResources().getString(R.string.cancel));
		btConfirm = (Button) findViewById(R.id.bt_confirm);		
		if(okClickListener == null){
			btConfirm.setOnClickListener(this);
		}else{
			btConfirm.setOnClickListener(okClickListener);
		}
		btConfirm.setText(mContext.getResources().getString(R.string.confirm));	
		// Asks for initial focus on the confirm button.
		btConfirm.requestFocus();
		btConfirm.setOnFocusChangeListener(tvfocuslistener);
		btCancle.setOnFocusChangeListener(tvfocuslistener);
	}
	@Override
	public void onClick(View v) {
		// Matches buttons by id. Both branches only dismiss the dialog.
		if (v.getId() == btCancle.getId()) {			
			this.dismiss();
		} else if (v.getId() == btConfirm.getId()) {			
			this.dismiss();;
		}
	}
	/**
	 * Sets the focus or unfocus text colour on whichever button's focus changed.
	 */
	View.OnFocusChangeListener tvfocuslistener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
            if (v != null) {
                if (v.hasFocus()) {
                   ((Button) v).setTextColor(v.getContext().getResources().getColor(R.color.dialog_tv_focus)); 
                } else {
                  ((Button) v).setTextColor(v.getContext().getResources().getColor(R.color.dialog_tv_unfocus));
                }
            }
		}
	};
}
