/*
 * Downloads one byte range (a Part) of a task's file on its own thread, resuming from the part's
 * current length and writing at the matching offset of the shared save file. run calls download,
 * which wraps doDownloadTheFileProcess and retries it when errorCode shows a failure. Each attempt
 * refreshes the URL token, sends a Range request, streams into a RandomAccessFile and saves
 * progress through DownloadService. When the summed lengths of all the task's parts reach the app
 * size, downloadFinishProcess marks the task finished, persists it and broadcasts. Running out of
 * retries leads to downloadErrProcess instead.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.bean.state.Pause;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.http.HttpClientPool;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * 实现单任务分段线程下载任务、断点续传
 * 下载具体任务流程实现类
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    // 需要下载的资源
    private DownloadTask resource;
    // 下载路径
    private URL url;
    // 本次下载的线程有可能不是第一个线程，所以需下载的范围begin和end不需要每次都从0做起的
    private Part part;
    /**
     * Receives progress saves, status updates, cloud reports and the finished task for the
     * download context cache.
     */
    private DownloadService downloadService;
    /**
     * Counts bytes received in the current attempt only. It is reset before each read loop and
     * compared with the requested range length to detect that the range is complete.
     */
    long downloadCount = 0;
    long initDownloadCount = 0;

    /**
     * Records the stage a failure would be blamed on: 5 while network steps run, 3 while the file
     * is opened or written, and the HTTP status for a rejected response. It is set to 0 after the
     * read loop. download retries or fails the task based on this value.
     */
    private int errorCode = 0;
    private InputStream is;

    private HttpURLConnection urlConnection;
    private RandomAccessFile raf;
    // 网络故障超时次数
    int networkErrorRetryNum = 0;
    boolean isFinish = false;
    /**
     * Counts bytes written since progress was last saved. Once it reaches downloadSaveUnitSize,
     * progress is persisted and the count restarts from 0.
     */
    int downloadSizeUnit = 0;
    int downloadSaveUnitSize = 0;
    boolean isDownloading = false;
    /**
     * The in-flight request and its entity are kept in fields so closeStream can abort and release
     * them from any exit path, including the pause branch of the read loop.
     */
    HttpGet request = null;
    HttpEntity entity = null;

    public DownloadThread(DownloadService mDownloadService, DownloadTask mResource, Part part) throws MalformedURLException {
        // Throws MalformedURLException at construction if the task URL cannot be parsed; the token
        // inside the URL is replaced later, at the start of each attempt.
        this.url = new URL(mResource.getAppDownloadUrl());
        this.raf = null;
        this.part = part;
        this.initDownloadCount = part.getCurrentLength();
        this.resource = mResource;
        this.downloadService = mDownloadService;
    }

    public DownloadTask getResource() {
        return resource;
    }

    public void run() {
        download();
    }

    /*
     * 下载当前分段，网络错误时递归重试
     */
    private void download() {
        try {
            doDownloadTheFileProcess();
        } catch (Exception e) {
            // Every exception lands here, including the ones thrown on purpose for a bad status or
            // a null stream. Streams are closed so that a retry starts with a new request and file
            // handle.
            isFinish = false;
            isDownloading = false;
            print("Thread:" + part.getPartName() + "errorCode:" + errorCode + " " + e.toString() + "downloadState:" + resource.getState().toString());
            try {
                closeStream(is, urlConnection, raf);
            } catch (Exception ex) {
                ex.printStackTrace();
                print("error in close stream");
            }
            e.printStackTrace();
        } finally {
            // A paused task is neither retried nor failed, whatever errorCode holds. This way a
            // pause that cuts the connection mid-read does not become a failure.
            if (resource.getState() instanceof Pause) {
                print("target status changed and pause download process!!!!!!!!!!!!!!!!");
            } else {
                switch (errorCode) {
                    case 0:
                        break;
                    default:
                        // Counts consecutive failed attempts, because a successful read resets it
                        // to 0. Example: three failures before any byte arrives give counts 1, 2
                        // and 3, and each retries; a fourth failure makes it 4 and the task is
                        // failed instead.
                        networkErrorRetryNum++;
                        print("Network Error Exception Happens in downloadThreadProcess(), errorCode is " + errorCode
                                + ",networkErrorRetryNum is" + networkErrorRetryNum);

                        if (networkErrorRetryNum <= 3) {
                            print("Thread:" + part.getPartName() + "...wait for "
                                    + "0" + "s to try again(NetWork Error Retry)!!!");
                            // The retry is a recursive call made from inside finally, with no
                            // delay. When it returns, this frame still prints its own finished
                            // line.
                            download();
                        } else {
                            if (!(resource.getState() instanceof Pause)) {
                                DownloadThread.this.downloadErrProcess();
                            }
                        }
                        break;
                }
            }
            print("--------------????????DownloadTask(appName:" + resource.getAppName() + ") thread finished, ErrorCode：" + errorCode);
        }
    }

    // 获取下载链接---获取新的token后的链接
    public URL getUrlWithNewToken(URL newUrl) throws Exception {
        // If no new token is available, or the URL has no token parameter, the URL is returned
        // unchanged.
        URL result = newUrl;
        String newUrlStr = newUrl.toString();
        String oldToken;
        String token = HiCommonService.getInstance().getRemoteService().getNewToken();
        if (CommonTools.isEmpty(token)) {
            print("new Token is null:" + hideQuery(newUrlStr));
        } else {
            // '&token=' is looked for first, and '?token=' only when that is absent. Both markers
            // are 7 characters long, which is where the index + 7 offsets come from.
            int index = newUrlStr.indexOf("&token=");
            print("before replace:" + hideQuery(newUrlStr) + " index: " + index);
            if (index == -1) {
                index = newUrlStr.indexOf("?token=");
            }
            if (index != -1) {
                oldToken = newUrlStr.substring(index + 7);
                // An empty remainder means the URL ends with the marker, so the new token is
                // appended.
                if (CommonTools.isEmpty(oldToken)) {
                    newUrlStr = newUrlStr + token;
                } else {
                    // The old value runs to the next '&' or to the end. Example: for
                    // ...?a=1&token=abc&b=2, oldToken becomes abc and the result is
                    // ...?a=1&token=NEW&b=2, with the rest of the query kept.
                    int tokenEnd = oldToken.indexOf("&");
                    if (tokenEnd != -1) {
                        oldToken = oldToken.substring(0, tokenEnd);
                    }
                    print("after subString oldToken length:" + oldToken.length());
                    newUrlStr = newUrlStr.substring(0, index + 7) + token + newUrlStr.substring(index + 7 + oldToken.length());
                }
                print("after replace:" + hideQuery(newUrlStr));
                result = new URL(newUrlStr);
            }
        }
        return result;
    }

    // 日志中去掉URL的查询参数，避免输出token
    private static String hideQuery(String url) {
        // Drops everything from the first '?' on, so the query, token included, is left out of the
        // logged text.
        int index = url.indexOf('?');
        return index == -1 ? url : url.substring(0, index);
    }

    /**
     * 从网路上下载文件文件的correct行为,由download()方法调用
     *
     * @throws Exception
     */
    private void doDownloadTheFileProcess() throws Exception {
        // The task's error code is cleared, and errorCode starts at 5 so that a failure during the
        // token refresh or the request counts as a retryable network error.
        resource.setErrorCode(0);
        errorCode = 5;
        url = getUrlWithNewToken(url);
        isDownloading = true;
        long beginTime = CalculateDate.today().getTime();
        // Gives the resume point and the inclusive end of this part within the whole file.
        // Example: begin 1000, length 500 and current length 200 give begin 1200 and end 1499, a
        // Range of bytes=1200-1499. If the current length already equals the length, begin exceeds
        // end and no request is sent.
        long begin = part.getBegin() + part.getCurrentLength();
        long end = part.getBegin() + part.getLength() - 1;
        print("doDownloadTheFile_test begin:" + begin + " end:" + end);
        if (begin <= end) {

            DefaultHttpClient client = HttpClientPool.getMultiHttpClient();
            print("before request the download url is：" +
                    hideQuery(url.toString()) + " begin:" + begin + " end:" + end);
            request = new HttpGet(url.toString());
            Header header_size = new BasicHeader("Range", "bytes=" + begin + "-" + end);
            request.addHeader(header_size);
            print("before response the download url is：" + hideQuery(request.getURI().toString()));
            HttpResponse response = client.execute(request);
            print("after response the download url is：" + hideQuery(request.getURI().toString()));
            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                print(headers[i].getName() + " " + headers[i].getValue());
            }
            int responseCode = response.getStatusLine().getStatusCode();
            // 206 means the server honored the range. A plain 200 is accepted only when the range
            // starts at 0, because a full body then still lines up with the file offset. Any other
            // status becomes errorCode (408 is folded into 5), and the thrown exception sends
            // control to download's retry logic.
            if (responseCode == 206 || (responseCode == 200 && begin == 0)) {
                //correct response code
            } else {
                //error response code
                errorCode = responseCode;
                if (errorCode == 408) {
                    errorCode = 5;
                }
                print("network error responseCode is：" + responseCode);
                throw new Exception();
            }
            entity = response.getEntity();
            is = entity.getContent();
            // A null content stream is treated as network error 5, so download retries it like a
            // dropped connection.
            if (is == null) {
                isDownloading = false;
                closeStream(is, null, raf);
                errorCode = 5;
                print("error stream is null");
                throw new RuntimeException("stream is null");
            }
            errorCode = 3;
            // raf is null after every closeStream, so each attempt reopens the save file. Seeking
            // to begin lets several part threads write their own ranges of the same file.
            if (raf == null) {
                this.raf = new RandomAccessFile(resource.getSaveFile(), "rw");
                print("***创建RandomAccessFile:" + resource.getSaveFile().getName());
            }
            raf.seek(begin);
            // Both the buffer size and the progress-save interval are chosen by EnvironmentService
            // from the app size.
            byte[] buf = new byte[EnvironmentService.getDownloadBufferSize(resource.getAppSize())];
            downloadSizeUnit = 0;   //set downloadSizeUnit 0, update thread size after download downloadSaveUnitSize bytes data
            downloadSaveUnitSize = EnvironmentService.getDownloadSaveUnitSize(resource.getAppSize());
            print("begin to read stream");
            downloadCount = 0;
            // The range is inclusive, so it holds end - begin + 1 bytes; the loop stops once they
            // have all arrived and the part is then marked full-length.
            long realCount = end - begin + 1;
            while (true) {
                // Pause and finish are checked before every read, so a pause or another thread
                // finishing the task stops this loop within one buffer. The loop then goes on to
                // the bookkeeping after it.
                if ((resource.getState() instanceof Pause) || (resource.getState() instanceof Finished)) {
                    print("pause begin to close stream");
                    closeStream(is, null, raf);
                    isDownloading = false;
                    break;
                }
                errorCode = 5;
                int numread = is.read(buf);
                // Any successful read ends a failure streak, so the retry limit applies only to
                // failures in a row.
                if (networkErrorRetryNum > 0) {
                    networkErrorRetryNum = 0;
                    print("is.read() succ, clear retryNum to 0!");
                }
                // A zero or end-of-stream read ends the loop without setting the part to full
                // length. A short body therefore leaves the part incomplete for the checks below.
                if (numread <= 0) {
                    isDownloading = false;
                    break;
                }
                downloadSizeUnit += numread;
                errorCode = 3;
                raf.write(buf, 0, numread);
                part.setCurrentLength(part.getCurrentLength() + numread);
                // Progress is saved in batches of about downloadSaveUnitSize bytes, not after
                // every write.
                if (downloadSizeUnit >= downloadSaveUnitSize) {
                    downloadService.updateDownloadingThreadSize(part.getTaskId(), part.getBegin(), part.getCurrentLength());
                    downloadSizeUnit = 0;
                }
                downloadCount += numread;
                if (downloadCount >= realCount) {
                    isDownloading = false;
                    print("*** download finish,set this part length " + downloadCount + "realCount: " + realCount + "begin: " + begin + "end: " + end);
                    // Setting the part to exactly its length also absorbs any bytes received
                    // beyond the requested range.
                    part.setCurrentLength(part.getLength());
                    break;
                }
            }
            closeStream(is, null, raf);
            long costTime = CalculateDate.today().getTime() - beginTime;
            print("spend time " + costTime);
            // Saves progress once more after the loop, so bytes since the last batch, or the
            // full-length mark, are recorded even when the loop ended early.
            downloadService.updateDownloadingThreadSize(part.getTaskId(), part.getBegin(), part.getCurrentLength());

            print("*** download finish! begin:" + part.getBegin() + " current: " + part.getCurrentLength() + " length:" + part.getLength() + " state:" + resource.getState().toString());
            isDownloading = false;
            errorCode = 0;
            // Completion is judged over all parts, not just this one; with several threads, a
            // thread whose part is done simply returns. A single-thread task that falls short
            // while still Downloading is failed with errorCode 5.
            if (isFinished(resource.getAppSize())) {
                downloadFinishProcess();
            } else {
                if (resource.getThreadSize() == 1) {  //only one thread let be finish
                    print("*****!!! Download process haven't finished yet!!! Maybe App Size Error!");
                    if (resource.getState() instanceof Downloading) {
                        errorCode = 5;
                        downloadErrProcess();
                    }
                }
            }
            return;
        }

        // 本分段已下载完毕，无需重试
        errorCode = 0;
        if (isFinished(resource.getAppSize())) {
            downloadFinishProcess();
            print("------------DownloadTask finished, exit!(appName:" + resource.getAppName() + ")");
            print("------------DownloadTask status:" + resource.getState().getStateValue());
        } else if (resource.getThreadSize() == 1) {
            downloadFinishProcess();
            print("*****!!! Download process haven't finished yet!!! Maybe App Size Error!");
        } else {
            print("This thread is finished. wait other thread download.");
        }
    }

    //下载完成之前保存下载记录及修改状态，添加EndDate时间
    private void downloadFinishProcess() {
        // Finishing is skipped when the state already equals FINISHED, so a later call on the same
        // task does nothing.
        boolean isStopped = resource.getState().equals(DownloadContext.FINISHED);
        try {
            if (!isStopped) {
                print("******The whole download process finished!");
                // The state is set before the remaining steps, so it stays finished even if a
                // later step throws and is caught below.
                resource.setState(DownloadContext.FINISHED);
                print("DownloadTask appid:" + resource.getAppId() + " appName:" + resource.getAppName() + " download Finish!");
                print("Its DownloadStatusValue is:" + resource.getState().getStateValue());
                resource.setEndDate(CalculateDate.today().getTime());
                resource.setErrorCode(0);
                // Version code and package name read from the saved APK replace the task's values
                // before it is persisted and broadcast. If the file yields no PackageInfo, the
                // existing values are kept.
                PackageInfo packageInfo = HiCommonService.getInstance().getAppService()
                        .getPackageInfoFromApkFile(HiCommonService.getInstance().getContext(),
                                resource.getSavePath() + File.separator + resource.getFileName());
                if (packageInfo != null) {
                    int versionCode = packageInfo.versionCode;
                    print("***!!!get downloaded app's apkVersion:" + versionCode);
                    resource.setApkVersion(String.valueOf(versionCode));
                    resource.setAppPackName(packageInfo.packageName);
                    print("*****!!!!!!!!!update downloadTask("
                            + resource.getAppName() + ") versionCode to " + versionCode + " successfully!");
                }
                // 更新数据库中的内容
                downloadService.updateAllDownloadStatus(resource);
                //实现对下载完成软件的缓存
                downloadService.getDownloadContext().addDownloadTask(resource);
                // 发送下载完成时所要附带的广播
                final Intent downloadFinishedIntent = new Intent();
                downloadFinishedIntent.setAction(DownloadContext.DOWNLOADFINISHEDBROADCAST);
                downloadFinishedIntent.putExtra("TaskId", resource.getTaskId());
                downloadFinishedIntent.putExtra("AppId", resource.getAppId());
                downloadFinishedIntent.putExtra("AppName", resource.getAppName());
                downloadFinishedIntent.putExtra("AppVersion", resource.getAppVersion());
                downloadFinishedIntent.putExtra("IconCachePath", resource.getIconCachePath());
                downloadFinishedIntent.putExtra("AppSize", resource.getAppSize());
                downloadFinishedIntent.putExtra("AppPackName", resource.getAppPackName());
                downloadFinishedIntent.putExtra("ApkVersion", resource.getApkVersion());
                downloadFinishedIntent.putExtra("AppIconUrl", resource.getAppIconUrl());
                downloadFinishedIntent.putExtra("AppSavePath", resource.getSavePath());
                downloadFinishedIntent.putExtra("AppFileName", resource.getFileName());
                downloadFinishedIntent.putExtra("Developer", resource.getDeveloper());
                downloadFinishedIntent.putExtra("SubscriberId", resource.getSubscriberId());
                downloadFinishedIntent.putExtra("GenreInfo", resource.getGenreInfo());
                // Any download type other than 1 is sent as 0.
                if (resource.getDownloadType() == 1) {
                    downloadFinishedIntent.putExtra("AppDownloadType", 1);
                } else {
                    downloadFinishedIntent.putExtra("AppDownloadType", 0);
                }
                downloadFinishedIntent.putExtra("SessionId", resource.getSessionId());
                HiCommonService.getInstance().getContext().sendBroadcast(downloadFinishedIntent);
                print("****SEND DOWNLOAD FINISHED BROADCAST!!!****:" + resource.getAppName() + " id:" + resource.getAppId());
                downloadService.reportDownloadFinish(resource);
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("******!!!!!!!!!Exception happened in downloadFinishProcess function! " + e.toString());
        }
    }

    //下载失败处理流程
    private void downloadErrProcess() {
        // A failure is recorded only when the task is neither paused nor finished and an error
        // code is set. Otherwise the task's error code is cleared. The failed status is saved with
        // a null end time.
        if (!(resource.getState() instanceof Pause) && !(resource.getState() instanceof Finished) && errorCode != 0) {
            resource.setState(DownloadContext.FAILED);
            print("******Exception happened  and set status to failed" + errorCode);
            resource.setErrorCode(errorCode);
            downloadService.reportDownloadFailed(resource);
            downloadService.updateDownloadStatus(resource.getTaskId(), resource.getState().getStateValue(), resource.getErrorCode(), null);
            print("***retry " + networkErrorRetryNum + " times and download fail, change downloadTask state to failed! ErrorCode:" + resource.getErrorCode());
        } else {
            print("******Exception happened,but no need to set status  " + resource.getState().toString());
            resource.setErrorCode(0);
        }
    }

    /**
     * 关闭流
     */
    private void closeStream(InputStream is, HttpURLConnection urlConnection, RandomAccessFile raf) {
        // The request is aborted and its entity released before the stream is closed. Each is then
        // set to null, so a repeated call skips them.
        if (request != null) {
            request.abort();
            request = null;
        }
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
            entity = null;
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closes the field rather than the raf argument, then sets it to null so the next attempt
        // reopens the file.
        if (this.raf != null) {
            try {
                this.raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.raf = null;
        }
    }

    /**
     * 判断资源是否已完成
     */
    private boolean isFinished(long fileLength) {
        // Sums the current lengths of all the task's parts, and >= accepts an overshoot. Example:
        // parts at 300 and 200 bytes with an app size of 500 count as finished.
        List<Part> parts = resource.getParts();
        long downCount = 0;
        for (Part part : parts) {
            downCount = downCount + part.getCurrentLength();
        }
        print(resource.getAppName() + "   RealDownload Size:" + downCount + " AppSize from EpgService:" + fileLength);
        if (downCount >= fileLength) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打印log
     */
    private void print(String msg) {
        // Each message is prefixed with the part's name, so lines from concurrent part threads can
        // be told apart.
        HiLog.i(TAG, "Thread:" + part.getPartName() + msg, 1);
    }
}
