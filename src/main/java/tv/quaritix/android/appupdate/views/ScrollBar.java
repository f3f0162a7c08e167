/*
 * Draws a scroll indicator: a background stretched over the whole view, plus a foreground thumb
 * placed by a zero-based index among a count of items. Callers supply both drawables through the
 * setters and the position through setLocation, and each setter invalidates the view to request a
 * redraw. Vertically, the thumb has a fixed height and slides between top and bottom;
 * horizontally, it fills one equal slot per item.
 */
package tv.quaritix.android.appupdate.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ScrollBar extends View{
	private final String TAG = "ScrollBar";
	
	/**
	 * Only VERTICAL is tested in onDraw, so the default of -1 and HORIZONTAL both take the
	 * horizontal branch.
	 */
	private int mOrientation = -1;
	private int mLocation;
	private int mCount;
	
	private Drawable mForeground;	
	private Drawable mBackground;
	
	public ScrollBar(Context context) {
	    super(context);
	}
	
	public ScrollBar(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public ScrollBar(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	} 
	
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
	
	/**
	 * A negative location hides the thumb, because onDraw draws it only when mLocation is greater
	 * than -1.
	 */
	public void setLocation(int location, int count) {		
		mLocation = location;
		mCount = count;
		invalidate();
		Log.i(TAG, "mLocation=" + Integer.toString(mLocation));
		Log.i(TAG, "mCount=" + Integer.toString(mCount));
	}
	
	@Override
	public void setBackground(Drawable background) {
		mBackground = background;
		invalidate();
	}
	
	@Override
	public void setForeground(Drawable foreground) {
		mForeground = foreground;
		invalidate();
	}
	
	@Override  
    protected void onDraw(Canvas canvas) {
		// The background is used without a null check, so it must be set before the first draw.
		mBackground.setBounds(0, 0, getWidth(), getHeight());
    	mBackground.draw(canvas);
    	    	
    	Log.i(TAG, "mForeground=" + mForeground);
		Log.i(TAG, "mBackground=" + mBackground);
    	Log.i(TAG, "5555555555550");
		Log.i(TAG, "mCount=" + Integer.toString(mCount));
    	
    	// With zero or one item, no thumb is drawn; this also keeps mCount - 1 nonzero for the
    	// vertical division.
    	if (mCount <= 1) {
    		return;
    	}
    	Log.i(TAG, "5555555555551");
    	
		if (mLocation > -1 && mForeground != null) {
			Log.i(TAG, "5555555555552");
			if (mOrientation == Orientation.VERTICAL) {
				int h = 30 + 29;
				int w = getWidth();
				
				// The thumb is 59 pixels tall, so its top travels over the height minus 59. For
				// example, a height of 359, mCount 4 and mLocation 2 give a travel of 300 and a
				// top of 2*300/3 = 200.
				h = getHeight() - h;
				
				mForeground.setBounds(0, mLocation * h / (mCount - 1), w, mLocation * h / (mCount - 1) + (30 + 29));
				mForeground.draw(canvas);   		
			} else {
				int w = getWidth();
				int h = getHeight();
				
				Log.i(TAG, "mLocation * w / mCount=" + Integer.toString(mLocation * w / mCount));
				Log.i(TAG, "(mLocation + 1) * w / mCount=" + Integer.toString((mLocation + 1) * w / mCount));
				Log.i(TAG, "getHeight()=" + Integer.toString(getHeight()));
				
				// For example, a width of 300, mCount 3 and mLocation 1 give a slot from 100 to
				// 200.
				mForeground.setBounds(mLocation * w / mCount, 0, 
						(mLocation + 1) * w / mCount, (getHeight()));
				mForeground.draw(canvas);
			}
		}
    }
	
	public static class Orientation {
		public static final int VERTICAL = 1;
		public static final int HORIZONTAL = 2;
	}
}
