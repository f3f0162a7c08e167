/*
 * Binds DetailOnFragment pages to the instance-keyed list pager and adds no behavior of its own.
 */
package com.zalmevik.hitv.mix.adapter;

import android.support.v4.app.FragmentManager;

import com.zalmevik.hitv.mix.fragment.DetailOnFragment;

import java.util.ArrayList;

/**
 * The detail screen's text pages.
 */
public class DetailOnFragmentAdapter extends FragmentListPagerAdapter<DetailOnFragment> {

	public DetailOnFragmentAdapter(FragmentManager fm, ArrayList<DetailOnFragment> fragments) {
		super(fm, fragments);
	}
}
