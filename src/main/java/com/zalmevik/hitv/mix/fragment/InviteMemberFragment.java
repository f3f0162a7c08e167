/*
 * Collects a phone number, sends an invite for it through the SNS service, and routes the outcome
 * to the next screen. Button clicks post messages to a Handler, and INVITE_MEMBER starts an
 * InviteMemberTask. That task builds the request from TokenUtils in the background, and its
 * onPostExecute posts success or failure back to the same Handler. Success opens CommonActivity on
 * Page 103 and finishes the host, failure shows a toast chosen by error code and finishes the
 * host, and skip opens AlbumHomePager. The isSetting flag swaps which button submits and which one
 * leaves.
 */
package com.zalmevik.hitv.mix.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.CommonActivity;
import com.zalmevik.hitv.mix.bean.ErrorInfo;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.hitv.mix.utils.TokenUtils;
import com.zalmevik.jxj.tv.R;

import java.lang.reflect.Type;
import java.util.concurrent.Executors;

public class InviteMemberFragment extends Fragment{
	private static final String TAG = "InviteMemberFragment";
	
	private Context mContext;
	private TipsToast tips;
	private TextView title;
	private EditText numInvite;
	private Button btCancel; 
	private Button btConfirm;
	/**
	 * Holds digits only. It is set from the input with dashes removed just before INVITE_MEMBER is
	 * posted, and the background task reads it.
	 */
	private String memberMobileNum;
	private boolean isSetting;
	
	private final static int INVITE_SKIP=1000;
	private final static int INVITE_MEMBER=1001;
	private final static int INVITE_MEMBER_SUCCESS=1002;
	private final static int INVITE_MEMBER_FAILED=1003;

	public InviteMemberFragment(boolean issetting){
		this.isSetting=issetting;
	}

	/**
	 * Used by the system when it re-creates the fragment; the fields then keep their defaults.
	 */
	public InviteMemberFragment(){
	}
	
	/**
	 * Returns the raw JSON reply. It returns null when TokenUtils or the own mobile number is
	 * missing, or when getUserId, getBsToken or getMixToken returns null, and onPostExecute treats
	 * null as a failure with code "1".
	 */
	class InviteMemberTask extends AsyncTask<String, Void, String>{
			
		@Override
		protected String doInBackground(String... params) {
			String jsonResult = null;
			HiMixSDKInfo info = new HiMixSDKInfo();
			info.setDomainName(MixConstants.API_DOMAIN);
			info.setVersion(MixConstants.VERSION);
			HiMixSnsService service = HiMixServiceFactory.getMixSnsService(info);
			TokenUtils tu = HiTVMixApplication.mApp.mTokenUtils;
			if(tu!=null){
				String mynum = tu.getMobileNum();
				if(mynum!=null){
					HiLog.d(TAG, "mobileNum:"+mynum);
					HiLog.d(TAG, "membermobileNum:"+memberMobileNum);
					String s1 = InviteMemberFragment.this.mContext.getResources().getString(R.string.invite_msg);
					String msg = String.format(s1, mynum ,"http://portal.example/app/download");
					HiLog.d(TAG, "msg: "+msg);
					// The invite is logged before any token check, so it is logged even when no
					// request follows. The second argument is 2 in settings mode and 1 otherwise.
					if(isSetting){
						HiTVMixApplication.mApp.reportInviteLog(System.currentTimeMillis(), 2, memberMobileNum);
					}else{
						HiTVMixApplication.mApp.reportInviteLog(System.currentTimeMillis(), 1, memberMobileNum);
					}
					
					if(tu.getUserId()!=null && tu.getBsToken()!=null && tu.getMixToken()!=null){
						HiLog.d(TAG, "userInfo.getUserId:"+tu.getUserId());
						jsonResult = service.inviteNewMember(tu.getUserId(),
							memberMobileNum,msg,tu.getMixToken(),tu.getBsToken());
					}
				} 
			}
			return jsonResult;
		}
		
