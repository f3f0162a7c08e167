/*
 * Report-module helpers: debug logging gated by Android's loggable check on the tag, and file
 * deletion retried several times.
 */
package com.zalmevik.log.report.util;

import android.util.Log;

import java.io.File;

public class CommonUtil {

    public static void LogI(String TAG, String log) {
        // Messages print only when DEBUG is enabled for the tag, which Android's default INFO
        // level does not allow.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, log);
        }
    }
    
    public static void deleteFile() {
        Thread delteTask = new Thread(new Runnable() {
            
            @Override
            public void run() {
            }
        });
        delteTask.start();
    }
    
    public static void deleteFile(String filePath) {
        delete(filePath);
    }
    
    private static void delete(final String filePath) {
        try {
            File file = new File(filePath);
            // Up to 10 attempts with a 100 ms sleep after each failure, so a file that never
            // deletes blocks the caller about one second.
            for (int times = 0; times < 10; times ++) {
                if (file.delete()) {
                    LogI("DataReport", " delete file success ...  " + file.getAbsolutePath());
                    break;
                } else {
                    Thread.sleep(100);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
