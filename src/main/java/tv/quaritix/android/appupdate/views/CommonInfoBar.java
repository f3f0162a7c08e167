/*
 * Draws a horizontal progress fill from a nine-patch image whose width is the share curnum of
 * total across the view. Callers write curnum and total directly, and the drawing happens in
 * onDraw.
 */
package tv.quaritix.android.appupdate.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tv.quaritix.android.appupdate.R;

public class CommonInfoBar  extends View{

	private NinePatch np;
	private int[] location;
	private NinePatch SecondNp;
	/**
	 * Callers assign curnum and total directly, and nothing in this class triggers a redraw when
	 * they change.
	 */
	public long curnum;
	public long total;
	public CommonInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.upg_progress_fg);
		this.np = new NinePatch(bm, bm.getNinePatchChunk(), null);
		this.location = new int[2];
		this.getLocationInWindow(this.location);		
	}
	protected void onDraw(Canvas canvas) {
		// If total is zero or negative, nothing is drawn, which also keeps the division below from
		// dividing by zero.
		if(total>0){
			// width of the filled part is proportional to curnum / total
			final float scaleWidth = this.getWidth() / (0.0f + total);
 	        // For example, with a width of 400, total 200 and curnum 50, scaleWidth is 2 and the
 	        // right edge is 100; the fill is 17 pixels tall, starting at location[1].
 	        final RectF dst = new RectF(
	                      0, 
	                      this.location[1] + 0, 
	                      curnum * scaleWidth, 
	                      this.location[1] + 17 + 0);
	        this.np.draw(canvas, dst);
		}
	}
}
