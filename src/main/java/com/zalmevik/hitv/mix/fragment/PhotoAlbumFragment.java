/*
 * Shows a grid of photo albums for one category and keeps the host AlbumHomePager's poster matched
 * to the selected album. Albums are read from AlbumDataManager into one shared list when the
 * fragment is created, and again whenever the time-album or member content changes while the
 * fragment is resumed. show() hands that same list to the grid adapter, so a reload followed by
 * notifyDataSetChanged refreshes the grid. Selecting or clicking a cell updates mCurrPosition, and
 * a click opens TimeLineActivity for that album. The host activity must be an AlbumHomePager,
 * because onAttach casts it.
 */
package com.zalmevik.hitv.mix.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.activity.basic.TimeLineActivity;
import com.zalmevik.hitv.mix.adapter.AlbumItemAdapter;
import com.zalmevik.hitv.mix.bean.MIXDataContract;
import com.zalmevik.hitv.mix.bean.database.PhotoAlbumDisplay;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;
import com.zalmevik.hitv.mix.provider.MommentDataManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.jxj.tv.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumFragment extends Fragment {
	private String TAG = PhotoAlbumFragment.class.getSimpleName();
	private GridView mListView;
	private ImageView mImageView;
	/**
	 * Index into mAlbumInfos; after a reload it may point past the end, and setAlbumInfos then
	 * falls back to index 0.
	 */
	private int mCurrPosition;
	private AlbumDataChangeObservable mDataObserver = new AlbumDataChangeObservable();
	/**
	 * Cleared and refilled but never replaced, so the adapter built in show() always sees the
	 * current contents.
	 */
	private List<PhotoAlbumDisplay> mAlbumInfos = new ArrayList<PhotoAlbumDisplay>();
	/**
	 * onCreate's first load uses this value, so a category set after that is only used from the
	 * next reload and in the adapter made by show().
	 */
	private AlbumHomePager.AlbumCategory mAlbumCategory = AlbumHomePager.AlbumCategory.TIME;
	public PhotoAlbumDisplay mCurrAlbumInfo;

	/**
	 * Bound to the looper of the thread that creates the fragment; the content observer posts its
	 * reloads through it.
	 */
	private Handler mHandler = new Handler();
	private AlbumHomePager mAlbumHomePager;

	public int getCurrposition() {
		return mCurrPosition;
	}

	public void setCurrposition(int currposition) {
		this.mCurrPosition = currposition;
	}

	public List<PhotoAlbumDisplay> getAlbumInfos() {
		return mAlbumInfos;
	}

	/**
	 * Works on mAlbumInfos, not the argument's own copy. It appends the default album at the end,
	 * then picks the current album. Example: 3 albums loaded gives size 4 with the default at
	 * index 3; with mCurrPosition 5 the first entry is chosen.
	 */
	public void setAlbumInfos(List<PhotoAlbumDisplay> albumInfos) {
		mAlbumInfos.add(MixConstants.initDefaultPhotoAlbum(getActivity()));
		Log.d(TAG, "albumInfos size:" + mAlbumInfos.size() + "、、、、、、currentposition== "+mCurrPosition);

		// The list is never empty here, since an entry was just appended. Only a visible fragment
		// also pushes the poster to the host; a hidden one just remembers the album.
		if (mAlbumInfos.size() > 0 && this.isVisible()) {
			if (mCurrPosition < mAlbumInfos.size()) {
				if (mAlbumInfos.get(mCurrPosition) != null){
					Log.d("PhotoAlbumFragment", "albumInfos.get(currposition)!=null");
					mCurrAlbumInfo = mAlbumInfos.get(mCurrPosition);
					mAlbumHomePager.setPoster(mAlbumInfos.get(mCurrPosition),
							mAlbumCategory);
				}
			} else {
				Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
				if (mAlbumInfos.get(0) != null) {
					mCurrAlbumInfo = mAlbumInfos.get(0);
					mAlbumHomePager
							.setPoster(mAlbumInfos.get(0), mAlbumCategory);
				}
			}
		} else if (mAlbumInfos.size() > 0 && !this.isVisible()) {
			if (mCurrPosition < mAlbumInfos.size()) {
				if (mAlbumInfos.get(mCurrPosition) != null){
					Log.d("PhotoAlbumFragment", "!this.isVisible() albumInfos.get(currposition)!=null");
					mCurrAlbumInfo = mAlbumInfos.get(mCurrPosition);
				}
			} else {
				Log.d(TAG,"******************");
				if (mAlbumInfos.get(0) != null) {
					mCurrAlbumInfo = mAlbumInfos.get(0);
				}
			}
		}

		// Covers the case where the chosen entry was null.
		if (mAlbumInfos != null && !mAlbumInfos.isEmpty()
				&& mCurrAlbumInfo == null) {
			mCurrAlbumInfo = mAlbumInfos.get(0);
		}
		if (mListView == null){
			Log.d(TAG, "listView == null");
		}else if (mListView.getAdapter() == null){
			Log.d(TAG, "listView.getAdapter()==null");
		}
		// The adapter exists only after show(), so before that nothing is refreshed.
		if (mListView!=null&&mListView.getAdapter() instanceof AlbumItemAdapter){
			Log.d(TAG, "notifyDataSetChanged");
			((AlbumItemAdapter)mListView.getAdapter()).notifyDataSetChanged();
		}
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListView = (GridView) view.findViewById(R.id.photo_album_list);
		mImageView = (ImageView) view.findViewById(R.id.movegrid_imageView1);

		mImageView.bringToFront();
		// The grid starts non-focusable, and the overlay image stays hidden until the grid gains
		// focus.
		mListView.setFocusable(false);
		mImageView.setVisibility(View.INVISIBLE);

		// Sets mCurrPosition to the clicked position before picking the album name.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored first so that the lookups below read the clicked album.
				setCurrposition(position);
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("position", position);
				mBundle.putString("albumname", mAlbumInfos.get(mCurrPosition)
						.getAlbumName());
				mBundle.putSerializable("tag", mAlbumCategory);

				intent.putExtras(mBundle);
				intent.setClass(getActivity().getApplicationContext(),
						TimeLineActivity.class);
				getActivity().startActivity(intent);
				// The new flag is cleared in memory for every click, but it is saved through
				// MommentDataManager only for albums other than the introduction album.
				mAlbumInfos.get(mCurrPosition).setHasNew(false);
				if(mAlbumInfos.get(mCurrPosition)!=null&&!mAlbumInfos.get(mCurrPosition).getAlbumName().equals(getActivity().getResources().getString(R.string.jxj_introduction)))
					MommentDataManager.getInstance(getActivity()).saveHasNewState(mAlbumCategory,mAlbumInfos.get(mCurrPosition).getAlbumName());
				((AlbumItemAdapter) mListView.getAdapter()).notifyDataSetChanged();
			}

		});
		mListView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					if (view != null)
						view.requestFocus();
				}
				setCurrposition(position);
				if (mAlbumHomePager != null) {
					// The host receives position and count for its scroll bar, and the poster
					// follows the adapter item at that position.
					mAlbumHomePager.resetScrollBarLocation(position,
							parent.getCount());
					mCurrAlbumInfo = (PhotoAlbumDisplay) parent.getItemAtPosition(position);
					if (mCurrAlbumInfo != null) {
						mAlbumHomePager.setPoster(mCurrAlbumInfo,
								mAlbumCategory);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mListView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v != null&&hasFocus) {
					HiLog.d(TAG, "mListView hasFocus~~~~~~~~~~~~~");
					mImageView.setVisibility(View.VISIBLE);
				}else{
					HiLog.d(TAG, "mListView has no Focus~~~~~~~~~~~~~");
					mImageView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This first load runs before any view exists, so setAlbumInfos only picks mCurrAlbumInfo
		// here.
		managerAlbumInfos(AlbumDataManager.getAllAlbums(mAlbumCategory));
		setAlbumInfos(mAlbumInfos);
	}

	/**
	 * Called on every onResume; onPause unregisters it.
	 */
	private void registerObserver() {
		getActivity().getContentResolver().registerContentObserver(
				MIXDataContract.TimeAlbum.CONTENT_URI, true, mDataObserver);
		getActivity().getContentResolver().registerContentObserver(
				MIXDataContract.Members.CONTENT_URI, true, mDataObserver);
		Log.d(TAG, "Register Observer here...");
	}

	private class AlbumDataChangeObservable extends ContentObserver {

		public AlbumDataChangeObservable() {
			// With no handler, onChange runs on whatever thread the resolver uses, so the reload
			// is posted to mHandler.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("PhotoAlbumFragment","update~~==============================");
					managerAlbumInfos(AlbumDataManager
							.getAllAlbums(mAlbumCategory));
					setAlbumInfos(mAlbumInfos);
				}
			});
		}
	}

	public void managerAlbumInfos(
			List<? extends PhotoAlbumDisplay> list) {
		try{
		// A null or empty list leaves mAlbumInfos empty, and setAlbumInfos then adds only the
		// default entry.
		mAlbumInfos.clear();
		if (list != null && list.size() > 0)
			mAlbumInfos.addAll(list);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("dddd", "onDestroy~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		mAlbumInfos.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.photo_album_fragment, container,false);
	}

	@Override
	public void onResume() {
		registerObserver();
		// Changes made while paused were not observed, so the albums are read again.
		mDataObserver.onChange(false);
		super.onResume();
	}

	@Override
	public void onPause() {
		// A single call removes the observer from both URIs it was registered for.
		getActivity().getContentResolver().unregisterContentObserver(mDataObserver);
		// Drops reloads that were posted but have not yet run before the pause.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAlbumHomePager = (AlbumHomePager) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to the activity after it detaches.
		mAlbumHomePager = null;
	}

	/**
	 * The adapter is created only on the first show after the view exists, using the shared list
	 * and the current category. Later calls reset focus and the overlay, then re-apply the
	 * remembered poster.
	 */
	public void show() {
		if (this.getView() != null) {
			this.getView().setVisibility(View.VISIBLE);

			if (mAlbumInfos != null && mListView != null )
				if(mListView.getAdapter() == null)
					mListView.setAdapter(new AlbumItemAdapter(getActivity(),
							mAlbumInfos, mAlbumCategory));
		}
		if (mListView != null)
			mListView.setFocusable(false);
		if (mImageView != null)
			mImageView.setVisibility(View.INVISIBLE);
		if (mCurrAlbumInfo != null) {
			mAlbumHomePager.setPoster(mCurrAlbumInfo, mAlbumCategory);
		}
	}

	public GridView getGridView() {
		return mListView;
	}

	public void setAlbumCategory(AlbumHomePager.AlbumCategory category) {
		this.mAlbumCategory = category;
	}
}
