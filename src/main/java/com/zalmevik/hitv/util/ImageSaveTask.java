/*
 * A Runnable that saves a Bitmap as a PNG file, leaving subclasses to decide through checkStatus
 * whether storage allows it. run removes any existing file, writes to fileName plus ".tmp", then
 * renames that onto fileName. Failures are logged and never thrown.
 */
package com.zalmevik.hitv.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 图片保存的异步任务 */
public abstract class ImageSaveTask implements Runnable{
	Bitmap bitmap;
	String fileName;
	public ImageSaveTask(Bitmap bitmap, String fileName) {
		super();
		this.fileName = fileName;
		this.bitmap = bitmap;
	}
	
	/**存放图片的sd卡是否空间不足是判断是否存储*/
	public abstract boolean checkStatus();

	public void run() {
		saveBitmapToFile(bitmap, fileName);
	};
	
	/**
	 * 保存image
	 * @param bitmap
	 * @param fileName
	 */
	private void saveBitmapToFile(Bitmap bitmap, String fileName) {
		 // A null bitmap or an empty file name only logs a warning; nothing is written.
		 if (null != bitmap && !TextUtils.isEmpty(fileName)) {
			 if (!checkStatus()) {
				 HiLog.w("Low free space onsd, do not cache " + fileName);
				return;
			 }
			 OutputStream outputStream = null;
			 
			 File file = new File(fileName);
			 try {
				// The old file is removed before the new data is written, so a failure after this
				// point leaves nothing at fileName.
				if (file.exists()) {
					file.delete();
				 }
				File tmp = new File(fileName + ".tmp");
				outputStream = new FileOutputStream(tmp);
				/*已被回收的bitmap不再保存*/
				if (bitmap.isRecycled()) {
					return;
				}
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				tmp.renameTo(new File(fileName));
				HiLog.i("Image saved.");
			 } catch (Exception e) {
				e.printStackTrace();
				HiLog.w("Image saved failed! FileNotFoundException");
			 }finally{
				 // The finally block flushes and closes the stream on every path where it was
				 // opened, including the early return for a recycled bitmap.
				 if(null!=outputStream){
					 try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				 }
			 }
		 }else {
			 HiLog.w("trying to save null bitmap");
		}
	}
}
