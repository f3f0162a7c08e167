/*
 * Shows a two-button prompt that reuses the sso_tip_dialog layout with its own text. The continue
 * button opens CommonActivity with Page 102 and the issetting flag, then finishes the host
 * activity. The cancel button also finishes the host, and first opens AlbumHomePager unless
 * issetting is true. Both buttons share one focus listener that swaps their text color, and one
 * click listener that tells them apart by view id.
 */
package com.zalmevik.hitv.mix.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.CommonActivity;
import com.zalmevik.hitv.mix.utils.TipsToast;
import com.zalmevik.jxj.tv.R;

public class ContinueInviteFragment extends Fragment{

	private static final String TAG = "ContinueInviteFragment";
	
	private Context mContext;
	private TipsToast tips;
	private TextView continueTips;
	private Button btcontinue; 
	private Button btcancel;
	/**
	 * Set only by the one-argument constructor. It is forwarded to the next page and decides
	 * whether cancel returns to AlbumHomePager.
	 */
	private boolean issetting=false;
	public ContinueInviteFragment(boolean isseting){
		this.issetting=isseting;
	}

	/**
	 * Used by the system when it re-creates the fragment; the fields then keep their defaults.
	 */
	public ContinueInviteFragment(){
	}
	/**
	 * Reads v.hasFocus() rather than the hasFocus argument, and casts v to Button, so it must only
	 * be attached to buttons.
	 */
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
		View mView = inflater.inflate(R.layout.sso_tip_dialog, container, false);
		
		continueTips=(TextView)mView.findViewById(R.id.sso_tips);
		String s = ((String)mContext.getResources().getString(R.string.continue_invite));
		continueTips.setText(s);
		
		// The continue button is bound to the view with id bt_cancle and the cancel button to
		// bt_confirm, and each gets the label set just below.
		btcontinue =(Button)mView.findViewById(R.id.bt_cancle);
		btcontinue.setOnClickListener(listener);
		btcontinue.setText(mContext.getResources().getString(R.string.continue_invite_button_tv));
		btcancel =(Button) mView.findViewById(R.id.bt_confirm);
		btcancel.setOnClickListener(listener);
		btcancel.setText(mContext.getResources().getString(R.string.cancel));
		
		btcancel.setOnFocusChangeListener(tvfocuslistener);
		btcontinue.setOnFocusChangeListener(tvfocuslistener);
		return mView;
	}
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()== btcontinue.getId()){
				try{
					Intent i = new Intent();
					i.putExtra("Page",102);
					i.putExtra("issetting", issetting);
					i.setClass(mContext, CommonActivity.class);
					mContext.startActivity(i);
					dismiss();
				}catch (Exception e){
					if(e!=null && e.getMessage()!=null){
						HiLog.d(TAG, "exception: "+e.getMessage());
					}else{
						HiLog.d(TAG, "exception: to start invitefragment;");
					}
				}
			}else if(v.getId()== btcancel.getId()){
				if(!issetting){
					Intent i = new Intent();
					i.setClass(mContext, AlbumHomePager.class);
					mContext.startActivity(i);
				}
				dismiss();
			}
		}
		
	};
	
	/**
	 * Closing means finishing the host activity, skipped when the fragment is detached or the host
	 * is already finishing.
	 */
	protected void dismiss() {
		if(getActivity()!=null){
			if(!getActivity().isFinishing()){
				getActivity().finish();	
			}
		}
	}

}
