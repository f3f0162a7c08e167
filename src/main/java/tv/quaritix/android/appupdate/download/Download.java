/*
 * Downloads one update file on a background thread into a directory, naming it after the URL's
 * last path segment with the version code inserted before the extension. Data goes to a .tmp file
 * first, and a later run resumes from that file's length with an HTTP Range request. When all
 * bytes have arrived, the .tmp file is renamed to the final name, and the presence of that name
 * makes run() return at once next time. pause() and cancel() only change the status, which the
 * read loop checks between chunks, and resume() starts a fresh thread on run(). Failures are
 * reported by broadcasting an intent that carries an error code.
 */
package tv.quaritix.android.appupdate.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

public class Download implements Runnable {

	private URL url; // download URL
	/**
	 * Inserted into both local file names, so each version gets its own final file and its own
	 * .tmp file.
	 */
	private int versionCode;
	private long size; // size of download in bytes
	private long downloaded; // number of bytes downloaded
	private int status; // current status of download
	private String downloadPath;
	/**
	 * Static, so all instances share it: each new Download, and each failure, replaces it with a
	 * fresh task.
	 */
	public static TimerTask mTask;
	/**
	 * Error code broadcast by mTask: 0 if the failure happened after data was
	 * read, 2 otherwise.
	 */
	private int errorCode = -1;
	private boolean isSient = false;
	
	/**
	 * Used to send the error broadcasts and to build their action from the app package name.
	 */
	private Context mContext;

	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;

	/**
	 * Names of the download statuses, indexed by status value.
	 */
	public static final String[] STATUSES = { "Downloading", "Paused",
			"Complete", "Cancelled", "Error" };
	private final static String tag = "AppUpdate- Download";

	/**
	 * Largest chunk read per loop pass, and free space is checked after each chunk.
	 */
	private static final int MAX_BUFFER_SIZE = 1024;

	/**
	 * Constructor
	 * 
	 * @param downloadPathName
	 *            PathName exclude Filename
	 */
	public Download(Context context, String downloadPathName, URL downloadUrl,
			int downloadVersionCode) {
		this.downloadPath = downloadPathName;
		this.url = downloadUrl;
		this.versionCode = downloadVersionCode;
		// -1 means the total size is not yet known; run() fills it in only while it is still -1.
		this.size = -1;
		downloaded = 0;
		status = DOWNLOADING;
		mContext = context;
		mTask = newErrorTask();
	}

	/**
	 * Get the download URL
	 * 
	 * @return String返回下载的下载链接
	 */
	public String getUrl() {
		return url.toString();
	}

	/**
	 * Get download size
	 * 
	 * @return long返回下载的总长度
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Get number of bytes downloaded
	 * 
	 * @return long返回已下载的字节数
	 * 
	 */
	public long getDownloaded() {
		return downloaded;
	}

	/**
	 * Get download progress as percentage(百分比率)
	 * 
	 * @return float返回下载的百分比率
	 */
	public float getProgress() {
		// Example: 512 of 2048 bytes gives 25.0. While size is still -1 the value is not a real
		// percentage, and it turns negative once bytes are counted.
		return (((float) downloaded) / ((float) size)) * 100;
	}

	/**
	 * Get download status
	 * 
	 * @return int返回下载类的状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Pause this download
	 */
	public void pause() {
		// The loop in run() stops before its next read, and the .tmp file is kept for resume().
		status = PAUSED;
		stateChanged();
	}

	/**
	 * Resume this download
	 */
	public void resume() {
		// Runs all of run() again on a new thread, which picks up from the .tmp file length.
		status = DOWNLOADING;
		stateChanged();
		download();
	}

	/**
	 * Cancel this download
	 */
	public void cancel() {
		// The loop stops before its next read, and the .tmp file is not deleted.
		status = CANCELLED;
		stateChanged();
	}

