/*
 * Asks the user to confirm leaving the app. Confirm reports the exit time to the application,
 * resets the start time to 0, finishes all activities through the application and dismisses;
 * cancel only dismisses. Both buttons share a focus listener that switches their text colour.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.jxj.tv.R;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener{
	
	private static final String TAG = "ExitConfirmDialog";
	private TextView isExit;
	private Button btCancle;
	private Button btConfirm;
    private Context mContext;
    private TipsToast tips;
    /**
     * Has no cases, so every message falls through to default unhandled.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			
				default:
				break;
			}
		}
    };
	public ExitConfirmDialog(Context context) {
		super(context);
		mContext = context;
		// Both constructors set the same layout before initView, which looks up the views in it.
		setContentView(R.layout.sso_tip_dialog);
		initView();
	}
	public ExitConfirmDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.sso_tip_dialog);
		initView();
    }
    
    private void initView() {
    	isExit = (TextView)findViewById(R.id.sso_tips);
    	isExit.setText(mContext.getResources().getString(R.string.exit_confirm));
    	btCancle = (Button)findViewById(R.id.bt_cancle);
    	btCancle.setOnClickListener(this);
    	btCancle.setText(mContext.getResources().getString(R.string.cancel));
    	btConfirm = (Button)findViewById(R.id.bt_confirm);
    	btConfirm.setOnClickListener(this);
    	btConfirm.setText(mContext.getResources().getString(R.string.confirm));
    	// Confirm takes focus first, so a single key press accepts.
    	btConfirm.requestFocus();
    	btConfirm.setOnFocusChangeListener(tvfocuslistener);
    	btCancle.setOnFocusChangeListener(tvfocuslistener);
    }
    
    @Override
	public void onClick(View v) {
		if(v.getId() == btCancle.getId()){
			dismiss();
		}else if(v.getId() == btConfirm.getId()){
			// The exit is reported with the current time before the start time is reset and the
			// activities are finished.
			HiTVMixApplication.mApp.reportAppExit(System.currentTimeMillis());
			HiTVMixApplication.mApp.setAppstartTime(0);
			HiTVMixApplication.mApp.finishAll();
			HiLog.d(TAG, "上报结束");
			dismiss();
	
		}
	}
    
    /**
     * Reads the view's own focus state instead of the argument; the cast holds because the
     * listener is only set on the two buttons.
     */
    View.OnFocusChangeListener tvfocuslistener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v != null){
				if(v.hasFocus()){
					((Button) v).setTextColor(v.getResources().getColor(R.color.dialog_tv_focus));
				}else{
					((Button) v).setTextColor(v.getResources().getColor(R.color.dialog_tv_unfocus));
				}
			}
		}
	};
}
