package com.zalmevik.hitv.mix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * View helpers: light bitmap decoding and toasts from any thread.
 */
public class ViewUtils {

	/** Decodes a drawable's raw stream as RGB_565 (half the memory of ARGB_8888). */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The raw stream skips density scaling, so the bitmap keeps the file's pixel size.
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/** Shows a TipsToast on the activity's UI thread. */
	public static void ToastUI(final Context context, Activity activity, final int resId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// context builds the toast; activity only supplies its UI thread.
				new TipsToast(context).showToast(resId);
			}
		});
	}
}
