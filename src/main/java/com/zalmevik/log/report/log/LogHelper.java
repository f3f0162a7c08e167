/*
 * Manages four rotating log files and turns one of them into an upload payload. getWriteFilename
 * picks the first file under Global.logFileSize, or deletes the oldest. writefileExists marks the
 * existing files in Global.fileList. copyFile and getStringFromFile turn a copied file into a
 * gzip-compressed, AES-encrypted string. reportBySize starts a LogReportBySizeTask when a file
 * reaches the size limit, with Global.reportBySize as the guard. The static methods do their work
 * on new threads: install and removal events go to a content provider as '|'-separated records,
 * and the report switch is saved to SharedPreferences.
 */
package com.zalmevik.log.report.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemProperties;

import com.zalmevik.log.report.DataReportApplication;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.util.CommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public class LogHelper{
	/**
	 * Returns the byte count from available() on a fresh stream, 0 when the file is missing and -1
	 * when opening or reading fails.
	 */
	public int getFilesize(String filePath) {
		File file = new File(filePath);
		int filesize = 0;
		if (!file.exists()) {
			return filesize;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			filesize = in.available();
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filesize = -1;
		} catch (IOException e) {
			e.printStackTrace();
			filesize = -1;
		}
		return filesize;
	}

	/*
	 * Returns the index (0-3) of the first write file below Global.logFileSize;
	 * if all are full, deletes the oldest one and returns its index.
	 */
	public int getWriteFilename() {
		// The four slots match Global.filePathList indices 0-3. A missing file reports size 0, so
		// it is picked once the scan reaches it; with a limit of 100 and sizes 100, 120, 0 and 40,
		// the result is 2.
		int len = 4;
		for (int i = 0; i < len; i++) {
			int size = getFilesize(Global.filePathList[i]);
			if (size < Global.logFileSize) {
				return i;
			}
		}
		long fileTime[] = new long[len];
		for (int i = 0; i < len; i++) {
			File file = new File(Global.filePathList[i]);
			fileTime[i] = file.lastModified();
			CommonUtil.LogI("DataReport", "file lastmodifitime " + fileTime[i]);
		}
		// Finds the smallest modification time; on a tie the lowest index wins, because the next
		// loop returns at the first match.
		long timeTmp = fileTime[0];
		for (int i = 0; i < len; i++) {
			if (fileTime[i] < timeTmp) {
				timeTmp = fileTime[i];
			}
		}
		for (int i = 0; i < len; i++) {
			if (timeTmp == fileTime[i]) {
				// The oldest file is deleted and its index returned, so that slot starts out
				// empty.
				CommonUtil.deleteFile(Global.filePathList[i]);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Marks each existing write file in Global.fileList.
	 *
	 * @return true if at least one write file exists
	 */
	public boolean writefileExists() {
		// Entries are only set to true here, so an entry already true stays true even if its file
		// is gone; the return value reflects only this call's checks.
		boolean isexist = false;
		File write1 = new File(Global.writeFileOne);
		File write2 = new File(Global.writeFileTwo);
		File write3 = new File(Global.writeFileThree);
		File write4 = new File(Global.writeFileFour);
		try {
			if (!write1.exists()) {
				CommonUtil.LogI("DataReport", "write file one not exist ");
			} else {
				Global.fileList[0] = true;
				isexist = true;
			}
			if (!write2.exists()) {
				CommonUtil.LogI("DataReport", "write file two not exist ");
			} else {
				Global.fileList[1] = true;
				isexist = true;
			}
			if (!write3.exists()) {
				CommonUtil.LogI("DataReport", "write file three not exist ");
			} else {
				Global.fileList[2] = true;
				isexist = true;
			}
			if (!write4.exists()) {
				CommonUtil.LogI("DataReport", "write file four not exist ");
			} else {
				Global.fileList[3] = true;
				isexist = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isexist;
	}

	/*
	 * copy buffer size is Global.logFileSize
	 */
	public boolean copyFile(File filein, File fileout) {
		// The buffer is one full log file in size, so each read can take up to a whole file.
		byte[] b = new byte[Global.logFileSize];
		int flag = -1;
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean copySuccess = false;
		try {
			if (filein.exists()) {
				// FileOutputStream truncates an existing target, so old content in fileout is
				// overwritten.
				if (!fileout.exists()) {
					fileout.createNewFile();
				}
				in = new FileInputStream(filein);
				out = new FileOutputStream(fileout);
				while ((flag = in.read(b)) != -1) {
					out.write(b, 0, flag);
				}
				out.flush();
				// This is set only after every byte is written and flushed; a missing source or
				// any exception leaves it false.
				copySuccess = true;
			} else {
				CommonUtil.LogI("DataReport", "copyFile file not exist : "
						+ filein.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return copySuccess;
	}

	// 读取文件内容，gzip 压缩并 AES 加密后以 ISO-8859-1 字符串返回
	public String getStringFromFile(String readFilename) {
		InputStream loginputStream = null;
		String logContent = null;
		int count = 0;
		try {
			// The file stream is replaced by an in-memory gzip copy, so available() below gives
			// the full compressed length.
			loginputStream = new FileInputStream(readFilename);
			loginputStream = gzipConvert(loginputStream);
			if((count = getFileBufferSize(loginputStream)) > 0)
			{
				byte[] logContentByteArray = new byte[count];
				loginputStream.read(logContentByteArray);
				byte[] logContentAesByteArray = EncryptUtils
						.AESEncrypt(logContentByteArray);

				// ISO-8859-1 maps each byte to exactly one char, so the string turns back into the
				// same encrypted bytes, and ReportLog uses this to get the byte length.
				logContent =new String(logContentAesByteArray,"ISO-8859-1");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (loginputStream != null) {
				try {
					loginputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null if any step throws.
		return logContent;
	}
	
	public int getFileBufferSize(InputStream inputstream)
	{
		int count = 0;
		try {
			// Returns 0 if available() throws.
			count = inputstream.available();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static InputStream gzipConvert(InputStream inputStream)
			throws IOException {
		// Reads the input as UTF-8 text line by line and writes it back gzip-compressed. Each line
		// gets a '\n' after it, so CRLF endings become LF and a final newline is added even when
		// the source has none.
		InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		OutputStream os = new GZIPOutputStream(bos);

		Writer out = new OutputStreamWriter(os, "UTF-8");
		String line = br.readLine();
		while (line != null) {
			out.write(line);
			line = br.readLine();
			out.write('\n');
		}
		br.close();
		isr.close();
		// Closing the writer finishes the gzip trailer, so bos must be read only after this point
		// or the bytes would be an incomplete stream.
		out.close();
		os.close();
		bos.close();

		ByteArrayInputStream sbs = new ByteArrayInputStream(bos.toByteArray());
		return sbs;
	}

	public static void writeAppInstallLog(final Context context,final Intent intent) {

		new Thread(new Runnable(){

			@Override
			public void run() {
				CommonUtil.LogI("DataReport",
						"start writeLogForPackageAdded ... ");
				StringBuilder sb = new StringBuilder();
				// substring(8) drops the first eight characters of the data string, e.g.
				// "package:com.example.app" becomes "com.example.app".
				String packname = intent.getDataString().substring(8);
				String versionname = getAppVersion(packname);
				CommonUtil.LogI("DataReport", "version " + versionname);
				String timezone = getTimeZone();
				CommonUtil.LogI("DataReport", "timezone " + timezone);
				String logVersion = "1.1";
				String logType = "1";
				String mac = Global.deviceId;
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				String app = packname;
				String version = versionname;
				String zone = timezone;
				String split = "|";
				// Record layout: 1.1|1|deviceId|epoch seconds|package|versionName|hour offset.
				sb.append(logVersion).append(split).append(logType)
						.append(split).append(mac).append(split).append(time)
						.append(split).append(app).append(split)
						.append(version).append(split).append(zone);
				ContentValues values = new ContentValues();
				values.put("LOGVALUE", sb.toString());
				Uri insert = Uri
						.parse("content://com.zalmevik.hitv.hicloud.log/loginput");
				// The record is inserted as a single LOGVALUE column.
				context.getContentResolver().insert(insert, values);
			}
			
		}).start();

	}

	/**
	 * Scans all installed packages in turn; returns "" when the package isn't found.
	 */
	public static String getAppVersion(String packagename) {
		Context context = DataReportApplication.getDataReporterContext();
		PackageManager packageManager = context.getPackageManager();
		// 获取手机内所有Application的信息
		List<PackageInfo> installedPackages = packageManager
				.getInstalledPackages(0);
		String version = "";
		for (PackageInfo app : installedPackages) {
			if (app.packageName.equals(packagename)) {
				version = app.versionName;
				break;
			}
		}
		return version;
	}

	public static void writeAppRemovedLog(final Context context,final Intent intent) {
		
	
		new Thread(new Runnable(){

			@Override
			public void run() {
				CommonUtil.LogI("DataReport",
				"start writeLogForPackageRemoved ... ");
				StringBuilder sb = new StringBuilder();
				String packname = intent.getDataString().substring(8);
				String timezone = getTimeZone();
				CommonUtil.LogI("DataReport", "timezone " + timezone);
				String logVersion = "1.0";
				String logType = "2";
				String mac = Global.deviceId;
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				String app = packname;
				String zone = timezone;
				String split = "|";
				// Same layout as the install record, but version 1.0, type 2 and no version field:
				// 1.0|2|deviceId|seconds|package|offset.
				sb.append(logVersion).append(split).append(logType)
						.append(split).append(mac).append(split).append(time)
						.append(split).append(app).append(split).append(zone);
				ContentValues values = new ContentValues();
				values.put("LOGVALUE", sb.toString());
				Uri insert = Uri
						.parse("content://com.zalmevik.hitv.hicloud.log/loginput");
				context.getContentResolver().insert(insert, values);
			}
			
		}).start();

	}

	public static void writeReportSwitch(final Context context) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// Writes Global.reportSwitch to the LocalSwitch preferences on a background
					// thread. commit() writes synchronously, and the read-back returns the value
					// just stored, so Global.reportSwitch ends unchanged.
					SharedPreferences logpreferences = context
							.getSharedPreferences("LocalSwitch",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor logeditor = logpreferences.edit();
					boolean reportSwitch = Global.reportSwitch;
					logeditor.putBoolean("reportSwitch", reportSwitch);
					logeditor.commit();
					reportSwitch = logpreferences.getBoolean("reportSwitch",
							false);
					Global.reportSwitch = reportSwitch;
					CommonUtil.LogI("DataReport",
							" get report switch in local ..."
									+ Global.reportSwitch);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}).start();

	}

	/*
	 * 获取系统TimeZone编号
	 */
	public static String getTimeZone() {
		// Falls back to Asia/Shanghai when the property is empty; an unknown ID makes
		// TimeZone.getTimeZone return GMT, which gives "0".
		String  StrTimeZone =SystemProperties.get ("persist.sys.timezone");
		if (StrTimeZone == null || StrTimeZone.length() == 0) {
			StrTimeZone = "Asia/Shanghai";
		}
		TimeZone tz = TimeZone.getTimeZone(StrTimeZone); 
		String timezone = "";
		try {
			 // Raw offset in whole hours, ignoring daylight saving. Integer division truncates:
			 // +5:30 is 19800000 ms / 3600000 = 5, and -3:30 gives -3.
			 timezone = String.valueOf(tz.getRawOffset() / (1000 * 60 * 60));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (timezone == null || timezone.equals("")) {
			timezone = "8";
		}
		return timezone;
	}

	public void reportBySize(int i) {
		FileInputStream in = null;
		// Only indices 0-3 are valid; anything else is logged and ignored.
		if (i >= 4 || i <= -1) {
			CommonUtil.LogI("DataReport", "reportBySize input para error... ");
			return;
		}
		String readFileName = Global.fileNameList[i];
		if (readFileName == null) {
			return;
		}
		File readFile = new File(Global.filePath, readFileName);
		try {
			in = new FileInputStream(readFile);
			int count = in.available();
			if (count >= Global.logFileSize) {
			
				CommonUtil.LogI("DataReport", "reportBySize status : "+Global.reportBySize);
				// Global.reportBySize allows one size-triggered report at a time. It is cleared
				// here and set back once a report attempt ends, so a full file doesn't start a new
				// upload on every call.
				if (Global.reportBySize) {
					Global.reportBySize = false;
					CommonUtil.LogI("DataReport", "reportBySize count is : "
							+ count);
					new Thread(new LogReportBySizeTask()).start();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
