package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The detail screen's pager (declared in its layout); the support-v4 ViewPager does the work.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		// There is only the two-argument constructor, which inflating from a layout uses.
		super(context, attrs);
	}
}
