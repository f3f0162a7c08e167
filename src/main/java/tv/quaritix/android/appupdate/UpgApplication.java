/*
 * Keeps update-module state together: static fields for the download job, install flag, resume
 * count, finish-app action and context, plus dialog background, file paths and operation type on
 * the lazily created singleton.
 */
package tv.quaritix.android.appupdate;

import android.content.Context;
import android.graphics.drawable.Drawable;

import tv.quaritix.android.appupdate.bean.FilePathInfo;
import tv.quaritix.android.appupdate.download.DownloadJob;

public class UpgApplication {
	
	public static DownloadJob downloadJob;
	
	private Drawable dialogBg = null;
	
	private static UpgApplication instance;
	
	/**
	 * Starts as an empty FilePathInfo, so getFilePathInfo returns null only after
	 * setFilePathInfo(null).
	 */
	private FilePathInfo filePathInfo = new FilePathInfo();
	
	public static  boolean installComplete = false;
	
	public static int resumeCount = 0;
	
	public static String broadCastAction_finishapp = null;
	
    private int operationType;
	
    public Drawable getDialogBg()
    {
    	return dialogBg;
    }
    
    public void setDialogBg(Drawable sDialogBg)
    {
    	dialogBg = sDialogBg;
    }
    
	/**
	 * Static and shared by every instance; stays null until setContext is called.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context mContext) {
		UpgApplication.context = mContext;
	}
	
	/**
	 * Created without locking; after setInstance, getInstance returns the replacement.
	 */
	public static UpgApplication getInstance(){
		if(instance == null){
			instance = new UpgApplication();
		}
		
		return instance;
	}
	
	
	public static void setInstance(UpgApplication instance) {
		UpgApplication.instance = instance;
	}
	
	
	public FilePathInfo getFilePathInfo() {
		return filePathInfo;
	}

	public void setFilePathInfo(FilePathInfo filePathInfo) {
		this.filePathInfo = filePathInfo;
	}

	public void setOperationType(int operationType){
		this.operationType = operationType;
	}
	
	public int getOperationType(){
		return this.operationType;
	}
}
