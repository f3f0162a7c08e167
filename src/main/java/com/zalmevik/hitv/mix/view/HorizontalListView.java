/*
 * Lays out adapter items side by side on every layout pass. scrollTo starts a Scroller toward a
 * target x. onLayout reads the Scroller's current x, fills the visible width with children on both
 * sides, drops those that scrolled off, and positions the rest. While the animation runs, onLayout
 * posts another layout. A data change clears every child, so the next layout rebuilds them from
 * the adapter.
 */
package com.zalmevik.hitv.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zalmevik.jxj.tv.R;

/**
 * A row of adapter views, scrolled by its owner (scrollTo / scrollBy, animated); only the
 * children in sight exist. Item 0 starts at x 0; a negative scroll leaves room before it.
 * Attributes: android:divider, dividerWidth (android:fadingEdgeLength and requiresFadingEdge are
 * read by View).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final Drawable mDivider;
	private final int mDividerWidth;
	/**
	 * mCurrentX is the row x shown at the left padding edge. mTargetX is where the last scroll
	 * ends, so quick successive scrollBy calls add up instead of being lost mid-animation.
	 */
	private int mCurrentX;
	private int mTargetX;
	/** Adapter position and row x of child 0. */
	private int mFirstPosition;
	private int mFirstLeft;
	private boolean mDataChanged;
	private OnScrollStateChangedListener mOnScrollStateChangedListener;
	private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// This only flags the change. The children are removed in the next onLayout, so the
			// tree is changed during layout and not inside the adapter callback.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * One shared instance, posted by each layout pass while the scroller runs, so layouts repeat
	 * until the scroll ends.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Without dividerWidth, the width falls back to the divider's intrinsic width. It is 0
		// when there is no divider or its intrinsic width is negative.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicWidth()));
		a.recycle();
		setWillNotDraw(false);
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mOnScrollStateChangedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** A new adapter starts at scroll 0. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScroller.forceFinished(true);
		mCurrentX = mTargetX = mFirstPosition = mFirstLeft = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Nothing is selected in this row: its children take focus. */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	/** Scrolls the row to x, animated. */
	public void scrollTo(int x) {
		mTargetX = x;
		// The scroll starts from mCurrentX, the x shown now, so a new scroll during an animation
		// continues without a jump.
		mScroller.startScroll(mCurrentX, 0, x - mCurrentX, 0);
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
		requestLayout();
	}

	/** Scrolls the row by dx from where the running scroll ends. */
	public void scrollBy(int dx) {
		scrollTo(mTargetX + dx);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = mFirstLeft = 0;
			}
		}
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		// end is the row x at the right padding edge; e.g. mCurrentX 300, width 500 and padding 10
		// on each side give 780.
		int end = mCurrentX + getWidth() - getPaddingLeft() - getPaddingRight();
		int x = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth() + mDividerWidth;
		}
		// Items are appended on the right (index -1) until x passes end or the adapter runs out.
		while (x < end && mFirstPosition + getChildCount() < mAdapter.getCount()) {
			x += addChild(mFirstPosition + getChildCount(), -1) + mDividerWidth;
		}
		// Items are inserted at index 0 while the first child starts right of the visible edge.
		// E.g. mFirstLeft 200 minus a 150-wide item and a 10 divider gives 40.
		while (mFirstLeft > mCurrentX && mFirstPosition > 0) {
			mFirstPosition--;
			mFirstLeft -= addChild(mFirstPosition, 0) + mDividerWidth;
		}
		// Children ending at or before the left edge are dropped. E.g. mFirstLeft 0, width 150 and
		// mCurrentX 160 remove the child and set mFirstLeft to 160, with a 10 divider.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mCurrentX) {
			mFirstLeft += getChildAt(0).getMeasuredWidth() + mDividerWidth;
			mFirstPosition++;
			removeViewInLayout(getChildAt(0));
		}
		// childLeft is the view x. Children starting at or past the right padding edge are removed
		// here.
		int childLeft = mFirstLeft - mCurrentX + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			if (childLeft >= getWidth() - getPaddingRight()) {
				removeViewsInLayout(i, getChildCount() - i);
				break;
			}
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth() + mDividerWidth;
		}
		if (mScroller.isFinished()) {
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		} else {
			post(mRequestLayout);
		}
	}

	/** Adds the view of position at index and measures it; returns its width. */
	private int addChild(int position, int index) {
		// convertView is always null, so every added item is a new view from the adapter.
		View child = mAdapter.getView(position, null, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The width is exact for a fixed size and unbounded otherwise. The height is the inner
		// height, exact for MATCH_PARENT and at most for WRAP_CONTENT.
		child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
		return child.getMeasuredWidth();
	}

	private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
		// Only real changes reach the listener, so repeated scrollTo calls report FLING once.
		if (state != mScrollState && mOnScrollStateChangedListener != null) {
			mOnScrollStateChangedListener.onScrollStateChanged(state);
		}
		mScrollState = state;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				int right = getChildAt(i).getRight();
				mDivider.setBounds(right, getPaddingTop(), right + mDividerWidth, getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		// The left edge fades when content lies left of the visible edge: an earlier item, or a
		// first child that is cut off.
		return mFirstLeft < mCurrentX || mFirstPosition > 0 ? 1 : 0;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		int last = getChildCount() - 1;
		// The right edge fades when more items follow the last child, or when the last child
		// reaches past the right padding edge.
		return mAdapter != null && (mFirstPosition + last + 1 < mAdapter.getCount()
				|| last >= 0 && getChildAt(last).getRight() > getWidth() - getPaddingRight()) ? 1 : 0;
	}
}
