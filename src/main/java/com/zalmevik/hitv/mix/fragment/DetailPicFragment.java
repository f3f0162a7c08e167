/*
 * Hosts a DetailPicView for either a single picture URL or a whole Moment inside the
 * detail_page_fragment frame. newInstance stores the PictureUrl, moment, position and type as
 * arguments, onCreate reads them back, and onCreateView picks the view's source.
 * refreshDetailPicView forwards a style value to the view only while the view exists, and
 * onDestroyView recycles it.
 */
package com.zalmevik.hitv.mix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmevik.hitv.mix.bean.database.Moment;
import com.zalmevik.hitv.mix.bean.database.PictureUrl;
import com.zalmevik.hitv.mix.view.DetailPicView;
import com.zalmevik.jxj.tv.R;

@SuppressLint("ValidFragment")
public class DetailPicFragment extends Fragment{
	private DetailPicView mDetailPicView;
	private FrameLayout mRoot;
	private Context mContext;
	private PictureUrl Url;
	private int position;
	private Moment mMoment;
	private static final String TAG = "DetailPicFragment";
	private int type;
	
	@SuppressLint("ValidFragment")
	public static DetailPicFragment newInstance(Context context, PictureUrl Url, Moment mMoment, int Position, int type) {
		
		DetailPicFragment newFragment = new DetailPicFragment(context);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Url", Url);
		bundle.putSerializable("Moment", mMoment);
		bundle.putInt("position", Position);
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	public DetailPicFragment(Context context){
		this.mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Expects the bundle set by newInstance; a null arguments bundle throws here.
		Bundle mbundle = this.getArguments();
		position=mbundle.getInt("position");
		Url=(PictureUrl) mbundle.getSerializable("Url");
		type = mbundle.getInt("type");
		mMoment = (Moment)mbundle.getSerializable("Moment");
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRoot = (FrameLayout) inflater.inflate(R.layout.detail_page_fragment, null);
		// A non-null Url wins, and the view gets its URL string and no moment. Otherwise the view
		// gets only the moment, which may itself be null.
		if(Url!=null){
			mDetailPicView = new DetailPicView(mContext, Url.getUrl(), null, type);
		}else{
			mDetailPicView = new DetailPicView(mContext, null, mMoment, type);
		}
		// Made focusable so the picture view can take focus inside the frame.
		mDetailPicView.setFocusable(true);
		mRoot.addView(mDetailPicView);
		return mRoot;
	}
	
	public void refreshDetailPicView(int style){
		if(mDetailPicView!=null){
			mDetailPicView.refreshBitmap(style);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Recycling before super.onDestroyView and nulling the field keeps refreshDetailPicView
		// from reaching a released view.
		if (mDetailPicView != null) {
			mDetailPicView.recycle();
			mDetailPicView = null;
		}
		super.onDestroyView();
	}


}