	/**
	 * Mark this download as having an error
	 * 
	 * @param errorMsg
	 *            抛出异常
	 */
	private void error(String errorMsg) throws Exception {
		// Sets ERROR before throwing so the catch blocks in run() skip a second state change. The
		// thrown Exception lands in run()'s generic catch.
		status = ERROR;
		stateChanged();
		throw new Exception(errorMsg);
	}

	/**
	 * Start or resume downloading
	 */
	private void download() {
		Thread thread = new Thread(this);
		thread.start();

	}

	/**
	 * Get file name portion of URL
	 * 
	 * @return 返回下载的文件完整路径名称
	 */
	private String getFileName(URL url) {
		String fileName = url.getFile();

		// Example: a URL path /pkg/app.apk gives downloadPath + "app.apk". It is used only in the
		// completion log.
		return this.downloadPath + fileName.substring(fileName.lastIndexOf("/") + 1);
	}

	/***
	 * Path of the temporary file the download is written to.
	 */
	private String getDownloadFileTmpPath() {
		// Example: a URL ending in app.apk with versionCode 12 gives downloadPath +
		// "app_12.apk.tmp", and a name with no dot, app, gives "app_12.tmp". Only the last dot
		// counts, and downloadPath is joined directly, so it must end with a separator.
		String img_name = url.toString().substring(url.toString().lastIndexOf("/") + 1,
				url.toString().length());
		String newFileName;
		if (img_name.lastIndexOf(".") == -1) {
			newFileName = img_name + "_" + versionCode;
		} else {
			String img_preName = img_name.substring(0, img_name.lastIndexOf("."));
			String img_lastName = img_name.substring(img_name.lastIndexOf(".") + 1,
					img_name.length());
			newFileName = img_preName + "_" + versionCode + "." + img_lastName;
		}
		return this.downloadPath + newFileName + ".tmp";
	}
	
	/**
	 * Builds the same name as getDownloadFileTmpPath() without the .tmp suffix. The two must stay
	 * in step because run() renames one to the other and treats the final file's presence as a
	 * finished download.
	 */
	private String getDownloadFilePath() {
		String img_name = url.toString().substring(url.toString().lastIndexOf("/") + 1,
				url.toString().length());
		String newFileName;
		if (img_name.lastIndexOf(".") == -1) {
			newFileName = img_name + "_" + versionCode;
		} else {
			String img_preName = img_name.substring(0, img_name.lastIndexOf("."));
			String img_lastName = img_name.substring(img_name.lastIndexOf(".") + 1,
					img_name.length());
			newFileName = img_preName + "_" + versionCode + "." + img_lastName;
		}
		return this.downloadPath + newFileName;
	}
	

