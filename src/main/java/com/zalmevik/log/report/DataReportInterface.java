/*
 * Collects usage and crash logs for an Android app and uploads them to a log service. The
 * constructor copies domains, app key/secret and device ID from a map into shared globals;
 * startDataReportApp must run next to fix the log paths under the app's data directory, start the
 * service and resend any saved exception file on a background thread. writeReprotLog filters each
 * usage line against the downloaded strategy, may send it at once, and otherwise appends it to one
 * of the rotating report files. writeExceptionLog appends crash text to a separate file and saves
 * its path and time in preferences so a later start can upload it.
 */
package com.zalmevik.log.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.NetPolicy;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.log.report.common.LogConstants;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.log.EncryptUtils;
import com.zalmevik.log.report.log.LogHelper;
import com.zalmevik.log.report.tactics.AppStrategyService;
import com.zalmevik.log.report.util.CommonUtil;
import com.zalmevik.log.report.util.MD5;

import java.io.BufferedOutputStream;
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
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// 接口类
public class DataReportInterface {
	private Context mContext;
	/**
	 * Package name given to startDataReportApp; used for the data directory only when there is no
	 * context.
	 */
	private String thirdpkg = "";
	/**
	 * Path of the saved exception file, read from preferences in startDataReportApp and deleted
	 * after a successful upload.
	 */
	private String filePath = null;
	private String logFilesName = "logfiles";
	private String errorFileName = "errorfile.log";
	private SharedPreferences mySP;
	/**
	 * Size of the last gzipped exception payload, set by getStringFromFile and sent as logSize, so
	 * the read must come before the upload map is built.
	 */
	private String logSize = "0";
	/**
	 * Time the exception file was saved; replaced from preferences on start and used in the upload
	 * file name.
	 */
	private String time = "197001010101";
	private String reportName = "";
	/**
	 * Static, so the last listener set on any instance serves all of them and the static getToken.
	 */
	public static DataReportGetTokenInterface DRToken;
	
	/**
	 * Reset to true for each line; cleared by RTreport after a successful real-time send so that
	 * line is not also written to file.
	 */
	private boolean writefileFlag = true;
	/**
	 * Set by WriteLogControl for the current line only, and read right after it in writeReprotLog.
	 */
	private boolean RTFlag = false;
	
	/**
	 * Reads its settings from the map by Global keys and casts each to its type. A null or empty
	 * value leaves the matching global unchanged.
	 */
	public DataReportInterface(HashMap<String, Object> mMap) {
		String token = "";
		String log = "";
		String logAK = "";
		String logSK = "";
		String deviceid = ""; 
		if (mMap != null) {
			mContext = (Context) mMap.get(Global.CONTEXT);
			token = (String) mMap.get(Global.TOKEN_DOMAINNAME);
			log = (String) mMap.get(Global.LOG_DOMAINNAME);
			logAK = (String) mMap.get(Global.THIRD_APPKEY);
			logSK = (String) mMap.get(Global.THIRD_APPSECRET);
			deviceid = (String) mMap.get(Global.DEVICE_ID);
		}
		// Without a context the constructor stops here, so mySP stays null and the later steps in
		// startDataReportApp that need it return early.
		if(mContext == null) {
			CommonUtil.LogI("DataReport", " context is null !!!!!!!! ");
			return ;
		}
		//传入应用的context，在application中会用到
		DataReportApplication.setmContext(mContext);
		// These preferences hold the exception file's "filePath" and "time", written by
		// writeExceptionLog and read on the next start.
		mySP = mContext.getSharedPreferences("errorfile", Context.MODE_APPEND);
		
		//传入token和log的域名
		if(token != null && !token.equals("")){
			Global.tokendomain = token;
		}
		if(log != null && !log.equals("")){
			Global.logdomain = log;
		}
		
		//传入key
		if(logAK != null && !logAK.equals("")){
			LogConstants.APP_KEY = logAK;
		}
		if(logSK != null && !logSK.equals("")){
			LogConstants.APP_SECRET = logSK;
		}
		
		//传入设备唯一识别码
		if(deviceid != null && !deviceid.equals("")){
			Global.deviceId = deviceid;
		}
	}
	//设置获取token的监听接口
	public void setTokenInterface(DataReportGetTokenInterface mDRToken){
		DRToken = mDRToken;
	}
	
	//调用之前接口的方法获取token
	public static String getToken() {
		return DRToken != null ? DRToken.getToken() : "";
	}
	
