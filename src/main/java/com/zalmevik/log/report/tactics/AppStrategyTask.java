/*
 * Fetches the app reporting strategy from the log service and copies its settings into Global's
 * shared static fields. call() checks connectivity, refreshes the token, requests the list for
 * this device type, and on result code "0" stores the list, derives message IDs, then applies file
 * size and report interval when above their floors. setMsgID() reads Global.appStrategyList, so it
 * must run after that field is assigned.
 */
package com.zalmevik.log.report.tactics;

import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.MsgInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.log.report.DataReportInterface;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.util.CommonUtil;
import com.zalmevik.log.report.util.DeviceUtil;
import com.zalmevik.log.report.util.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AppStrategyTask implements Callable<AppStrategyInfoList>{

    @Override
    public AppStrategyInfoList call() throws Exception {
        
        //check access network or not
        AppStrategyInfoList strategyInfo = null;
        NetWorkUtil net = NetWorkUtil.getInstance();
        if (!net.isNetworkAvailable()) {
            CommonUtil.LogI("DataReport", "network is not available ... ");
        } else {
            
            Global.setToken(DataReportInterface.getToken()); 
            HiCloudPsLogService service = Global.getPsLogService();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("deviceType", DeviceUtil.getDeviceType());
            map.put("policyFlag", "2");
            strategyInfo = service.getAppStrategyInfoList(map);
            // A null response leaves Global untouched and the method returns null.
            if (null != strategyInfo) {
                if (strategyInfo.getResultCode().equals("0")) {
                    Global.appStrategyList = strategyInfo;
                    setMsgID();
                    int logSize = 0;
                    if (strategyInfo.getFileSize() != null) {
                        // A non-numeric size makes Integer.valueOf throw, which leaves call()
                        // because it declares Exception; by then Global.appStrategyList and the
                        // message IDs are already set.
                        logSize = Integer.valueOf(strategyInfo.getFileSize());
                        // Sizes of 10 or less keep the previous Global.logFileSize; "8" is
                        // ignored, "20" sets 20.
                        if (logSize > 10) {
                            Global.logFileSize = logSize;
                        }
                    }
                    int duration = 0;
                    if (strategyInfo.getDuration() != null) {
                        duration = Integer.valueOf(strategyInfo.getDuration());
                        if (duration > 10) { // 不低于10秒
                            // Converts seconds to milliseconds: a duration of "30" gives 30000,
                            // while "10" or below leaves REPORT_LOG unchanged.
                            Global.REPORT_LOG = duration * 1000; //ms
                        }
                    }                    
                    CommonUtil.LogI("DataReport", "get app Tactics success... ");
                } else {
                    CommonUtil.LogI("DataReport", "get app Tactics fail... " + 
                            strategyInfo.getErrorInfo().getErrorCode());
                }
            } 
        }
        
        return strategyInfo;
    }
    
    /**
     * 根据类型获取消息ID
     */
    public void setMsgID() {
        CommonUtil.LogI("DataReport", "setMsgID()....");
        
        if (Global.appStrategyList != null) {
            List<MsgInfo> msglist = Global.appStrategyList.getMsgInfoList();
            if (msglist != null) {
                // Type 2 entries set RTMSGID and type 1 entries set NRTMSGID, as strings; null
                // entries and other types are skipped, and when several entries share a type the
                // last one wins.
                for (int j = 0; j < msglist.size(); j++) {
                    if (msglist.get(j) != null && msglist.get(j).getMsgType() == 2) {
                        Global.RTMSGID = msglist.get(j).getMsgId() + "";
                        CommonUtil.LogI("DataReport", "Global.RTMSGID is " + Global.RTMSGID);
                    } else if (msglist.get(j) != null && msglist.get(j).getMsgType() == 1) {
                        Global.NRTMSGID = msglist.get(j).getMsgId() + "";
                        CommonUtil.LogI("DataReport", "Global.NRTMSGID is " + Global.NRTMSGID);
                    } 
                }
            }
        }
    }

}
