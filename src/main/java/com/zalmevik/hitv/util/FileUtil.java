/*
 * File helpers for downloads: removing a DownloadTask's part files, deleting with retries, summing
 * sizes over directory trees, building names and paths, running a chmod-style command and
 * classifying a save path. The delete helpers sleep between attempts and so block the calling
 * thread for up to a few seconds. deletePartFiles uses getPartFilePath to locate each part and
 * falls back to deleteDownloadFile when a plain delete fails. All output goes through print to
 * HiLog under the FileUtil tag.
 */
package com.zalmevik.hitv.util;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.List;

/**
 * 文件IO操作工具类，定义文件相关的操作
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	
	/*
	 * 根据partName删除本地断点续传临时文件，
	 * 删除失败时对该文件有限次重试删除
	 */
	public static void deletePartFiles(DownloadTask resource) {
		// Each part's location is savePath plus the separator plus partName; parts whose file is
		// already gone are skipped silently.
		List<Part> parts = resource.getParts();
		for (Part part : parts) {
			File file = new File(FileUtil.getPartFilePath(resource, part));
			if (file.exists()) {
				// When a delete fails, that file alone is retried a limited number of times, and
				// the remaining parts are still processed.
				if (!file.delete()) {//文件存在时硬删除文件
					FileUtil.deleteDownloadFile(file);//文件删除失败再次调用删除文件的回调函数
				}
			}
		}
	}
	
	/**
	 * 删除file文件或目录，处理时间较长，需在独立线程中完成本方法的调用
	 * @param delFile
	 */
	public static void deleteDownloadFile(File delFile) {
		// A missing path returns at once without logging.
		if (delFile.exists() == false) {
			return;
		}
		try {
			// A directory is emptied first by recursing into each child, because File.delete only
			// removes an empty directory; a null listFiles result skips the children.
			if (delFile.isDirectory()) {
				print("******delFile.delete() delete Directory :"+delFile.getAbsolutePath());
				File[] childs = delFile.listFiles();
				if (null != childs) {
					for (int i = 0; i < childs.length; i++) {
						deleteDownloadFile(childs[i]);
					}
				}
			}
			// tryCount runs 0 to 2, giving at most three attempts with a 600 ms sleep after each
			// failure. Three failures leave tryCount at 3, about 1.8 s spent, and the failure is
			// logged.
			int tryCount = 0;
			while(tryCount<=2){
				if (delFile.delete() == true){
					print("******delFile.delete() exec successfully! DelteFile:"+delFile.getAbsolutePath());
					break;
				}
				tryCount++;
				print("******delFile.delete() return false! RetryTimes:"+tryCount+"**********");
				Thread.sleep(600);
			}
			if(tryCount == 3){
				print("*******delFile.delete() return false and try 3 times! Delete Failed!");
			}
		}catch (Exception e) {
			e.printStackTrace();
			print("--------Exception happans in deleteDownloadFile function! Reason:"+e.toString());
			print("--------Quit for deleteDownloadFile------------");
		}
	}
	/**
	 * 删除file文件，阻塞当前线程
	 * @param delFile
	 */
	public static boolean deleteDownloadFileWithResult(File delFile) {
		// A path that does not exist already counts as deleted, so true is returned.
		boolean isDeleteOk = true;
		if (delFile.exists() == false) {
			return isDeleteOk;
		}
		try {
			boolean hasDeleted = false;
			int tryCount = 0;
			// tryCount runs 0 to 5, giving up to six attempts with 600 ms sleeps, about 3.6 s
			// worst case. There is no recursion, so a non-empty directory fails every attempt and
			// false is returned.
			while(tryCount<=5){
				if (delFile.delete() == true){
					hasDeleted = true;
					print("******delFile.delete() exec successfully! DelteFile:"+delFile.getAbsolutePath());
					break;
				}
				tryCount++;
				print("******delFile.delete() return false! RetryTimes:"+tryCount+"**********");
				Thread.sleep(600);
			}
			if(hasDeleted == false){
				print("*******delFile.delete() return false and try 3 times! Delete Failed!");
				isDeleteOk = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			print("--------Exception happans in deleteDownloadFile function! Reason:"+e.toString());
			print("--------Quit for deleteDownloadFile------------");
			isDeleteOk = false;
		}
		return isDeleteOk;
	}
	
	/*
	 * 获取实际文件名称
	 * 文件路径地址及名称；
	 */
	public static String getFileName(String address) {
		// Returns the text after the last slash, e.g. "/mnt/apps/a.apk" gives "a.apk". A string
		// with no slash gives null, and one ending in a slash gives "".
		return address.indexOf("/") != -1 ? address.substring(address.lastIndexOf("/") + 1, address.length()) : null;
	}
	/*
	 * 通过appid与时间戳生成文件名称
	 */
	public static String getFileName(long appId){
		// Joins the decimal appId and the time value with no separator, e.g. appId 42 and time
		// 1000 give "421000".
		return String.valueOf(appId)+String.valueOf(CalculateDate.today().getTime());
	}
	/*
	 * 获取文件本地绝对路径
	 * partName 文件名称；
	 */
	public static String getPartFilePath(DownloadTask resource,Part part) {
		return resource.getSavePath() + File.separator + part.getPartName();
	}
	/**
	 * 取得指定目录下所有文件的总大小
	 * @param file
	 * @return
	 */
	public static long getFileSizeInDir(File file) {
	    // Returns -1 for a missing path and the length for a plain file. For a directory it
	    // returns the recursive sum of its children.
	    long size = 0;
	    if(file.exists()){
		    if (file.isFile()) {
		    	 size = file.length();
		    } else {
		    	 File flist[] = file.listFiles();
		    	 for (File f : flist) {
		    		 size += getFileSizeInDir(f);
		    	 }
		    }
	    } else {
	    	size = -1;
    	}
	    return size;
	}
	
	/**
	 * 取得指定目录下所有名称非空文件的总大小
	 * @param file
	 * @return
	 */
	public static long getAppDownloadSizeInDir(File file) {
	    // Same recursion as getFileSizeInDir, except children whose name is empty are left out of
	    // the sum.
	    long size = 0;
	    if(file.exists()){
		    if (file.isFile()) {
		    	 size = file.length();
		    } else {
		    	 File flist[] = file.listFiles();
		    	 for (File f : flist) {
		    		if (f.getName() != null && !f.getName().equals("")) {
		    			size += getAppDownloadSizeInDir(f);
		    		}
		    	 }
		    }
	    }else{
	    	size = -1;
	    }
	    return size;
	}
	
	/*
	 * destDir 文件地址；
	 * chmodCmd 权限指令
	 */
	public static void changeMode(String destDir, String chmodCmd){
		print("==================chmod dir path: "+destDir);
		File destDirFile = new File(destDir);
		if(null != destDirFile && destDirFile.exists()){
			try{
				// Command and path are joined with one space and passed to Runtime.exec, which
				// splits on whitespace, so a path containing spaces becomes several arguments.
				// waitFor blocks until the process exits, and exit code 0 is logged as success.
				Process p = Runtime.getRuntime().exec(chmodCmd+" "+destDir);
				int result = p.waitFor();
				if(result==0){
					print("==================chmod "+destDir+"("+chmodCmd+") succ!!!");
				}else{
					print("==================chmod "+destDir+"("+chmodCmd+") failed!!!");
				}
			}catch(Exception e){
				e.printStackTrace();
				print("===============chmod "+destDir+"("+chmodCmd+") exception! Reason:"+e.toString());
			}
		}else{
			print("================changeMode dir("+destDir+") failed, File/Dir not exist!");
		}
	}
	
	public static int getAppDownloadMode(String appSavePath) {
		// Lowercased first, so matching ignores case. "/data/data/" is tested before "/mnt", so a
		// path containing both gives 0; "/MNT/sdcard/app" gives 1, and a path matching neither
		// gives -1.
		appSavePath = appSavePath.toLowerCase();
		if (appSavePath.indexOf("/data/data/")>=0) {
			return 0;
		} else if (appSavePath.indexOf("/mnt")>=0) {
			return 1;
		}
		return -1;
	}
	
	private static void print(String printMsg) {
		HiLog.i(TAG,printMsg);
	}
}