		@Override
		protected void onPostExecute(String json) {
			Response<ErrorInfo> response = null;
			// There are three outcomes. An empty, unparsable or data-less reply fails with code
			// "1", a reply whose data carries an error code fails with that code, and anything
			// else counts as success. Gson runtime errors are caught so that a malformed reply
			// lands in the first case.
			if(json!=null && !json.isEmpty()){
				HiLog.d(TAG, "json: "+json);
				Gson gson = new Gson();
				Type tp = new TypeToken<Response<ErrorInfo>>() {
				}.getType();
				try{
					response = gson.fromJson(json, tp);
				}catch (RuntimeException e){
					HiLog.d(TAG, "parse exception: "+e.getMessage());
					response = null;
				}
				if(response==null || response.getData()==null){
					Message msg = new Message();
					msg.what = INVITE_MEMBER_FAILED;
					msg.obj = "1";
					handler.sendMessage(msg);
				}else if(response.getData().getErrorCode()!=null){
					HiLog.d(TAG, "error code: "+response.getData().getErrorCode());
					HiLog.d(TAG, "error name: "+response.getData().getErrorDesc());
					Message msg = new Message();
					msg.what = INVITE_MEMBER_FAILED;
					msg.obj = response.getData().getErrorCode();
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(INVITE_MEMBER_SUCCESS);
				}
			}else{
				HiLog.d(TAG, "error json is null");
				Message msg = new Message();
				msg.what = INVITE_MEMBER_FAILED;
				msg.obj = "1";
				handler.sendMessage(msg);
			}
			
			super.onPostExecute(json);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	/**
	 * Created on the thread that constructs the fragment, so click messages and task results are
	 * handled there, one at a time.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVITE_SKIP:
				startHomePager();
				break;
			case INVITE_MEMBER:
				inviteMember();
				break;
			case INVITE_MEMBER_SUCCESS:
				// Starting the next activity throws if the fragment is no longer attached, and
				// that is only logged.
				try{
					showContinueDialog();
				}catch (Exception e){
					if(e!=null && e.getMessage()!=null){
						HiLog.d(TAG, "exception: "+e.getMessage());
					}else{
						HiLog.d(TAG, "exception: showContinueDialog();");
					}
				}
				break;
			case INVITE_MEMBER_FAILED:
				if(msg.obj!=null){
					showFailedToast((String)msg.obj);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	protected void startHomePager() {
		Intent i = new Intent();
		i.setClass(mContext, AlbumHomePager.class);
		mContext.startActivity(i);
	}

	protected void showContinueDialog() {
		Intent i = new Intent();
		i.putExtra("Page",103);
		i.putExtra("issetting", isSetting);
		i.setClass(mContext, CommonActivity.class);
		startActivity(i);
		dismiss();
	}

	/**
	 * Maps the error code through MixConstants.errorTips and falls back to invite_failed_reinvite
	 * for codes it lacks. It acts only when no toast is showing, and then it also finishes the
	 * host, so a second failure while a toast is up is ignored. mContext must be a CommonActivity,
	 * or the cast throws.
	 */
	protected void showFailedToast(String errorcode){

		Integer res = MixConstants.errorTips.get(errorcode);
		if(tips==null || !tips.isShowing()){
			if (tips == null) {
				if(((CommonActivity)mContext).isFinishing()){
					return;
				}
				tips = new TipsToast(mContext);
			}
			if(res!=null){
				tips.showToast(res.intValue());
			}else{
				tips.showToast(R.string.invite_failed_reinvite);
			}
			dismiss();
		}
	
	}

	protected void inviteMember(){
		InviteMemberTask task = new InviteMemberTask();
		// Each invite runs on a newly created cached thread pool.
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
	View.OnFocusChangeListener tvfocuslistener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v!=null){
				if(v.hasFocus()){
					((Button)v).setTextColor(v.getResources().getColor(R.color.dialog_tv_focus));	
				}else{
					((Button)v).setTextColor(v.getResources().getColor(R.color.dialog_tv_unfocus));
				}
			}
		}	
		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View mView = inflater.inflate(R.layout.phone_num_invite_dialog, container, false);	
		title = (TextView)mView.findViewById(R.id.title_phone_num_invite);
		title.setText(R.string.num_invite_dialog_title);
		numInvite=(EditText)mView.findViewById(R.id.num_input_invite);
		// Characters 3 to 5 of the device id choose the keyboard: "fff" gives number input and
		// anything else gives phone input. The id must have at least six characters, or substring
		// throws.
		if(DeviceConfig.getDeviceId(mContext).substring(3,6).equals("fff")){
			numInvite.setInputType(InputType.TYPE_CLASS_NUMBER);		
		}else{
			numInvite.setInputType(InputType.TYPE_CLASS_PHONE);	
		}

