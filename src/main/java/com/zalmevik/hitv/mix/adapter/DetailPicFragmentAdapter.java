/*
 * Binds DetailPicFragment pages to the instance-keyed list pager, so the pages follow their
 * fragments when the list is refreshed.
 */
package com.zalmevik.hitv.mix.adapter;

import android.support.v4.app.FragmentManager;

import com.zalmevik.hitv.mix.fragment.DetailPicFragment;

import java.util.ArrayList;

/**
 * The detail screen's picture pages.
 */
public class DetailPicFragmentAdapter extends FragmentListPagerAdapter<DetailPicFragment> {

	public DetailPicFragmentAdapter(FragmentManager fm, ArrayList<DetailPicFragment> fragments) {
		super(fm, fragments);
	}
}
