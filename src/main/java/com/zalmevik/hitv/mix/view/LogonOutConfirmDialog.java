/*
 * Asks the user to confirm leaving the family account. Confirm starts logonOutTask and dismisses
 * the dialog at once; the task shows a progress dialog, calls the account service's logout off the
 * main thread, then posts a result message. The handler treats success and failure alike. It
 * clears per-user update times and the "mixfile" preferences, stops MixDataManager and broadcasts
 * a logout intent. It then resets the moment and album caches, finishes all activities, clears the
 * user info and starts StartPagerActivity. Cancel takes initial focus and only dismisses.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.guide.StartPagerActivity;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;
import com.zalmevik.hitv.mix.provider.MixDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

import java.util.concurrent.Executors;

public class LogonOutConfirmDialog extends Dialog implements View.OnClickListener{
	
	private static final String TAG = "LogonOutConfirmDialog";
	/**
	 * Both codes reach the same cleanup; a failure differs only in what onPostExecute logs.
	 */
	private static final int LOGON_OUT_SUCCESS = 0;
	private static final int LOGON_OUT_FAILED = 1;
	private TextView isExit;
	private Button btCancle;
	private Button btConfirm;
    private Context mContext;
    private CommonProgressDialog waitdialog;
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case LOGON_OUT_SUCCESS:
				case LOGON_OUT_FAILED:
					// Per-user keys are built from the current user id, so this must run before
					// setUserIdToDefault below.
					SharedPreferences msp = mContext.getSharedPreferences(MixConstants.MIX_UPDATE_TIME,0);
		               if(msp!=null){
		            	   long momentsnew = msp.getLong("MomentTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), 0);
		            	   long pTime = msp.getLong("PreviousTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), 0);
		            	   long lastmomentsnew = msp.getLong("LastMomentTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), 0);
		            	   long lastpTime = msp.getLong("LastPreviousTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), 0);
		            	   // Zeroes the "Last" copies only when the moment time is newer than a
		            	   // nonzero previous time and both match their copies. For example
		            	   // 500/300 with copies 500/300 resets both copies to 0, while a copy of
		            	   // 400 leaves them unchanged.
		            	   if(momentsnew > pTime && pTime > 0 && momentsnew == lastmomentsnew && pTime == lastpTime){
		            		   HiLog.d(TAG, "to reset some valuev to 0");
		            		   lastmomentsnew = 0l;
		            		   lastpTime = 0l;
		            		   
		            		   SharedPreferences.Editor editor = msp.edit();
		            		   editor.putLong("LastMomentTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), lastmomentsnew);
		            		   editor.putLong("LastPreviousTime"+HiTVMixApplication.mApp.mTokenUtils.getUserId(), lastpTime);
			            	   editor.commit();
		            	   }
		            	  
		               }
		               SharedPreferences sp = mContext.getSharedPreferences("mixfile", Context.MODE_PRIVATE);
		               if(sp!=null){
		            	   // Removes every key stored in "mixfile".
		            	   sp.edit().clear().commit();
		               }
		               mContext.stopService(new Intent("action.mix.datamanager").setClass(mContext, MixDataManager.class));
				       Intent intent = new Intent("com.zalmevik.hitv.hicloud.account.LOGOUT");
				       mContext.sendBroadcast(intent);
				       MommentDataManager.displayMap.clear();
				       // Called after the per-user keys above were written, so those writes used
				       // the departing user's id.
				       MommentDataManager.getInstance(mContext).setUserIdToDefault();
		       // Activities are finished before the start page is launched, so it opens on its
		       // own.
		       HiTVMixApplication.mApp.finishAll();
		       AlbumDataManager.clearCache();
		       HiTVMixApplication.mApp.setUserInfo(null);
			   Intent i = new Intent();
			   i.setClass(mContext, StartPagerActivity.class);
			   mContext.startActivity(i);
					break;
				default:
				    break;
			}
		}
    };
	public LogonOutConfirmDialog(Context context) {
		super(context);
		mContext = context;
		setContentView(R.layout.sso_tip_dialog);
		initView();
	}
	public LogonOutConfirmDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.sso_tip_dialog);
		initView();
    }
    
    private void initView() {
    	isExit = (TextView)findViewById(R.id.sso_tips);
    	isExit.setText(mContext.getResources().getString(R.string.leave_family));
    	btCancle = (Button)findViewById(R.id.bt_cancle);
    	btCancle.setOnClickListener(this);
    	btCancle.setText(mContext.getResources().getString(R.string.not_leave));
    	btCancle.requestFocus();
    	btConfirm = (Button)findViewById(R.id.bt_confirm);
    	btConfirm.setOnClickListener(this);
    	btConfirm.setText(mContext.getResources().getString(R.string.leave));
    	btCancle.setOnFocusChangeListener(tvfocuslistener);
    	btConfirm.setOnFocusChangeListener(tvfocuslistener);
    }
    
    @Override
	public void onClick(View v) {
		if(v.getId() == btCancle.getId()){
			dismiss();
		}else if(v.getId() == btConfirm.getId()){
			// Each confirm starts the task on a new cached pool. The dialog closes at once while
			// the task, which only needs mContext and the handler, keeps running.
			new logonOutTask().executeOnExecutor(Executors.newCachedThreadPool());
			dismiss();
	
		}
	}
    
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
	/**
	 * Runs logout in the background and hands the outcome to the handler; it is created and
	 * executed once per confirm.
	 */
	class logonOutTask extends AsyncTask<String, Void, ReplyInfo> {

		/**
		 * Sends the current token and the device id to the account service and returns its reply
		 * unchanged, which may be null.
		 */
		@Override
		protected ReplyInfo doInBackground(String... params) {
			HiLog.d(TAG, "doInBackground~~~");
			HiSDKInfo info = new HiSDKInfo();
			info.setDomainName(MixConstants.AAA_DOMAIN);
			HiCloudAccountService service = HiCloudServiceFactory.getHiCloudAccountService(info);
			ReplyInfo reply = service.logout(HiTVMixApplication.mApp.mTokenUtils.getBsToken(),DeviceConfig.getDeviceId(mContext));
			return reply;
		}

		/**
		 * A null reply or a reply code of 1 counts as failure. The error code is logged only when
		 * each level is present, and the progress dialog closes after the message is posted.
		 */
		@Override
		protected void onPostExecute(ReplyInfo response) {
			HiLog.d(TAG, "onPostExecute~~~");
			if (response == null || response.getReply()==1 ) {
				if(response!=null){
					if(response.getError()!=null){
						if(response.getError().getErrorCode()!=null){
							HiLog.d(TAG,"======================error code: "+response.getError().getErrorCode());
						}
					}
				}
				handler.sendEmptyMessage(LOGON_OUT_FAILED);
			} else {
				handler.sendEmptyMessage(LOGON_OUT_SUCCESS);
			}
			if(waitdialog!=null){
				waitdialog.dismiss();
			}
			super.onPostExecute(response);
		}

		/**
		 * Runs on the main thread before the background work. If the progress dialog fails to
		 * show, the failure is printed and logout still goes ahead.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			HiLog.d(TAG, "onPreExecute~~~");
			waitdialog = new CommonProgressDialog(mContext);
            try{
            	waitdialog.show();
            }catch(Exception e){
            	e.printStackTrace();
            }
		}
	}
}
