/*
 * Shows a single sign-on notice with the stored login name and offers two ways on: confirm, which
 * opens the phone-number keyboard dialog with its flag false, or switch account, which logs the
 * current token out first. The logout path runs through the handler. A click shows a wait dialog
 * and posts SSO_LOGON_OUT, the handler starts logonOutTask on a thread pool, and the task's result
 * comes back as a success or failure message. Success broadcasts a logout intent and opens the
 * keyboard dialog with its flag true; failure only shows an error toast. Each hand-off to the
 * keyboard dialog also dismisses this dialog.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.zalmevik.hitv.mix.bean.UserInfo;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.jxj.tv.R;

import java.util.concurrent.Executors;

/**
 * @category 单点登录时使用的对话框
 */
public class SSOTipsDialog extends Dialog implements android.view.View.OnClickListener {
    
    private final static String TAG = "SSOTipsDialog";
    private Context mContext = null;
    private TextView ssoTips;
    private Button btOtherAccount, btConfirm;
    private KeyBoardDialog mKeyBoardDialog;
    private static final int SSO_LOGON_OUT = 4;
    private static final int SSO_LOGON_OUT_SUCCESS = 5;
    private static final int SSO_LOGON_OUT_FAILED = 6;
    /**
     * Read once when the dialog is built, so the name shown is whatever the application held at
     * construction, not at display time.
     */
    private UserInfo userInfo = HiTVMixApplication.mApp.getUserInfo();
    private MixProgressDialog mMixProgressDialog;
    private CommonProgressDialog waitdialog;
    private TipsToast tips;
    
