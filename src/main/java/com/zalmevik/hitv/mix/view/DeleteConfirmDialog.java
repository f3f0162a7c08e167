/*
 * A confirmation dialog for removing a group member. On confirm, an AsyncTask shows a
 * CommonProgressDialog and calls the Mix SNS deleteGroupMember service with the user id and tokens
 * from the app's token utilities. On success it marks the member as not a member in the local
 * store and notifies the adapter. The parent dialog is dismissed as soon as the task starts, and
 * this dialog dismisses itself when the task ends, whether it succeeded or failed. Only the
 * four-argument constructor supplies the member, parent and adapter that the confirm path uses.
 */
package com.zalmevik.hitv.mix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.adapter.MemberItemAdapter;
import com.zalmevik.hitv.mix.bean.database.GroupMember;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.provider.GroupMemberDataManager;
import com.zalmevik.hitv.mix.utils.JsonUtil;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.jxj.tv.R;

import java.util.concurrent.Executors;

public class DeleteConfirmDialog extends Dialog{

	private TextView titleText;
	private TextView promptText;
	private Button confirmButton;
	private Button cancelButton;
	GroupMember mGroupMember;
	MemberItemAdapter mMemberAdapter;
	private Context mContext;
	/**
	 * The dialog that opened this one. It is closed as soon as deletion starts, before the result
	 * is known.
	 */
	private Dialog parrent;
	private GroupMemberDataManager manager;
	
	
	public DeleteConfirmDialog(Context context) {		
		super(context, R.style.numdialog);
		mContext = context;
	}
	public DeleteConfirmDialog(Context context, GroupMember m, Dialog parent, MemberItemAdapter adapter){
		this(context);
		mGroupMember = m;
		parrent = parent;
		mMemberAdapter = adapter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_confirm_dialog);		
		initView();
	}
	
	void initView(){		
		titleText = (TextView) findViewById(R.id.dialog_prompt);
		titleText.setText(R.string.tips);
		promptText = (TextView) findViewById(R.id.edit_input_content);
		String s = mContext.getResources().getString(R.string.tip_delete);
		// Without a member, the prompt keeps the layout's default text.
		if(mGroupMember != null){
			promptText.setText(String.format(s,MixUtils.getNoteName(mGroupMember)));
		}
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		cancelButton = (Button) findViewById(R.id.bt_cancle);	
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a new cached thread pool to run this task.
				new AsyncTask<String, Void, Boolean>(){	
					CommonProgressDialog mCommonProgressDialog;
					// arg0[0] is the member's user id. A response that JsonUtil accepts counts as
					// success. On failure with a bad bs-token error code, a token refresh is
					// triggered, but the deletion is still reported as failed and is not retried.
					protected Boolean doInBackground(String... arg0) {
						HiMixSDKInfo mixSdk = new HiMixSDKInfo();
						mixSdk.setDomainName(MixConstants.API_DOMAIN);
						mixSdk.setVersion(MixConstants.VERSION);	
				        String ab = HiMixServiceFactory.getMixSnsService(mixSdk).deleteGroupMember(HiTVMixApplication.mApp.mTokenUtils.getUserId(), arg0[0],
									HiTVMixApplication.mApp.mTokenUtils.getMixToken(),
									HiTVMixApplication.mApp.mTokenUtils.getBsToken());
						boolean result = JsonUtil.isReponseValid(ab);
						if(result){
							return true;
						}else{
							if(JsonUtil.getErrorCode(ab) != null){
								String errorcode = JsonUtil.getErrorCode(ab);
								if(MixUtils.isBadBsTokenError(errorcode)){
									MixUtils.refreshTokenByRefrshToken();
								}
							}
							return false;
						}						
					}
					@Override
					protected void onPreExecute() {
						// Created on the main thread before the request starts, so it stays
						// visible while the request runs.
						mCommonProgressDialog = new CommonProgressDialog(mContext);
						mCommonProgressDialog.show();
						super.onPreExecute();
					}
					@Override
					protected void onPostExecute(Boolean result) {
						// A failed dismiss is only printed, so the adapter and database updates
						// below still run.
						try{
							mCommonProgressDialog.dismiss();
							}catch(Exception e){
								e.printStackTrace();
							}
						if(result){
							mMemberAdapter.notifyDataSetChanged();	
							// 刷新DB 将删除成员的IS_MEMBER字段置为false
						    mGroupMember.setIsMember(false);
						    GroupMemberDataManager.getInstance(mContext).updateIsMember(mGroupMember);
						}
						DeleteConfirmDialog.this.dismiss();
						
					}
				}.executeOnExecutor(Executors.newCachedThreadPool(),mGroupMember.getUserId());									
				parrent.dismiss();
				
			}
		});		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				DeleteConfirmDialog.this.dismiss();
			}
		});
		cancelButton.setOnFocusChangeListener(tvfocuslistener);
		confirmButton.setOnFocusChangeListener(tvfocuslistener);
			
	}
	/**
	 * Shared by both buttons: it sets the focus or unfocus text colour from v.hasFocus() rather
	 * than from the hasFocus argument.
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