	/***
	 * Whether the download thread is silence.
	 * 
	 * @param isSilent
	 */
	public void run(boolean isSilent) {
		this.isSient = isSilent;
		run();
	}

	
/**
 * Downloads into a .tmp file, resuming from its current length, and renames it
 * to the final path once complete.
 */
	@Override
	public void run() {
		File downloadPath_File = new File(downloadPath);
		if (!downloadPath_File.exists()) {
			downloadPath_File.mkdirs();
		}

		String downloadFilePath = getDownloadFilePath();
		// 判断目标下载文件是否已经存在
		File downloadFile = new File(downloadFilePath);
		String downloadFileTmpPath = getDownloadFileTmpPath();
		// 判断目标下载文件的TMP文件是否已经存在
		File downloadFileTmp = new File(downloadFileTmpPath);
		// A finished file from an earlier run means no request is made at all.
		if (downloadFile.exists()) {
			this.print("!!!!!!DownloadFile(Path:" + downloadFilePath + ") From URL(" + url
					+ ") download Finished last time... return Directly!");
		} else {
			if (downloadFileTmp.exists()) {
				long lastDownloadSize = downloadFileTmp.length();
				this
						.print("!!!!!!Tmp File(Path:" + downloadFileTmpPath
								+ ") is exist, last download's action hasn't finished. BorkenPoint:"
								+ lastDownloadSize);
				// Resume point: the bytes already in the .tmp file are not fetched again.
				this.downloaded = lastDownloadSize;
			} else {
				this.print("!!!!!!Tmp File(Path:" + downloadFileTmpPath
						+ ") is not exist, it is a new download action.");
				this.downloaded = 0;
			}

			RandomAccessFile file = null;
			InputStream stream = null;

			HttpURLConnection url_con = null;
			int flag = 0;
			try {
				long fileDownloadTotalSize = 0;

				// The first request only learns the full length from Content-Length. A non-200
				// reply or a length under 1 aborts through error(); getContentLength() gives -1
				// when the length is unknown.
				url_con = (HttpURLConnection) url.openConnection();
				url_con.setConnectTimeout(6000);
				url_con.setReadTimeout(8000);
				url_con.setRequestMethod("GET");
				// Accept Chinese Character
				url_con.setRequestProperty("Accept-Language", "zh-CN");
				// Refer
				url_con.setRequestProperty("Referer", url.toString());
				url_con.setRequestProperty("Charset", "UTF-8");
				url_con.connect();
				if (url_con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					this.error("ResponseCode from server connect Error");
				} else {
					fileDownloadTotalSize = (long) url_con.getContentLength();
					this.print("fileDownloadTotalSize from connect url is:" + fileDownloadTotalSize+"");
					if (fileDownloadTotalSize < 1) {
						this.error("fileDownloadTotalSize from server connect Error");
					}
				}
				url_con.disconnect();

				url_con = (HttpURLConnection) url.openConnection();
				url_con.setConnectTimeout(6000);
				url_con.setReadTimeout(8000);
				url_con.setRequestMethod("GET");
				// Accept Chinese Character
				url_con.setRequestProperty("Accept-Language", "zh-CN");
				// Refer
				url_con.setRequestProperty("Referer", url.toString());
				url_con.setRequestProperty("Charset", "UTF-8");
				// Asks only for the missing tail. Example: a total of 1000 bytes with 400 bytes
				// already in the .tmp file sends bytes=400-999.
				url_con.setRequestProperty("Range", "bytes=" + this.downloaded + "-"
						+ (fileDownloadTotalSize - 1));
				url_con.connect();

				int responseCode = url_con.getResponseCode();
				this.print("responseCode from connect url is:" + responseCode);
				if (url_con.getResponseCode() != HttpURLConnection.HTTP_OK
						&& url_con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					this.error("ResponseCode from server connect Error");
				}

				// A 200 reply means the server ignored Range and sends the whole file, so writing
				// restarts at offset 0 over the old .tmp contents.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					downloaded = 0;
				}

				int contentLength = url_con.getContentLength();
				this.print("contentLength from connect url is:" + contentLength);
				if (contentLength < 1) {
					this.error("ContentLength from server connect Error");
				}

				// Set only on this object's first run; a resumed run keeps the earlier value.
				if (size == -1) {
					this.size = fileDownloadTotalSize;
					stateChanged();
				}

				file = new RandomAccessFile(downloadFileTmpPath, "rw");
				// Writes after the kept bytes, or from the start after a 200 reply.
				file.seek(downloaded);
				stream = url_con.getInputStream();
				while (status == DOWNLOADING) {
					// Stops once size bytes are written, even if the server would send more.
					if (downloaded >= size) {
						break;
					}
					byte buffer[];
					// The buffer never exceeds what remains, so the file never grows past size.
					// Example: size 2500 with 2048 bytes written gives a 452-byte buffer.
					if (size - downloaded > MAX_BUFFER_SIZE) {
						buffer = new byte[MAX_BUFFER_SIZE];
					} else {
						buffer = new byte[(int) (size - downloaded)];
					}

					// stop if the download was cancelled
					if (status == CANCELLED) {
						break;
					}
					// flag tells the IOException catch whether the failure happened during this
					// read or in the write that follows it.
					flag = 0;
					int read = stream.read(buffer);
					// End of stream before size bytes is a failure; the thrown Exception goes to
					// the generic catch.
					if (read == -1) {
						if (downloaded < size) {
							this.error("Connection closed before the file was complete");
						}
						break;
					}
					flag = 1;
					file.write(buffer, 0, read);
					downloaded += read;
					// When space runs out this sets ERROR, which ends the loop at its next test
					// and leaves the .tmp file.
					checkSpace();

				}
				// A PAUSED or ERROR status matches neither branch, so the .tmp file stays in place
				// for a later resume.
				if (status == CANCELLED) {
					file.close();
				} else if (status == DOWNLOADING) {
					status = COMPLETE;
					stateChanged();
					downloaded = size;
					this.print(this.getFileName(url) + "...Download Task Finished....."
							+ url.toString());
					
					file.close();
					/**
					 * move the tmp file to the final path.
					 */
					File tmp = new File(downloadFileTmpPath);
					// Renamed only after the file is closed; the final name is what run() checks
					// for at its start.
					tmp.renameTo(new File(getDownloadFilePath()));
				}

			} catch (IOException e) {
				if(flag == 0){
					this.errorCode = 2;
				}else if(flag == 1){
					this.errorCode = 0;
				}
				// Skips the log when error() has already set ERROR.
				if (this.status != Download.ERROR) {
					this.status = Download.ERROR;
					this.stateChanged();
				}
				this.print("Exception Happened in downloading process: " + e.getMessage());
				try{
					mTask = newErrorTask();
					// The broadcast goes out one second later on a Timer thread.
					new Timer().schedule(mTask, 1000);
				}catch(Exception ex){
				}
			} catch (Exception e) {
				if (this.status != Download.ERROR) {
					this.status = Download.ERROR;
					this.stateChanged();
				}
				this.print("Exception Happened in downloading process: " + e.getMessage());
				try{
					// Any non-I/O failure, including every error() call, is reported as code 2.
					this.errorCode = 2;
					mTask = newErrorTask();
					new Timer().schedule(mTask, 1000);
				}catch(Exception ex){
				}
			} finally {
				// Close file.
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Close connection to server.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Close Connection
				if (url_con != null) {
					url_con.disconnect();
				}
			}
		}
	}

	/**
	 * checkSpace to see whether it has free space to download the intended file.
	 */
	private void checkSpace(){
		// Compares free space with the whole file size, not with the bytes still missing. On a
		// shortage it broadcasts error 1 at once, unlike the delayed broadcast used for other
		// failures.
		if (!isEnoughForDownload(size)){
			Intent i = new Intent();
			i.setAction("com.zalmevik.hicloud.update.startdownload" + mContext.getPackageName());
			i.putExtra("packagename", mContext.getPackageName());
			i.putExtra("error", 1);
			mContext.sendBroadcast(i);
			status = ERROR;
		}
	}
	
	private boolean isEnoughForDownload(long size) {
		boolean isEnough = false;
		// disk type 1: flash, 2: SD card
		switch (UpgApplication.getInstance().getFilePathInfo().getDiskType()) {
		case 1:
			isEnough = AppUpdateUtil.isFlashEnoughForDownload(size);
			break;

		case 2:
			isEnough = AppUpdateUtil.isSDCardEnoughForDownload(size);
			break;
		}
		// Any disk type other than 1 or 2 leaves isEnough false, so checkSpace() treats it as a
		// lack of space.
		return isEnough;
	}

	/**
	 * The anonymous task reads errorCode and mContext when it runs, so it sends the code set just
	 * before it was scheduled.
	 */
	private TimerTask newErrorTask() {
		return new TimerTask() {

			@Override
			public void run() {
				Intent i = new Intent();
				i.setAction("com.zalmevik.hicloud.update.startdownload" + mContext.getPackageName());
				i.putExtra("packagename", mContext.getPackageName());
				i.putExtra("error", errorCode);
				mContext.sendBroadcast(i);
			}

		};
	}

	/**
	 * Only logs the new status; nothing else is notified.
	 */
	private void stateChanged() {
		this.print("---------DownloadTask's Status change to " + status);
	}

	public static void main(String[] args) {
	}

	public void print(String str) {
		Log.i(tag, str);
	}

}