		// Inserts and removes dashes so that a full entry reads like 333-8888-1234, which is 13
		// characters for 11 digits, and the click listener's length check depends on that.
		numInvite.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				/* 设置区号-****方式显示，如333-8888 */
				if(start==3&&s.length()==4){
					// Typing a fourth digit into 333 gives start 3 and length 4, so the text
					// becomes 333-8 with the cursor at the end. The setText call re-enters this
					// method with start 0, which matches no branch.
					numInvite.setText(s.subSequence(0,3) + "-"+ s.subSequence(3, s.length()));
					numInvite.setSelection(numInvite.getText().toString().length());
				}
				/* 删除-后的字符时，一并删除- */
				if(start == 4 && s.length() == 4){
					// Deleting the 8 from 333-8 leaves 333- with start 4 and length 4, so the text
					// is cut back to 333.
					numInvite.setText(s.subSequence(0,3));
					numInvite.setSelection(numInvite.getText().toString().length());
				}
				if(start==8&&s.length()==9){
					// Works like the first branch one group later: typing a ninth character into
					// 333-8888 gives 333-8888-1.
					numInvite.setText(s.subSequence(0,8) + "-"+ s.subSequence(8, s.length()));
					numInvite.setSelection(numInvite.getText().toString().length());
				}
				if(start == 9 && s.length() == 9){
					// Deleting back to 333-8888- drops the trailing dash, leaving 333-8888.
					numInvite.setText(s.subSequence(0,8));
					numInvite.setSelection(numInvite.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		btCancel =(Button)mView.findViewById(R.id.bt_cancle);
		btCancel.setOnClickListener(listener);	
		// In settings mode bt_cancle cancels and bt_confirm submits. Otherwise bt_cancle submits
		// the invite and bt_confirm skips.
		if(isSetting){
			btCancel.setText(mContext.getResources().getString(R.string.cancel));
		}else{
			btCancel.setText(mContext.getResources().getString(R.string.invite));	
		}
	
		btConfirm =(Button) mView.findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(listener);
		if(isSetting){
			btConfirm.setText(mContext.getResources().getString(R.string.confirm));
		}else{
			btConfirm.setText(mContext.getResources().getString(R.string.skip));	
		}
		btCancel.setOnFocusChangeListener(tvfocuslistener);
		btConfirm.setOnFocusChangeListener(tvfocuslistener);
		return mView;
	}
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()== btCancel.getId()){	
				if(isSetting){					
					dismiss();			
				}else{
					// Fewer than 13 characters is rejected with phone_num_error, so 333-8888-123
					// (12 characters) fails. Only the length is checked, not which characters were
					// typed.
					if((numInvite.getText().toString().length())<13){
						HiLog.d(TAG,"the phone number less 11");
						if(tips==null || !tips.isShowing()){
							if (tips == null) {
								if(((CommonActivity) mContext).isFinishing()){
									return;
								}
								tips = new TipsToast(mContext);
							}
							tips.showToast(R.string.phone_num_error);
						}		
					}else{
						memberMobileNum = numInvite.getText().toString();
						// Dashes are stripped, so 333-8888-1234 is sent as 33388881234.
						memberMobileNum=memberMobileNum.replace("-", "");
						InviteMemberFragment.this.handler.sendEmptyMessage(INVITE_MEMBER);
					}
				}	
			}else if(v.getId()== btConfirm.getId()){
				if(isSetting){
					// Runs the same validation as the invite branch above, reached from bt_confirm
					// in settings mode.
					if((numInvite.getText().toString().length())<13){
						HiLog.d(TAG,"the phone number less 11");
						if(tips==null || !tips.isShowing()){
							if (tips == null) {
								if(((CommonActivity) mContext).isFinishing()){
									return;
								}
								tips = new TipsToast(mContext);
							}
							tips.showToast(R.string.phone_num_error);
						}		
					}else{
						memberMobileNum = numInvite.getText().toString();
						memberMobileNum=memberMobileNum.replace("-", "");
						InviteMemberFragment.this.handler.sendEmptyMessage(INVITE_MEMBER);
					}
				}else{
					// The host is finished before INVITE_SKIP is handled, and startHomePager still
					// uses mContext afterwards.
					dismiss();
					InviteMemberFragment.this.handler.sendEmptyMessage(INVITE_SKIP);
				}	
			}	
		}
	};
	
	/**
	 * Finishes the host activity unless the fragment is detached or the host is already finishing.
	 */
	protected void dismiss() {
		if(getActivity()!=null){
			if(!getActivity().isFinishing()){
				getActivity().finish();	
			}
		}
	}
}