    /**
     * This constructor leaves mMixProgressDialog null, and that null is passed on to every
     * KeyBoardDialog this dialog creates.
     */
    public SSOTipsDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.sso_tip_dialog);
        initView();
    }
    
    public SSOTipsDialog(Context context, int theme, MixProgressDialog mixProgressDialog) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.sso_tip_dialog);
        mMixProgressDialog = mixProgressDialog;
        initView();
    }
    
    public KeyBoardDialog getmKeyBoardDialog() {
        return mKeyBoardDialog;
    }
    
    public void setmKeyBoardDialog(KeyBoardDialog mKeyBoardDialog) {
        this.mKeyBoardDialog = mKeyBoardDialog;
    }
    
    /**
     * Used only after a successful logout, and passes true where the confirm button passes false.
     * The dialog is dismissed after the keyboard is shown so the keyboard replaces it on screen.
     */
    protected void startNumKeyBoard() {
    	mKeyBoardDialog = new KeyBoardDialog(mContext, R.style.numdialog,
                true,mMixProgressDialog);
        mKeyBoardDialog.setDialogTitle(R.string.input_phone_number);
        mKeyBoardDialog.show();
        dismiss();
    }
    
    private void initView() {
        ssoTips = (TextView) findViewById(R.id.sso_tips);
        String s = mContext.getResources().getString(R.string.sso_tips);
        // A null name is formatted as an empty string, so the tip never reads "null".
        if (userInfo.getLoginName() != null) {
            
            ssoTips.setText(String.format(s, userInfo.getLoginName()));
        } else {
            ssoTips.setText(String.format(s, ""));
        }
        
        btOtherAccount = (Button) findViewById(R.id.bt_cancle);
        btOtherAccount.setOnClickListener(this);
        btOtherAccount.setText(mContext.getResources().getString(
                R.string.use_other_account));
        btOtherAccount.setOnFocusChangeListener(tvfocuslistener);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        btConfirm.setText(mContext.getResources()
                .getString(R.string.confirm));
        // Confirm takes initial focus, so pressing OK on the remote keeps the current account by
        // default.
        btConfirm.requestFocus();
        btConfirm.setOnFocusChangeListener(tvfocuslistener);
        // Created once and reused by both the click and the two result branches of the handler.
        waitdialog = new CommonProgressDialog(mContext);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == btOtherAccount.getId()) {
            // A failure to show the wait dialog is only printed, and the logout message is still
            // sent.
            try {
                waitdialog.show();
                HiLog.d(TAG, "wait dialog is show~~~~");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The logout is started through the handler instead of directly, so the task is always
            // launched from the handler's thread.
            handler.sendEmptyMessage(SSO_LOGON_OUT);
        } else if (v.getId() == btConfirm.getId()) {
        	mKeyBoardDialog = new KeyBoardDialog(mContext, R.style.numdialog,
    				false,mMixProgressDialog);
    		mKeyBoardDialog.setDialogTitle(R.string.input_phone_number);
    		mKeyBoardDialog.show();
    		dismiss();
        }
    }
    
    /**
     * Swaps button text between the focus and unfocus colours; both buttons share this one
     * listener.
     */
    View.OnFocusChangeListener tvfocuslistener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null) {
                if (v.hasFocus()) {
                    ((Button) v).setTextColor(mContext.getResources()
                            .getColor(R.color.dialog_tv_focus));
                } else {
                    ((Button) v).setTextColor(mContext.getResources()
                            .getColor(R.color.dialog_tv_unfocus));
                }
            }
        }
    };
    
    /***
     * @category 登出操作
     */
    class logonOutTask extends AsyncTask<String, Void, ReplyInfo> {
        
        @Override
        protected ReplyInfo doInBackground(String... params) {
            // Runs off the main thread. It logs out the token held by the application's TokenUtils
            // for this device id, against the account service of the configured AAA domain.
            HiSDKInfo sdkInfo = new HiSDKInfo();
            sdkInfo.setDomainName(MixConstants.AAA_DOMAIN);
            TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
            HiCloudAccountService mAccountService = HiCloudServiceFactory
                    .getHiCloudAccountService(sdkInfo);
            ReplyInfo info = mAccountService.logout(tu.getBsToken(),
                    DeviceConfig.getDeviceId(mContext));
            return info;
        }
        
        @Override
        protected void onPostExecute(ReplyInfo result) {
            // A null reply counts as failure. Any reply code other than 1 sends the success
            // message, and code 1 sends the failure message; for example, reply 0 leads to the
            // logout broadcast and the keyboard dialog.
            if (result != null) {
                if (result.getReply() != 1 || result == null) {
                    handler.sendEmptyMessage(SSO_LOGON_OUT_SUCCESS);
                } else {
                    handler.sendEmptyMessage(SSO_LOGON_OUT_FAILED);
                }
                
            } else {
                handler.sendEmptyMessage(SSO_LOGON_OUT_FAILED);
            }
            
            super.onPostExecute(result);
        }
        
        @Override
        protected void onPreExecute() {
            HiLog.d(TAG, "logon  out");
            super.onPreExecute();
        }
        
    }
    
    /**
     * A no-argument Handler binds to the looper of the thread that builds the dialog, so task
     * results and UI changes run there.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SSO_LOGON_OUT:
                // Each switch-account click builds a new task and a new cached thread pool.
                logonOutTask myTask = new logonOutTask();
                // 改为异步线程
                myTask.executeOnExecutor(Executors.newCachedThreadPool(), "");
                break;
            case SSO_LOGON_OUT_SUCCESS:
                // Dismiss errors are logged and swallowed so the broadcast and keyboard still
                // follow.
                if (waitdialog != null) {
                    try {
                        
                        waitdialog.dismiss();
                    } catch (Exception e) {
                        HiLog.e(TAG, "waitDialog exception");
                        
                    }
                    
                }
                // Other components listening for this action learn of the logout before the
                // keyboard dialog opens.
                Intent logoutIntent = new Intent(
                        "com.zalmevik.hitv.hicloud.account.LOGOUT");
                mContext.sendBroadcast(logoutIntent);
                // 弹出登陆手机号输入框
                startNumKeyBoard();
                break;
            case SSO_LOGON_OUT_FAILED:
                if (waitdialog != null) {
                    try {
                        
                        waitdialog.dismiss();
                    } catch (Exception e) {
                        HiLog.e(TAG, "waitDialog exception");
                        
                    }
                    
                }
                // The toast helper is created on the first failure and reused for later ones.
                if (tips == null) {
                    tips = new TipsToast(mContext);
                }
                tips.showToast(R.string.manager_apply_error);
                break;
            
            default:
                break;
            }
        }
        
    };
    
}
