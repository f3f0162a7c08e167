package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The settings screen's member grid (declared in its layout); a plain GridView.
 */
public class SettingGridView extends GridView {

	/**
	 * Layout inflation needs this two-argument constructor; the XML attributes go on to GridView.
	 */
	public SettingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
