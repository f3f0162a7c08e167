package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.InputStream;

/**
 * Round bitmaps, asset bitmaps, and Volley listeners that show a picture rounded.
 */
public class ScalingUtilities {

	/** The centre square of the bitmap, cut to a circle. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centre square: for a 100x60 bitmap, size is 60 and the x offset is 20.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		// A radius of half the side turns the square into a circle.
		return toRoundCorner(square, size / 2f);
	}

	/** The bitmap with corners of the given radius, in pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps the cut-off corners transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP only matters outside the bitmap, which the rect never reaches.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				radius, radius, paint);
		return output;
	}

	/** assets/name scaled to width x height, or null. */
	public static Bitmap getImageFromAssetsFile(Context context, String name, int width, int height) {
		try {
			InputStream is = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// An unreadable file decodes to null. Scaling ignores the aspect ratio.
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets the rounded picture as the image, defaultRes while loading, errorRes on failure. */
	public static ImageListener getRoundImageListener(final ImageView view, final int defaultRes,
			final int errorRes, final float radius) {
		return new ImageListener() {
			public void onErrorResponse(VolleyError error) {
				view.setImageResource(errorRes);
			}

			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Volley calls onResponse first with a null bitmap while loading, so defaultRes
				// shows until the picture arrives.
				if (response.getBitmap() != null) {
					view.setImageBitmap(toRoundCorner(response.getBitmap(), radius));
				} else {
					view.setImageResource(defaultRes);
				}
			}
		};
	}

	/** Sets the rounded picture as the view's background (its image stays a frame). */
	public static ImageListener getRoundBacgroundLinstener(ImageView view, int defaultRes, float radius) {
		return getRoundBacgroundLinstener_setting(view, null, defaultRes, radius);
	}

	/**
	 * As getRoundBacgroundLinstener, applied only while the view's UrlHolder tag still holds url
	 * (a null url: always).
	 */
	public static ImageListener getRoundBacgroundLinstener_setting(final ImageView view, final String url,
			final int defaultRes, final float radius) {
		return new ImageListener() {
			public void onErrorResponse(VolleyError error) {
				if (isCurrent()) {
					view.setBackgroundResource(defaultRes);
				}
			}

			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (!isCurrent()) {
					return;
				}
				if (response.getBitmap() != null) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(),
							toRoundCorner(response.getBitmap(), radius)));
				} else {
					view.setBackgroundResource(defaultRes);
				}
			}

			private boolean isCurrent() {
				// If the tag has moved to another url in the meantime, the stale reply is dropped.
				return url == null || (view.getTag() instanceof UrlHolder
						&& url.equals(((UrlHolder) view.getTag()).url));
			}
		};
	}
}
