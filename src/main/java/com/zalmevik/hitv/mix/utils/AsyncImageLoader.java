/*
 * Loads bitmaps on one background thread that has its own Looper, and delivers each result back to
 * the thread that built the loader. The constructor starts the worker and blocks on objCloud until
 * the worker has created imageLoopHandler, so loadBitmap can post straight away. Each request
 * travels as an ImageLoadBean to the worker, which fills in the bitmap through ImageDownloader and
 * posts the same bean to imageHandler; imageHandler then invokes the caller's callback.
 */
package com.zalmevik.hitv.mix.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevik.hitv.logging.HiLog;

public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private Handler imageLoopHandler;

	private Handler imageHandler;

	private static final String TAG = "AsyncImageLoader";

	private Thread imageThread;
	
	private Object objCloud = new Object();

	public AsyncImageLoader() {
		// A Handler built without a Looper binds to the constructing thread's Looper, so callbacks
		// run on whichever thread first calls getInstance, and that thread must already have a
		// prepared Looper.
		imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ImageLoadBean imageLoadBean = (ImageLoadBean) msg.obj;
				if (imageLoadBean == null) {
					HiLog.d(TAG, "imageloadbean 是空的");
				} else {
					// bitmap is null when the download failed, and tag is null for requests made
					// through the first loadBitmap overload.
					imageLoadBean.imageCallback.imageLoaded(imageLoadBean.bitmap, imageLoadBean.bitmapUrl,
							imageLoadBean.tag);
				}
			}
		};
		initImageLoadThread();
		
		// 等待加载线程的Handler创建完成
		synchronized (objCloud) {
	            // Looping on the field covers both orders: if the worker notified before this wait
	            // began, the field is already set and no wait happens. An interrupt is only
	            // printed, and the wait continues.
	            while (imageLoopHandler == null) {
	                try {
	                	objCloud.wait();
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	     }
	}

	/**
	 * The first call creates the instance under the class lock, and that caller's thread becomes
	 * the thread on which every callback runs.
	 */
	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			synchronized (AsyncImageLoader.class) {
				if (instance == null) {
					instance = new AsyncImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Description:<加载图片>
	 */
	public void loadBitmap(String bitmapUrl, boolean netOrLocal, final BitmapCallback imageCallback) {
		// width and height stay 0 and tag stays null here; these values reach the downloader and
		// the callback unchanged.
		ImageLoadBean imageLoadBean = new ImageLoadBean();
		imageLoadBean.bitmapUrl = bitmapUrl;
		imageLoadBean.imageCallback = imageCallback;
		imageLoadBean.netOrLocal = netOrLocal;
		// Posting at the front makes the queue last-in first-out: if A and then B are queued while
		// the worker is busy, B is loaded before A.
		imageLoopHandler.sendMessageAtFrontOfQueue(imageLoopHandler.obtainMessage(0, imageLoadBean));
	}

	/**
	 * Description:<按指定宽高加载图片>
	 */
	public void loadBitmap(String bitmapUrl, int width, int height, Object tag, boolean netOrLocal,
			final BitmapCallback imageCallback) {
		ImageLoadBean imageLoadBean = new ImageLoadBean();
		imageLoadBean.bitmapUrl = bitmapUrl;
		imageLoadBean.width = width;
		imageLoadBean.height = height;
		imageLoadBean.tag = tag;
		imageLoadBean.imageCallback = imageCallback;
		imageLoadBean.netOrLocal = netOrLocal;
		imageLoopHandler.sendMessageAtFrontOfQueue(imageLoopHandler.obtainMessage(0, imageLoadBean));
	}

	private void initImageLoadThread() {
		imageThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Created on the worker after Looper.prepare, so its messages are handled on this
				// thread and not on the caller's.
				imageLoopHandler = new Handler(){
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						ImageLoadBean imageLoadBean = (ImageLoadBean) msg.obj;
						if (imageLoadBean == null) {
							HiLog.d(TAG, "the imageLoadBean is null in ImageLoadThread");
						} else {
							HiLog.d(TAG, "图片地址 ："+imageLoadBean.bitmapUrl);
							// The blocking download runs here, off the caller's thread; requests
							// are handled strictly one at a time.
							Bitmap bitmap = ImageDownloader.getInstance().downloadImageFile(imageLoadBean.bitmapUrl,
									imageLoadBean.width, imageLoadBean.height, imageLoadBean.netOrLocal);
							if (bitmap == null){
								HiLog.d(TAG, "图片加载失败，加载默认图片");
							}
							imageLoadBean.bitmap = bitmap;
							Message msgSend = imageHandler.obtainMessage(0, imageLoadBean);
							imageHandler.sendMessage(msgSend);
						}
					}
				};
				// Must come after imageLoopHandler is assigned, because it wakes the constructor
				// that is waiting for that field.
				synchronized (objCloud) {
					objCloud.notify();
				}
				// Blocks for the life of the thread, dispatching queued requests.
				Looper.loop();
			}
		};
		imageThread.start();
	}

	public interface BitmapCallback {
		void imageLoaded(Bitmap bitmap, String bitmapUrl, Object tag);
	}

	/**
	 * One instance per request carries the inputs to the worker and the result back, crossing both
	 * threads.
	 */
	private class ImageLoadBean {
		BitmapCallback imageCallback;
		String bitmapUrl;
		int width;
		int height;
		Object tag;
		Bitmap bitmap;
		// true网络获取图片，false 本地获取图片
		boolean netOrLocal;
	}
}
