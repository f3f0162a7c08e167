/*
 * Shows a focusable, checkable tag with an icon and a label, and picks its drawables by matching
 * the label against the time, area and member strings. Its child layout is inflated into it in
 * onFinishInflate, after which setTagItemInfoBean stores the data and refreshView sets the text
 * and the unchecked icon. setChecked updates the drawable state at once, then posts the text
 * colour, background and icon change.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.bean.TagItemInfo;
import com.zalmevik.jxj.tv.R;

public class TagItemView extends LinearLayout implements Checkable {
	private Context mContext;
	private final static String TAG = "TagItemView";
	private LayoutInflater mInflater;
	/**
	 * Merged into the drawable state while checked, so state-list backgrounds show their checked
	 * look.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private int checkedDrawableId;
	/**
	 * Zero means no drawable was chosen; setChecked skips setting a drawable whose id is zero.
	 */
	private int unCheckedDrawableId, self_checked = 0;
	private TagItemInfo tagInfo;
	private ImageView tagImg;
	private TextView tagText;
	private boolean mChecked = false;

	private AlbumHomePager mHomePager = new AlbumHomePager();

	public TagItemView(Context context) {
		super(context);
		mContext = context;
	}

	public TagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Requests one extra slot so state_checked can be merged without overflowing the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setFocusable(true);

		// The children are inflated into this view itself. tagImg and tagText stay null until
		// inflation finishes, and the try in refreshView absorbs calls made before that.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tag_item_view, this);

		tagImg = (ImageView) findViewById(R.id.tag_img);
		tagText = (TextView) findViewById(R.id.tag_text);

	}

	public void refreshView() {
		
		try {
			if (tagInfo != null) {
				if (tagInfo.getTagText() != null) {
					tagText.setText(tagInfo.getTagText());
				} else {
					tagText.setText("");
				}
				// A label matching none of the three strings keeps the drawable ids from before, 0
				// on first use.
				if (mContext.getResources().getString(R.string.time)
						.equals(tagInfo.getTagText())) {
					checkedDrawableId = R.drawable.tag_time_checked;
					unCheckedDrawableId = R.drawable.time_unfocus;
					self_checked = R.drawable.first_checkd_self;
				} else if (mContext.getResources().getString(R.string.area)
						.equals(tagInfo.getTagText())) {
					checkedDrawableId = R.drawable.tag_location_checked;
					unCheckedDrawableId = R.drawable.area_unfocus;
					self_checked = R.drawable.other_checkd_self;
				} else if (mContext.getResources().getString(R.string.member)
						.equals(tagInfo.getTagText())) {
					checkedDrawableId = R.drawable.tag_member_checked;
					unCheckedDrawableId = R.drawable.member_unfocus;
					self_checked = R.drawable.other_checkd_self;
				}
				tagImg.setImageResource(unCheckedDrawableId);
				HiLog.d(TAG, "set layoutparams!!!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change, so repeated calls with the same value do no redraw.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
			// Posted to run later on the view's thread. It reads mChecked when it runs, so after
			// two quick toggles the latest value is what gets shown.
			post(new Runnable() {
				public void run() {

					if (mChecked) {
						TagItemView.this.getResources().getColor(
								R.color.h_tag_tv_focus);
						tagText.setTextColor(TagItemView.this.getResources()
								.getColor(R.color.h_tag_tv_focus));
						if (self_checked != 0) {
							setBackgroundResource(self_checked);
						}
						if (checkedDrawableId != 0) {
							tagImg.setImageResource(checkedDrawableId);
						}

					} else {
						tagText.setTextColor(TagItemView.this.getResources()
								.getColor(R.color.h_tag_tv_unfocus));
						setBackgroundColor(Color.TRANSPARENT);
						// The unchecked icon is restored only when a checked icon was chosen,
						// which keeps the two in step.
						if (checkedDrawableId != 0) {
							tagImg.setImageResource(unCheckedDrawableId);
						}

					}
				}
			});
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * Must follow inflation, because refreshView writes to the inflated children.
	 */
	public void setTagItemInfoBean(TagItemInfo tagItemInfo) {
		this.tagInfo = tagItemInfo;
		refreshView();
	}

}