	/**************************** start datareport method *******************************/
	//参数:应用包名
	//初始赋值
	public void startDataReportApp(String pkgname) {
		if(pkgname == null){
			return;
		}
		if (DRToken != null) {
			if(TextUtils.isEmpty(getToken())) {
				return;
			}else{
				Global.setToken(getToken());
				Global.signonStatus = true;
			}
		}
		thirdpkg = pkgname;
		// Every log file lives under the app's private data directory, as the system gives it
		// (/data/data/a.b or /data/user/N/a.b for the package "a.b"), in logfiles/report1..4.log.
		Global.filePath = (mContext != null ? mContext.getApplicationInfo().dataDir : "/data/data/" + thirdpkg) + "/" + logFilesName;
		Global.writeFileOne = Global.filePath + "/report1.log";
		Global.writeFileTwo = Global.filePath + "/report2.log";
		Global.writeFileThree = Global.filePath + "/report3.log";
		Global.writeFileFour = Global.filePath + "/report4.log";
		Global.reporterFileName = Global.filePath + "/report_bak.log";
		// Order matters: index 0 is the file writeReprotLog clears when LogHelper reports no free
		// slot.
		String fileNameArray[] = {Global.writeFileOne, Global.writeFileTwo, Global.writeFileThree, Global.writeFileFour};
		Global.filePathList = fileNameArray;
		// 初始化
		init();

		// 启动日志服务
		DataReportService.start();
		CommonUtil.LogI("DataReport", "start datareport...");
		if(mContext != null){
			DataReportApplication.setmContext(mContext);
		}else{
			CommonUtil.LogI("DataReport", "context is null");
			return ;
		}
		// An exception file is resent only if a path was saved and the file still exists on disk.
		if(mySP != null){
			filePath = mySP.getString("filePath", null);
			CommonUtil.LogI("DataReport", "filePath is " + filePath);
			time = mySP.getString("time", null);
			CommonUtil.LogI("DataReport", "time is " + time);
		}else{
			CommonUtil.LogI("DataReport", "sp is null");
			return ;
		}

		if(filePath != null){
			CommonUtil.LogI("DataReport", "filepath is not null");
			File file = new File(filePath);
			if(file.exists()){
				reportErrorFiles();
			}
		}
	}
	//开启线程上传上一次保存的异常记录，最多尝试3次，开启后直接返回
	private void reportErrorFiles(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ReportLogInfo mLogInfo = null;
				int retry = 0;
				// An exception from reportErrorLog leaves mLogInfo holding the previous attempt's
				// result, which is null on the first attempt.
				while(retry < 3){
					try {
						mLogInfo = reportErrorLog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mLogInfo != null && mLogInfo.getStatus().equals("0")){
						CommonUtil.LogI("DataReport", " report exception log success !!!!!!!!!!!!!! ");
						CommonUtil.deleteFile(filePath);
						return;
					}else{
						retry ++;
						if(mLogInfo != null && mLogInfo.getErrorInfo() != null){
							String errorID = mLogInfo.getErrorInfo().getErrorCode();
							CommonUtil.LogI("DataReport", mLogInfo.getErrorInfo().getErrorName() + "//" + mLogInfo.getErrorInfo().getErrorCode());
							CommonUtil.LogI("DataReport", " report log failed !!!!!!!!!!!!!!");
							
							if(errorID.equals(Global.TOKEN_OVERDUE) || errorID.equals(Global.TOKEN_IS_NULL)){
								CommonUtil.LogI("DataReport", " token overdue,to get token``````");
								if (DRToken != null) {
									if (TextUtils.isEmpty(getToken())){
										return;
									} 
									Global.setToken(getToken());
									Global.signonStatus = true;
								}
								continue;
							}
						}
					}
			    }
		    }
		});
		t.start();
	}
	
	//上传上一次保存的记录，若中心要求更新埋点策略，则更新策略后再上传一次
	protected ReportLogInfo reportErrorLog(){
		String errorFilePath = filePath;
		String data = getStringFromFile(errorFilePath);
		ReportLogInfo mLogInfo = null;
		if(data == null){
			CommonUtil.LogI("DataReport", " log is null ................");
		}else{
			mLogInfo = reportErrorLogToServer(data);
			if(mLogInfo != null && mLogInfo.getResultCode().equals("0") && mLogInfo.getLogUpdate().equals("1")){
				Log.d("AAA", " StrategyInfo  update !!!!! ");
				CommonUtil.LogI("DataReport", " StrategyInfo  update !!!!! ");
				AppStrategyService append = new AppStrategyService();
				AppStrategyInfoList mSList = append.getAppStrategyInfoList();
				if(mSList != null && mSList.getResultCode().equals("0")){
					mLogInfo = reportErrorLogToServer(data);
				}
			}

			if(mLogInfo != null && mLogInfo.getResultCode().equals("0")){
				Log.d("AAA", "  report log sucess !!!!!!!!!!!!!! ");
				CommonUtil.LogI("DataReport", " report log sucess !!!!!!!!!!!!!! ");
			}
		}
		return mLogInfo;
	}
	/**
	 * 上传异常日志到中心
	 * 
	 * @param data
	 * @return
	 */
	private ReportLogInfo reportErrorLogToServer(String data) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgVersion", "3");
		map.put("msgType", "9");
		map.put("msgId", "34");
		map.put("zipFlag", "3");
		if(Global.appStrategyList != null && Global.appStrategyList.getLogVersion() != null){
			map.put("logVersion", Global.appStrategyList.getLogVersion());//埋点版本
		}
		map.put("logSize", logSize);
		reportName = getErrorReportFilesName();
		map.put("fileName", reportName);
		map.put("logContent", data);
		MD5 mMD5 = new MD5(data);
		String md5str = mMD5.compute();
		 Log.d("CCC", "MD5:" + md5str+"//data is:" + data);
		map.put("md5Sum", md5str);
		HiCloudPsLogService mHiCloudPsLogService = Global.getPsLogService();
		ReportLogInfo mlInfo =  mHiCloudPsLogService.reportException(map);
		if (mlInfo != null && mlInfo.getResultCode().equals("0")) {
		    Log.d("CCC", " report exception log sucess !!!!!!!!!!!!!! ");
			CommonUtil.LogI("DataReport", " report exception log sucess !!!!!!!!!!!!!! ");
		} else {
		    Log.d("CCC", " report exception log failed !!!!!!!!!!!!!! ");
			CommonUtil.LogI("DataReport", " report exception log failed !!!!!!!!!!!!!! ");
		}
		return mlInfo;
	}
	
	/**
	 * 组建记录失败的文件名
	 * @return
	 */
	private String getErrorReportFilesName(){
		String fileNaem = LogConstants.APP_KEY + "_" + Global.deviceId + "_" + time + ".log";
		Log.d("BBB", "FileName is " + fileNaem);
		return fileNaem;
	}
	/**
	 * 对数据进行串gzip解压
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public String uncompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toString();
	}
	/**
	 * 读取记录失败的log文件，进行gzip压缩
	 * @param errorFileName
	 * @return
	 */
	private String getStringFromFile(String errorFileName) {
		LogHelper mLogHelper = new LogHelper();
		String data = null;
		int logSizeInt = 0;
		InputStream zipInput = null;
	    try {
			InputStream is = new FileInputStream(errorFileName);
			// 压缩失败时关闭原文件流
			zipInput = is;
			try {
				zipInput = gzipConvert(is);
				logSizeInt = mLogHelper.getFileBufferSize(zipInput);
				if (logSizeInt <= 0) {
					return null;
				}
				byte[] bytesFile = new byte[(int) logSizeInt];
				zipInput.read(bytesFile);
				data = new String(bytesFile, "ISO-8859-1");
				logSize=String.valueOf(logSizeInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(zipInput != null)
				try {
					zipInput.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return data;
	}
	/**
	 * 压缩待上传的 失败日志记录
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static InputStream gzipConvert(InputStream is) throws IOException {
			InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OutputStream gzout = new GZIPOutputStream(out);
			OutputStreamWriter outWrite = new OutputStreamWriter(gzout, "UTF-8");
			String block = bufReader.readLine();
			while (block != null) {
			    outWrite.write(block);
			    block = bufReader.readLine();
			    outWrite.write('\n');
			}
			bufReader.close();
			inputReader.close();
			outWrite.close();
			gzout.close();
			out.close();
			is = new ByteArrayInputStream(out.toByteArray());
			return is;
	}


	/**
	 * Creates the log directory, with any missing parents, if it does not exist yet.
	 */
	private void init() {
		File path = new File(Global.filePath);
		if (!path.exists()) {
			CommonUtil.LogI("DataReport", "creat log report path !!!!!!!!!!!!!! ");
			path.mkdirs();
		}
	}
	/**
	 * 写埋点日志
	 * @param log
	 */
	 @SuppressLint("WorldWriteableFiles") 
	 public synchronized void writeReprotLog(String log) {
		// Each line passes four gates: the global switch, a loaded strategy list, a total switch
		// other than "0", and the per-ID check in WriteLogControl. Because WriteLogControl sets
		// RTFlag, it must run before the real-time branch.
		writefileFlag = true;
		if (log == null || log.equals("")){
			return;
		}
		String filename = null;
		int fileindex = 0;
		LogHelper mLogHelper = new LogHelper();
		
		if (!Global.reportSwitch){//总开关不允许记录日志
			CommonUtil.LogI("DataReport", "reportSwitch is false");
			return;
		}
		if (Global.appStrategyList == null){
			CommonUtil.LogI("DataReport", "appStrategyList is null");
			return;
		}else if(Global.appStrategyList != null && Global.appStrategyList.getTotalSwitch().equals("0")){
			CommonUtil.LogI("DataReport", "appStrategyList is 0");
			return ;
		}
		
		if(!WriteLogControl(log)){
			CommonUtil.LogI("DataReport", "this log can't write!!! ");
			return;
		}
		
		/***当前ID需要实时上报  且 网络是允许状况 ，先发送实时上报的消息******/
		if(RTFlag){
			CommonUtil.LogI("DataReport", " start realtime Report ...... ");
			if(NetFlag(log)){
				CommonUtil.LogI("DataReport", "net is avliable to report log...... ");
				RTreport(log);
			}else{
				CommonUtil.LogI("DataReport", "net is not avliable to report log...... ");
			}
		}
		
		/*****************当消息允许写入日志时，可以进入写日志过程******************/
		if(writefileFlag){
			FileOutputStream fout = null;
			Writer out = null;
			try {
				// An index of -1 means LogHelper found no slot: the first report file is deleted
				// and reused.
				fileindex = mLogHelper.getWriteFilename();
				if(fileindex == -1){
					CommonUtil.deleteFile(Global.filePathList[0]);
					filename = Global.fileNameList[0];
				}else if(fileindex < Global.fileNameList.length && fileindex > -1){
					filename = Global.fileNameList[fileindex];
				}
				CommonUtil.LogI("DataReport", " write file name : " + filename);

				fout = new FileOutputStream(Global.filePath + "/" + filename, true);
				out = new OutputStreamWriter(new BufferedOutputStream(fout), "UTF-8");
				out.write(log);
				out.write('\n');
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// If the stream was never opened, out is null; the NullPointerException is caught
				// here and only printed.
				try {
					out.close();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After a write, upload by size is tried only when signed on and a network policy
			// allows it.
			if (Global.signonStatus) {
				if(NetFlag(log)){
					CommonUtil.LogI("DataReport", "net is avliable to report log...... ");
					mLogHelper.reportBySize(fileindex);
				}else{
					CommonUtil.LogI("DataReport", "net is not avliable to report log...... ");
				}
			}
		}
	}

	/**
	 * 当前消息需要实时上报，写入消息时发送一条实时上报的消息
	 * @param log
	 */
	private void RTreport(final String log){
		// Run on the writer's thread (DataReportManager gives each line its own), so the flag it
		// clears is seen by writeReprotLog.
		new Thread(){
			@Override
			public void run() {
				int logSizeInt=0;
				String zipLog = log;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gout;
				try {
					gout = new GZIPOutputStream(out);
					gout.write(log.getBytes());
					gout.close();
					// If gzip fails, zipLog keeps the raw line and that is what is encrypted.
					zipLog = out.toString("ISO-8859-1");
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				String ecryLog = EncryptUtils.AESEncrypt(zipLog);
				try {
					logSizeInt = ecryLog.getBytes("ISO-8859-1").length;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				ReportLogInfo mReportLogInfo = null;
				HiCloudPsLogService mHiCloudPsLogService = Global.getPsLogService();
				boolean flag = true;
				int retry = 0;
				while (flag) {
					// The loop makes at most 2 attempts. On success it clears writefileFlag, before
					// writeReprotLog checks that flag.
					if(retry >= 2 ){
						flag = false;
						break;
					}
					CommonUtil.LogI("DataReport", " RTreport retry is : " + retry);
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("msgVersion", "5");
						map.put("msgType", "9");
						if(Global.RTMSGID != null){
							map.put("msgId", Global.RTMSGID);
						}
						map.put("zipFlag", "3");
						if(Global.appStrategyList != null && Global.appStrategyList.getLogVersion() != null){
							map.put("logVersion", Global.appStrategyList.getLogVersion());
						}
						map.put("logSize", String.valueOf(logSizeInt));
						map.put("logContent", ecryLog);
						mReportLogInfo = mHiCloudPsLogService.reportTerminal(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (mReportLogInfo != null && mReportLogInfo.getStatus().equals("0")) {
						CommonUtil.LogI("DataReport", " rtReport success !!!! ");
						flag = false;
						writefileFlag = false;
						break ;
					}else{
						retry ++;
					}
				}
			}
		}.run();
	}
	
	
	/**
	 * 判断消息是否需要记录
	 * @param log
	 * @return
	 */
	public synchronized boolean WriteLogControl(String log){
		String[] temp = log.split("\\|");
		RTFlag = false;//默认实时上报标识为关闭
		if(temp.length > 2){
			String LogID = temp[0] + "|" + temp[1];
			if(Global.appStrategyList != null){
				List<AppStrategyInfo> applist =  Global.appStrategyList.getAppStrategyList();
				for(int j = 0; j < applist.size(); j ++){
					if( LogID.equals(applist.get(j).getLogId())){
						if(!applist.get(j).getLogControl().equals("1")){//该log控制开关关闭
							return false;
						}else{
							if(applist.get(j).getRtFlag() != null && applist.get(j).getRtFlag().equals("1")){
								RTFlag = true;
								if(Global.RTMSGID == null){
									RTFlag = false;
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断当前网络条件是否允许上报和记录
	 * @param log
	 */
	public	boolean NetFlag(String log){
		if(Global.appStrategyList != null){
			List<NetPolicy> NetPolicyList = Global.appStrategyList.getNetPolicyList();
			if(Global.appStrategyList.getNetPolicyList() != null){
				for(int j = 0; j < NetPolicyList.size(); j ++){
					if(NetPolicyList.get(j).getReportSwitch() == 1){//允许该网络上报数据
						int NetType = NetPolicyList.get(j).getNetType();
						switch (NetType) {
						case 0:
							return true;
						case 1:
							if(Global.NETTYPE == 1){
								return true;
							}
							break;
						case 2:
							if(Global.NETTYPE == 0){
								return true;
							}
							break;
						case 3:
							if(Global.NETTYPE == 1){
								return true;
							}
							break;

						default:
							break;
						}
					}
				}
			}	
		}
		return false;
	}


	/**
	 * 获取埋点策略对象
	 * @return
	 */
	public static AppStrategyInfoList getAppStrategyList() {
		return Global.appStrategyList;
	}



	/**
	 * 记录异常日志信息（用于上传），并持久化异常日志文件路径以及产生记录的时间
	 * 
	 * @param exceptionLog
	 * @return
	 */
	public boolean writeExceptionLog(String exceptionLog) {
		boolean successFlag = false;
		if (exceptionLog == null || exceptionLog.equals("")) {
			CommonUtil.LogI("DataReport", "write log is null or ‘’ ");
			return successFlag;
		}
		FileOutputStream fout = null;
		Writer out = null;
		String mTime = getNowTime();
		String mFileName = errorFileName;
		String mFilePath = Global.filePath + "/" + mFileName;
		SharedPreferences.Editor mEditor = mySP.edit();		//保存异常日志路径和时间
		mEditor.putString("filePath", mFilePath);
		mEditor.putString("time", mTime);
		mEditor.commit();
		if (!Global.reportSwitch){//总开关不允许记录日志
			return false;
		}
		if (Global.appStrategyList == null){
			return false;
		}else if(!(Global.appStrategyList == null || (Global.appStrategyList!=null && !Global.appStrategyList.getTotalSwitch().equals("0")))){
			return false;
		}
		// No per-ID control here: an exception log is CrashHandler's "key:value,..." text, not a
		// usage line with a "version|type" log ID, and it is uploaded under its own msgId 34.
		Log.d("CCC", "write exception file name : " + mFileName);
		CommonUtil.LogI("DataReport", "write file name : " + mFileName);
		try {
			fout = new FileOutputStream(Global.filePath + "/" + mFileName, true);
			out = new OutputStreamWriter(new BufferedOutputStream(fout), "UTF-8");
			out.write(exceptionLog);
			out.write('\n');
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 结果以流能否正常关闭为准
			try {
				out.close();
				fout.close();
				successFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return successFlag;
		}
	}
	/**
	 * 获取当前系统时间
	 * @return
	 */
	private String getNowTime() {
		String nowtime = "";
		try {
			// With separators stripped, 2024-01-01 15:00:00 becomes 20240101150000.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sDateFormat.format(new Date());
			nowtime = time.replace("-", "").replace(" ", "").replace(":", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowtime;
	}
}
