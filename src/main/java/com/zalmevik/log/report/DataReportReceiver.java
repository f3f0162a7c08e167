/*
 * Reacts to connectivity-change broadcasts. On a disconnect it clears the sign-on flag. On a
 * connect it records the network type and fetches a token. If that token is non-empty, it stores
 * the token, marks the reporter signed on and, while reportBySize is still set, starts
 * LogReportBySizeTask on a new thread.
 */
package com.zalmevik.log.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalmevik.log.report.common.LogConstants;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.log.LogReportBySizeTask;
import com.zalmevik.log.report.util.CommonUtil;

public class DataReportReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		CommonUtil.LogI(LogConstants.TAG,
				"BroadcastReceiver " + intent.getAction());

		String action = intent.getAction();

		// The literal equals LogConstants.NET_STATUS; any other action is only logged and
		// otherwise ignored.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			CommonUtil.LogI(LogConstants.TAG,
					"network status ... " + info.isConnected());
			if (!info.isConnected()) {
				CommonUtil.LogI(LogConstants.TAG,
						"network is not available ... ");
				Global.signonStatus = false;
			} else {

				Global.NETTYPE = info.getType();
				String token = DataReportInterface.getToken();
				// A null or empty token leaves signonStatus and reportBySize unchanged, so a later
				// connect broadcast gets another chance.
				if (!TextUtils.isEmpty(token)) {
					Global.setToken(token);
					Global.signonStatus = true;
					CommonUtil.LogI(LogConstants.TAG," network   link "+Global.reportBySize);
					// 网络异常情况下，接收到网络链接通知，发起发送日志线程
					if (Global.reportBySize) {
						// Cleared before the thread starts, so a later broadcast sees false and
						// skips starting another upload thread.
						Global.reportBySize = false;
						Thread reportThread = new Thread(
								new LogReportBySizeTask());
						reportThread.start();
					}
				}

			}
		}

	}

}
