/*
 * An Activity that asks whether to install a downloaded update package. launch passes an action
 * code and a serializable download job. Pressing OK with action 1 builds the package path from the
 * configured file directory plus the job's file name and hands it to the installer, reporting the
 * outcome. Cancel or back reports the cancellation and, when the shared job's update flag is 2,
 * also shuts the app down through the internal API. The shared counter UpgApplication.resumeCount,
 * reset on creation, new intent and destroy, decides in onResume when to close.
 */
package tv.quaritix.android.appupdate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.quaritix.android.appupdate.R;
import tv.quaritix.android.appupdate.ReportLog;
import tv.quaritix.android.appupdate.ReportLogUtil;
import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.api.AppUpdateInternalApi;
import tv.quaritix.android.appupdate.api.impl.AppUpdateInternalApiImpl;
import tv.quaritix.android.appupdate.download.DownloadJob;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

/**
 * 是否要安装的Activity
 */
public class IfInstallDialog extends Activity  {
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_DOWNLOADJOB = "downloadJob";

	private static final String tag = "AppUpdate- IfInstallDialog";
	
	private Button btn_Confirm;
	
	private Button btn_Cannel;
	
	private AppUpdateInternalApi mUpdateApi;
	private TextView desc;
	public ReportLog reportlog;

	/**
	 * The report service may be null, and each report call checks for that.
	 */
	public IfInstallDialog() {
		reportlog = ReportLogUtil.getInstance().getLogService();
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.appupg_def_dialog);
		Log.i(tag, "=========================>TipDialog onCreate!");
		final Intent intent = getIntent();
		// The job must be present, because its file name is logged right away and a launch without
		// it fails there.
		final DownloadJob downloadJob =  (DownloadJob) intent.getSerializableExtra(EXTRA_DOWNLOADJOB);
		
		Drawable dialogBg = UpgApplication.getInstance().getDialogBg();
		if(dialogBg != null){
			LinearLayout layout = (LinearLayout) findViewById(R.id.upg_dialog_bg);
			layout.setBackgroundDrawable(dialogBg);
		}
		
		// A missing action gives -1, and OK then does nothing.
		final int action = intent.getIntExtra(EXTRA_ACTION, -1);
		
	    Log.i(tag, "action="+action);
	    Log.i(tag, "getFileName="+downloadJob.getFileName());

		desc = (TextView) findViewById(R.id.errordesc);

		// Kept for finishApp, which uses it to end the app.
		mUpdateApi = new AppUpdateInternalApiImpl(this);
		 
		//OK
		btn_Confirm = (Button) findViewById(R.id.exit_ts);
		btn_Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(tag, "OK!");
				switch (action) {
					case 1:
						Log.i(tag, "INSTALL!");
						//安装
						try {
		                	// Reads the job from getIntent rather than the captured downloadJob,
		                	// so after onNewIntent replaces the intent, OK installs the newer job.
		                	// No separator is added to the path, so "dir/" and "app.apk" give
		                	// "dir/app.apk".
		                	String apkPath = UpgApplication.getInstance().getFilePathInfo().getFilePath()+((DownloadJob) getIntent().getSerializableExtra(EXTRA_DOWNLOADJOB)).getFileName();
		                	Log.i(tag,"apkPath="+apkPath);
			                AppUpdateUtil.installApk(IfInstallDialog.this,apkPath);
			                
						} catch (Exception e) {
			            	Log.i(tag,e.toString());
			            	if(reportlog!=null){
			    				reportlog.report(15,UpgApplication.getInstance().getOperationType(), 0,null, e.getMessage()); 
			    			}
					    }
					   
						if(reportlog!=null){
		    				reportlog.report(15,UpgApplication.getInstance().getOperationType(),1, null, null);
		    			}
						
					break;
					
					default:
				}
			}
		
		});
				
		//取消
		btn_Cannel = (Button) findViewById(R.id.continue_ts);
		btn_Cannel.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				Log.i(tag, "CANCEL!");
				Log.i(tag,"TempUpg.downloadJob="+UpgApplication.downloadJob);
				if (reportlog != null) {
					reportlog.report(15, UpgApplication
							.getInstance().getOperationType(), 0, null,
							"取消安装");
				}
				// Cancel uses the shared UpgApplication.downloadJob, not this screen's intent
				// extra, to decide; with no shared job it just closes this screen.
				if(UpgApplication.downloadJob!=null){
					Log.i(tag,"TempUpg.downloadJob.getAppUpgradeReply()="+UpgApplication.downloadJob.getAppUpgradeReply());
					Log.i(tag,"TempUpg.downloadJob.getAppUpgradeReply().getUpdateFlag()="+UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag());
					// 2 为强制更新，取消时退出应用
					if(2==UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag()){
						finishApp();
					}else{
						finish();
					}
				}else{
					finish(); 
				}
				
			}

		});
		// Focus starts on OK. Resetting the counter makes the onResume that follows creation count
		// as the first.
		btn_Confirm.requestFocus(); 
		UpgApplication.resumeCount=0;
	    	
	}
	
	public static void launch(Context context, int action, DownloadJob downloadJob) {
		Intent intent = new Intent(context, IfInstallDialog.class);
		// With SINGLE_TOP, a launch while this screen is on top goes to onNewIntent instead of
		// creating a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_ACTION, action);
		intent.putExtra(EXTRA_DOWNLOADJOB, downloadJob);
		context.startActivity(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Launched again on top: OK installs the new job, and the resume that follows counts as the first.
		setIntent(intent);
		UpgApplication.resumeCount=0;
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    Log.i(tag,"requestCode="+requestCode);
	    Log.i(tag,"resultCode="+resultCode); 
	   
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "TipDialog==============>onResume");
 
 
		// Counts resumes since onCreate or onNewIntent; any resume after the first, such as returning from the
		// installer, closes this screen, or the app when the update is forced.
		UpgApplication.resumeCount++;  
		
		Log.i(tag, "TempUpg.resumeCount="+UpgApplication
				.resumeCount);
		 
		// Only the shared job selects between ending the app and closing this screen; without it,
		// later resumes leave the screen open.
		if (UpgApplication.downloadJob != null) { 
			if(2==UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag() && UpgApplication.resumeCount!=1){
			  		finishApp();
			}else if(UpgApplication.resumeCount!=1) {
				finish();
			}
				 
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared counter so that a later instance starts from zero.
		UpgApplication.resumeCount =0;
	}

	private void forbinHomeKey(){
		 //禁用Home键
	    WindowManager mWindowManager = getWindowManager();
        WindowManager.LayoutParams mLockViewLayoutParams = new WindowManager.LayoutParams();
        //全屏显示
        mLockViewLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mLockViewLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        mLockViewLayoutParams.type = 2010;
        mLockViewLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        View mLockView = View.inflate(this, R.layout.appupg_def_dialog, null);			         
        //将View显示在WindowManager上，需要相应权限
        mWindowManager.addView(mLockView, mLockViewLayoutParams);

	}
	
	/**
	 * Closes this Activity first, then asks the internal API to end the app.
	 */
	private void finishApp(){
		IfInstallDialog.this.finish();
		mUpdateApi.finishApp();
	}
	
	/**
	 * A back press runs the cancel path, which reports and may end the app, before default
	 * handling.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event)   
    { 
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			btn_Cannel.performClick(); 
		}
        return super.dispatchKeyEvent(event);  
    }  
}
