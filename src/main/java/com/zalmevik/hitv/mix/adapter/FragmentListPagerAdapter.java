package com.zalmevik.hitv.mix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages that are exactly the fragments of a list, kept by instance rather than by position, so
 * fragments may be put in front of the list (refreshAdapter) and keep their pages. (support-v4
 * r7's FragmentPagerAdapter tags by position and FragmentStatePagerAdapter cannot move an active
 * fragment.)
 */
public class FragmentListPagerAdapter<T extends Fragment> extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private ArrayList<T> mFragments;
	private FragmentTransaction mCurTransaction;

	public FragmentListPagerAdapter(FragmentManager fm, ArrayList<T> fragments) {
		mFragmentManager = fm;
		mFragments = fragments;
	}

	/** Call after the list changed. */
	public void refreshAdapter(ArrayList<T> fragments) {
		// The list is kept by reference and read live; any change to it needs this call (or
		// notifyDataSetChanged) before the pager asks again.
		mFragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T fragment = mFragments.get(position);
		// Adding a fragment that is already added throws IllegalStateException, so a page still
		// attached is reused as it is.
		if (!fragment.isAdded()) {
			transaction().add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// remove, not detach: the view is dropped, but the instance stays in the list, so
		// instantiateItem adds the same object again later.
		transaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Allowing state loss lets pages change after onSaveInstanceState without throwing.
			// The field is cleared before executing, so a nested update starts a new transaction.
			// Executing at once creates the views that isViewFromObject compares.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public int getItemPosition(Object object) {
		int position = mFragments.indexOf(object);
		// Fragments no longer in the list get POSITION_NONE and are destroyed; the rest move to
		// their new index.
		return position < 0 ? POSITION_NONE : position;
	}

	private FragmentTransaction transaction() {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		return mCurTransaction;
	}
}
