/*
 * A Drawable that draws nothing and instead moves a companion View. When its bounds change, it
 * animates them toward the new rectangle and places the View at its layout left and top plus the
 * current bounds offset. setBounds either jumps (when the current bounds are empty) or animates
 * (when left or top changes), and it does nothing while AlbumHomePager.isViewAnimatorVisibility is
 * set. hideView and ensureViewVisible toggle the View's visibility, or swap its background instead
 * once setSpecialResId has supplied a non-zero first id.
 */
package com.zalmevik.hitv.mix.view;

import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;

public class AniSelctor extends Drawable implements Animatable {
	/**
	 * Full slide time in milliseconds. It is read when the animator is built and on each move that
	 * doesn't interrupt a running slide.
	 */
	public int mduration = 50;
	/**
	 * 0 means not configured; hideView and ensureViewVisible then fall back to toggling
	 * visibility.
	 */
	public int first_checked_imgD = 0;
	public int other_checked_imgD = 0;
	public  int normal_bg = 0;
	private int mLeftOffset;
	private int mTopOffset;
	private View mView;
	private Drawable mDrawable;
	PositionEvaluator mPositionEvaluator;
	ValueAnimator mAnimator;

	public AniSelctor(View view, Drawable drawable) {
		mView = view;
		mDrawable = drawable;
		mPositionEvaluator = new PositionEvaluator();
		mAnimator = ValueAnimator.ofObject(mPositionEvaluator);
		mAnimator.setDuration(mduration);

		mAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Writes each frame through super.setBounds, bypassing the override below. Going
				// through the override would see a changed left or top and start a new animation
				// on every frame.
				final Rect startRect = getBounds();
				final Rect targRect = (Rect) animation.getAnimatedValue();

				if (!startRect.equals(targRect)) {
					AniSelctor.super.setBounds(targRect.left,
							targRect.top, targRect.right, targRect.bottom);
					// setX and setY change translation, so the view's layout position stays as it
					// was and getLeft and getTop remain the base.
					mView.setX(targRect.left + mView.getLeft());
					mView.setY(targRect.top + mView.getTop());
				}
			}
		});
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// While the flag is set, bounds updates are dropped and the highlight stays where it was.
		if(AlbumHomePager.isViewAnimatorVisibility){
			return;
		}
		else
		{
		   final Rect targetBounds = getBounds();
		   
		   HiLog.d("dimens", "left:"+targetBounds.left+"top:"+targetBounds.top);
		    HiLog.d("dimens", "right:"+targetBounds.left+"bottom:"+targetBounds.bottom);
		    HiLog.d("dimens", "margintop:"+mView.getTop()+"bottom:"+targetBounds.bottom);
		    // Empty bounds mean a first placement, or a placement after hideView zeroed the
		    // bounds, so the view jumps there without animating.
		    if (targetBounds.isEmpty()) {
				super.setBounds(left, top, right, bottom);
				mView.setX(mView.getLeft() + left);
				mView.setY(mView.getTop() + top);
			} else if (targetBounds.left != left || targetBounds.top != top) {

				// Only a change of left or top animates, and a change of size alone is ignored.
				// For example, interrupted at fraction 0.6 with mduration 50, the next slide lasts
				// round(0.4 * 50) = 20 ms.
				if (mAnimator.isRunning()) {
					mAnimator.cancel();
					// continue with the time left of the interrupted animation
					mAnimator
							.setDuration(Math.round((1 - (mAnimator
									.getAnimatedFraction()))
									* mduration));
				} else {
					mAnimator.setDuration(mduration);
				}

				// Starts from a copy of the current bounds, which may be mid-slide, so the new
				// slide continues from where the last one was cut.
				mAnimator.setObjectValues(copyBounds(), new Rect(left,
						top, right, bottom));
				mAnimator.setEvaluator(mPositionEvaluator);
				mAnimator.start();
			}
		}
	}

	/**
	 * Draws nothing; the visible highlight is the companion View.
	 */
	@Override
	public void draw(Canvas canvas) {

	}

	@Override
	public int getOpacity() {

		// Opacity and padding come from the wrapped drawable, which is never drawn itself.
		return mDrawable.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {

		return mDrawable.getPadding(padding);
	}

	@Override
	public void setAlpha(int arg0) {

	}

	@Override
	public void setColorFilter(ColorFilter filter) {

	}

	@Override
	public boolean isRunning() {

		return mAnimator.isRunning();
	}

	@Override
	public void start() {

		mAnimator.start();
	}

	@Override
	public void stop() {

		mAnimator.cancel();
	}

	/**
	 * Moves only left and top and keeps the start rectangle's size. For example, fraction 0.5 from
	 * (0,0,100,50) toward left 40, top 20 gives (20,10,120,60).
	 */
	private static class PositionEvaluator implements TypeEvaluator {

		private IntEvaluator mEvaluator = new IntEvaluator();

		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {

			final Rect startRect = (Rect) startValue;
			final Rect endRect = (Rect) endValue;

			final int left = mEvaluator.evaluate(fraction, startRect.left,
					endRect.left);
			final int top = mEvaluator.evaluate(fraction, startRect.top,
					endRect.top);
			return new Rect(left, top, left + startRect.width(), top
					+ startRect.height());
		}
	}

    
	public void setLeftOffset(int margin) {
		mLeftOffset = margin;
	}
    
	public void setTopOffset(int margin) {
		mTopOffset = margin;
	}
	/**
	 * In special mode, restores the normal background and shows the view. Otherwise it shows the
	 * view only when not in touch mode.
	 */
	public void ensureViewVisible() {
		
		if(first_checked_imgD != 0)
		{
			
		  mView.setBackgroundResource(normal_bg);
		  mView.setVisibility(View.VISIBLE);
		}
		else
		{
		   if (mView.getVisibility() != View.VISIBLE
				&& !mView.isInTouchMode())
					mView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setViewInVisible()
	{
		mView.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * In special mode the view stays visible and switches to a checked background, chosen by
	 * whether bounds top is over 20. Otherwise the bounds are zeroed through super, with no
	 * animation, and the view is hidden.
	 */
	public void hideView() {
		if(first_checked_imgD != 0)
		{
			Rect rect = getBounds();
			if(rect.top > 20)
			   mView.setBackgroundResource(other_checked_imgD);
			else
			   mView.setBackgroundResource(first_checked_imgD);
			
		}
		else
		{
			super.setBounds(0, 0, 0, 0);
			if (mView.getVisibility() != View.INVISIBLE)
				mView.setVisibility(View.INVISIBLE);
		}
	}

	void setSpecialResId(int first_checked_imgD, int other_checked_imgD, int normal_bg)
	{
		this.first_checked_imgD = first_checked_imgD;
		this.other_checked_imgD = other_checked_imgD;
		this.normal_bg = normal_bg;
	}
}
