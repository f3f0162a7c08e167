/*
 * Paints a track drawable over the whole view and, when vertical, a 65-pixel thumb whose top moves
 * linearly with the current position among a count of positions. Callers set the orientation and
 * call setLocation, and every setter invalidates so onDraw repaints with the new values. Default
 * track and thumb drawables are loaded on first draw when none were set.
 */
package com.zalmevik.hitv.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.jxj.tv.R;

@SuppressLint("NewApi")
public class ScrollBar extends View {
    private final String TAG = "ScrollBar";
    /**
     * -1 means unset. The thumb is drawn only for VERTICAL, so unset or HORIZONTAL shows just the
     * track.
     */
    private int mOrientation = -1;
    
    public static class Orientation {
        public static final int VERTICAL = 1;
        public static final int HORIZONTAL = 2;
    }
    
    public ScrollBar(Context context) {
        super(context);
    }
    
    public ScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Set scroll orientation.
     * 
     * @param orientation
     */
    public void setOrientations(int orientation) {
        mOrientation = orientation;
    }
    
    /**
     * Set location
     * 
     * @param location
     */
    public void setLocation(int location, int count) {
        // Location is a 0-based index among count positions. A location of -1 or a count of 1 or
        // less hides the thumb.
        mLocation = location;
        mCount = count;
        invalidate();
        HiLog.i(TAG, "mLocation=" + mLocation);
        HiLog.i(TAG, "mCount=" + mCount);
    }
    
    /**
     * Set background drawable.
     * 
     * @see #setForeground(Drawable)
     */
    @Override
    public void setBackground(Drawable drawable) {
        // Kept for this view's own onDraw instead of being handed to View, so it is always
        // stretched to the full view bounds.
        mBackground = drawable;
        invalidate();
    }
    
    /**
     * @category Set foreground drawable.
     * 
     * @see #setBackground(Drawable)
     */
    @Override
    public void setForeground(Drawable drawable) {
        mForeground = drawable;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Lazy defaults, so a bar with no drawables set still paints.
        if (mBackground == null) {
            mBackground = this.getResources().getDrawable(
                    R.drawable.scrollbackground);
        }
        
        if (mForeground == null) {
            mForeground = this.getResources().getDrawable(
                    R.drawable.h_scroll_bg);
        }
        
        mBackground.setBounds(0, 0, getWidth(), getHeight());
        mBackground.draw(canvas);
        // Requiring count above 1 keeps the divisor (mCount - 1) from being zero.
        if (mCount > 1 && mLocation > -1 && mForeground != null
                && mOrientation == Orientation.VERTICAL) {
            int perHeight = 65;
            try {
                
                int width = getWidth();
                // Travel is the height left after the thumb. With height 465, count 5 and location
                // 2, travel is 400 and the thumb spans 200 to 265. Location 4 gives 400 to 465,
                // flush with the bottom, and integer division rounds each top down.
                int height = getHeight() - perHeight;
                HiLog.d(TAG, "height=====" + height
                        + "mLocation * height / (mCount - 1)="
                        + mLocation * height / (mCount - 1));
                mForeground.setBounds(0, mLocation * height / (mCount - 1),
                        getWidth(), mLocation * height / (mCount - 1)
                                + perHeight);
                mForeground.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
    private Drawable mBackground, mForeground;
    
    private int mLocation, mCount;
}
