/*
 * Hosts a DetailOnView for one Moment inside the detail_page_fragment frame. newInstance packs the
 * moment, position and type into the arguments bundle, onCreate unpacks them, and onCreateView
 * builds the view with the context given to the constructor. The view exists only between
 * onCreateView and onDestroyView, so refreshPraiseNum does nothing outside that span.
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
import com.zalmevik.hitv.mix.view.DetailOnView;
import com.zalmevik.jxj.tv.R;

@SuppressLint("ValidFragment")
public class DetailOnFragment extends Fragment {
	private static final String TAG = "DetailOnFragment";
	private Moment mMoment;
	private Context mContext;
	private DetailOnView mDetailOnView;
	private FrameLayout mRoot;
	private int position;
	private int type=-1;
	public DetailOnFragment(Context context){
		this.mContext = context;
	}
	
	@SuppressLint("ValidFragment")
	public static DetailOnFragment newInstance(Context context, Moment mMoment, int position, int mtype) {
		

		DetailOnFragment newFragment = new DetailOnFragment(context);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Moment", mMoment);
		bundle.putInt("position", position);
		bundle.putInt("type", mtype);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the bundle set by newInstance; with no arguments this line throws a
		// NullPointerException.
		Bundle mbundle = this.getArguments();
		mMoment = (Moment) mbundle.getSerializable("Moment");
		position=mbundle.getInt("position");
		this.type = mbundle.getInt("type");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = (FrameLayout) inflater.inflate(R.layout.detail_page_fragment, null);
		mDetailOnView = new DetailOnView(mContext, mMoment, position, type);
		mRoot.addView(mDetailOnView);
		return mRoot;
	}
	
	public void refreshPraiseNum(int numPraise){
		if(mDetailOnView!=null){
			mDetailOnView.refreshNum(numPraise);
		}
	}

	@Override
	public void onDestroyView() {
		// Recycles the view and drops the reference before the superclass tears the view down, so
		// a later refreshPraiseNum skips it.
		if (mDetailOnView != null) {
			mDetailOnView.recycle();
			mDetailOnView = null;
		}
		super.onDestroyView();
	}
}
