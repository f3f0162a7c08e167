/*
 * Picks buffer and progress-save sizes from an app's byte size. It also reports free space on the
 * data partition and on external storage through StatFs.
 */
package com.zalmevik.hitv.environment;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 下载环境：读写缓冲大小、进度保存间隔及存储空间
 */
public class EnvironmentService {
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int LARGE_BUFFER_SIZE = 32 * 1024;
	private static final long LARGE_APP_SIZE = 10 * 1024 * 1024;

	public static int getDownloadBufferSize(long appSize) {
		// Only sizes above 10 MiB (10,485,760 bytes) get the 32 KiB buffer; exactly 10 MiB still
		// gets 8 KiB.
		return appSize > LARGE_APP_SIZE ? LARGE_BUFFER_SIZE : BUFFER_SIZE;
	}

	/** 每下载约1%（至少一个缓冲区）保存一次进度 */
	public static int getDownloadSaveUnitSize(long appSize) {
		// Example: 5,000,000 bytes gives max(8192, 50000) = 50000, and 204,800 bytes gives
		// max(8192, 2048) = 8192.
		return (int) Math.max(getDownloadBufferSize(appSize), appSize / 100);
	}

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public long getAndroidDataAvailableMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	public long getAvailableExternalMemorySize() {
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	/** sdcard中的应用下载目录，sdcard不可用时为null */
	public String getAppDownloadPathInSdcard() {
		if (!externalMemoryAvailable()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
	}

	private static long getAvailableSize(File path) {
		StatFs statFs = new StatFs(path.getPath());
		// The cast comes before the multiply, so a large partition can't overflow int.
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
	}
}
