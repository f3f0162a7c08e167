/*
 * Loads bitmaps from network URLs or asset paths through two caches: an in-memory LruCache and an
 * 80 MB DiskLruCache of the raw encoded bytes. downloadImageFile first checks memory under a key
 * made of the URL's last path segment plus the requested width and height. On a miss it calls
 * downloadAndSync or loadLocalAndSync. These check the disk cache under the bare segment, then
 * fetch the bytes, queue a disk write on a background thread, and decode, downscaling when both
 * target sizes are positive. newInstance must run before getInstance returns non-null, and each
 * call replaces the shared instance.
 */
package com.zalmevik.hitv.mix.utils;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownloader {

	private final static String							TAG			= "ImageDownloader";
	private File											cacheDirectory;
	private DiskLruCache									diskCache;
	private android.support.v4.util.LruCache<String, Bitmap>		memCache;
	private ExecutorService									executorService;									// 线程池
	private static ImageDownloader instance;

	public static ImageDownloader getInstance(){
		return instance;
	}
	
	@SuppressLint("NewApi")
	private ImageDownloader(String cacheDir) {
		cacheDirectory = new File(cacheDir);
		executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// maxMemory converted to KB; the cache holds an eighth, and sizeOf also counts in KB. For
		// example, a 256 MB heap is 262144 KB, so the cache holds 32768 KB.
		int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
		memCache = new LruCache<String, Bitmap>(maxMem / 8) {

			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		// 80 * 1024 * 1024 = 83886080 bytes. Opening the cache scans its directory on the calling
		// thread.
		diskCache = DiskLruCache.open(cacheDirectory, 80 * 1024 * 1024);
	}

	public  static ImageDownloader newInstance(String cacheDir) {
		 instance = new ImageDownloader(cacheDir);
		return instance;
	}
	
	/**
	 * Always uses the disk cache.
	 */
	public Bitmap downloadImageFile(String url, int reqWidth, int reqHeight,boolean netOrLocal) {
		return downloadImageFile(url, reqWidth, reqHeight, true,netOrLocal);
	}

	public Bitmap downloadImageFile(String url,boolean netOrLocal) {
		return downloadImageFile(url, 0, 0, true,netOrLocal);
	}

	public Bitmap downloadImageFile(String url, int reqWidth, int reqHeight, boolean saveTOFlash,boolean netOrLocal) {
		if (TextUtils.isEmpty(url)) {
			HiLog.w(TAG, "can't get null bitmap");
			return null;
		}
		int idx = url.lastIndexOf('/') + 1;
		String key = url;
		// lastIndexOf gives -1 when there is no slash, so idx is at least 0 and this branch always
		// runs. For example, .../pic.jpg at 200x100 gives pic.jpg_200_100.
		if (idx >= 0) {
			StringBuilder sbKey = new StringBuilder(url.substring(idx));
			sbKey.append('_').append(reqWidth).append('_').append(reqHeight);
			key = sbKey.toString();
		}
		Bitmap bitmap = memCache.get(key);
		// A recycled bitmap counts as a miss and is loaded again.
		if (bitmap == null || bitmap.isRecycled()) {
			HiLog.d(TAG, "not in memcache or recycled:" + key);
			if(netOrLocal){
				HiLog.d(TAG, "this pic needs download from net" + key);
				bitmap = downloadAndSync(url, reqWidth, reqHeight, saveTOFlash);
			}else{
				HiLog.d(TAG, "this pic is a local pic" + key);
				bitmap = loadLocalAndSync(url, reqWidth, reqHeight, saveTOFlash);
			}
			
			HiLog.d(TAG, "downloadAndSync down over" + key);
			if (bitmap != null) {
				// Memory keys include the size, so each requested size is a separate memory entry,
				// while all sizes share one disk entry.
				memCache.put(key, bitmap);
				HiLog.d(TAG, "put into memCache:" + key + memCache.size());
			}
		}
		return bitmap;
	}

	/**
	 * Loads an image from the assets, trying the disk cache first.
	 */
	private Bitmap loadLocalAndSync(String url, int reqWidth, int reqHeight, boolean saveTOFlash) {
		Bitmap bitmap = null;
		byte[] bytes;
		// Disk key is only the last segment, without sizes.
		String key = url.substring(url.lastIndexOf('/') + 1);
		if (saveTOFlash) {
			bitmap = getImageFromDiskCache(key, reqWidth, reqHeight);
		}
		if (bitmap == null) {
			AssetManager asset = HiTVMixApplication.mApp.getResources().getAssets();
			InputStream input;
			try {
				// The url is used as a path inside the app's assets.
				input = asset.open(url);
				bytes = input2byte(input);
				if (bytes != null && bytes.length > 0) {
					if (saveTOFlash) {
						cacheImageToDisk(key, bytes);
					}
					HiLog.d(TAG, "load finished get bytes: " + bytes.length + " & decoding:" + key);
					BitmapFactory.Options options = new BitmapFactory.Options();
					if (reqWidth > 0 && reqHeight > 0) {
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
						int outHeight = options.outHeight;
						int outWidth = options.outWidth;
						float samHeight = 1;
						float samWidth = 1;
						float inSampleSize = 1;
						// For example, a 1920x1080 image requested at 480x540 gives samWidth 4.0
						// and samHeight 2.0. The larger, 4.0, rounds to sample size 4. If the
						// image is smaller than the request, both ratios stay 1 and it decodes at
						// full size.
						if (outHeight > reqHeight || outWidth > reqWidth) {
							samHeight = (float) outHeight / reqHeight;
							samWidth = (float) outWidth / reqWidth;
							inSampleSize = samHeight < samWidth ? samHeight : samWidth;
							inSampleSize = samHeight > samWidth ? samHeight : samWidth;
						}
						if (inSampleSize >= 1) {
							inSampleSize = samHeight > samWidth ? samHeight : samWidth;
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inJustDecodeBounds = false;
						options.inSampleSize = Math.round(inSampleSize);
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
					}
					// With no positive target size, options stay at their defaults and the full
					// image is decoded.
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Copies the stream in 100-byte chunks until read returns 0 or -1, and leaves the stream open.
	 */
	public static final byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;
	}
	
	private Bitmap downloadAndSync(String url, int reqWidth, int reqHeight, boolean saveTOFlash) {
		Bitmap bitmap = null;
		byte[] bytes;
		String key = url.substring(url.lastIndexOf('/') + 1);
		if (saveTOFlash) {
			bitmap = getImageFromDiskCache(key, reqWidth, reqHeight);
		}
		if (bitmap == null) {
			HiLog.d(TAG, "not in disk cache:" + key);
			// Blocking network call on the caller's thread; a null or empty result makes this
			// method return null.
			bytes = HttpDownloader.httpGetByteArray(url);
			if (bytes != null && bytes.length > 0) {
				if (saveTOFlash) {
					cacheImageToDisk(key, bytes);
				}
				HiLog.d(TAG, "download finished get bytes: " + bytes.length + " & decoding:" + key);
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (reqWidth > 0 && reqHeight > 0) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					int outHeight = options.outHeight;
					int outWidth = options.outWidth;
					float samHeight = 1;
					float samWidth = 1;
					float inSampleSize = 1;
					if (outHeight > reqHeight || outWidth > reqWidth) {
						samHeight = (float) outHeight / reqHeight;
						samWidth = (float) outWidth / reqWidth;
						inSampleSize = samHeight < samWidth ? samHeight : samWidth;
						inSampleSize = samHeight > samWidth ? samHeight : samWidth;
					}
					if (inSampleSize >= 1) {
						inSampleSize = samHeight > samWidth ? samHeight : samWidth;
					}
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					options.inSampleSize = Math.round(inSampleSize);
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
				}
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}
		}
		return bitmap;
	}

	private Bitmap getImageFromDiskCache(String key, int reqWidth, int reqHeight) {
		Bitmap ret = null;
		byte[] bytes;
		InputStream ins = diskCache.get(key);
		if (ins != null) {
			HiLog.d(TAG, "read ins from flash cache and decode");
			try {
				bytes = InputStreamToByte(ins);
			} catch (IOException e1) {
				bytes = null;
				e1.printStackTrace();
			}
			if (bytes != null && bytes.length > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				int outHeight = options.outHeight;
				int outWidth = options.outWidth;
				// The bounds pass runs even without target sizes, so inJustDecodeBounds must be
				// reset before the real decode.
				if (reqWidth > 0 && reqHeight > 0) {
					float samHeight = 1;
					float samWidth = 1;
					float inSampleSize = 1;
					if (outHeight > reqHeight || outWidth > reqWidth) {
						samHeight = (float) outHeight / reqHeight;
						samWidth = (float) outWidth / reqWidth;
						inSampleSize = samHeight < samWidth ? samHeight : samWidth;
						inSampleSize = samHeight > samWidth ? samHeight : samWidth;
					}
					if (inSampleSize >= 1) {
						inSampleSize = samHeight > samWidth ? samHeight : samWidth;
					}
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					options.inSampleSize = Math.round(inSampleSize);
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
				}
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Needed when reqWidth or reqHeight is not positive, since the block above did not
				// clear the bounds flag.
				options.inJustDecodeBounds = false;
				ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}
		}
		return ret;
	}
	
	/**
	 * Same as input2byte but reads in 1024-byte chunks; ins is closed by the caller above.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc = 0;
		while ((rc = is.read(buff, 0, 1024)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in_b = swapStream.toByteArray();
		return in_b;
	}

	/**
	 * Writes the image bytes to the disk cache on the background executor.
	 */
	private void cacheImageToDisk(final String key, final byte[] data) {
		Runnable rSaveToFlash = new Runnable() {
			@Override
			public void run() {
				HiLog.d(TAG, "saving to flash:" + key + diskCache.size());
				// This runs after the caller has already decoded and returned, so a request made
				// right after may miss the disk cache until the write finishes.
				DiskLruCache.Editor ed = diskCache.edit(key);
				OutputStream ous = null;
				try {
					ous = ed.newOutputStream();
					ous.write(data, 0, data.length);
					// Commit renames key.tmp to key and updates the cache size. A write failure
					// recorded by the stream wrapper turns it into an abort.
					ed.commit();
				} catch (IOException e) {
					return;
				} finally {
					if (ous != null) {
						try {
							ous.close();
						} catch (IOException e) {
						}
					}
					HiLog.d(TAG, "saving to flash:over");
				}

			}
		};
		// Writes run one at a time in submit order on this class's own single thread, separate
		// from the cache's delete thread.
		executorService.submit(rSaveToFlash);
	}
}
