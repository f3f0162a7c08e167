/*
 * Lazily builds one shared instance holding the ConnectivityManager and WifiManager from the
 * report application's context. isNetworkAvailable() is true when a connected non-mobile active
 * network exists or when Wi-Fi is merely switched on, so it can report true with Wi-Fi enabled but
 * not connected.
 */
package com.zalmevik.log.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zalmevik.log.report.DataReportApplication;

/**
 * 网络检测工具
 * 
 */
public class NetWorkUtil {
    private ConnectivityManager cm;
    private WifiManager wm;
    private static NetWorkUtil instance;

    private NetWorkUtil(ConnectivityManager cm,WifiManager wm) {
        this.cm = cm;
        this.wm = wm;
    }

    public static NetWorkUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two instances.
            synchronized (NetWorkUtil.class) {
                if (instance == null) {
                    ConnectivityManager cm = (ConnectivityManager) DataReportApplication
                            .getDataReporterContext().getSystemService(
                                    Context.CONNECTIVITY_SERVICE);

                    WifiManager wm = (WifiManager) DataReportApplication
                            .getDataReporterContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    instance = new NetWorkUtil(cm,wm);
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return isAvailable() || isWIFIEnabled();
    }

    public boolean isAvailable() {
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo(); // 当不确定哪个网络当前是可用可链接的.
        // The condition reduces to: an active network exists, is not TYPE_MOBILE, and is
        // connected; a connected mobile network returns false.
        if ((mNetworkInfo == null
                || mNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE)
                && mNetworkInfo != null
                && mNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public boolean isWIFIEnabled() {
        // Returns false instead of throwing when no Wi-Fi service was obtained at construction.
        if (wm != null) {
            return wm.isWifiEnabled();
        }

        return false;
    }
}
