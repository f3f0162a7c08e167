/*
 * Declares update calls that take AppInternalInfo, with or without a domain name, plus receiver,
 * free-space, download-path and finish hooks.
 */
package tv.quaritix.android.appupdate.api;

import tv.quaritix.android.appupdate.bean.AppInternalInfo;

public interface AppUpdateInternalApi {
    void update(AppInternalInfo info);
    void update(AppInternalInfo info,String domainName);
    void unRegisterReceiver();
    boolean isEnoughForDownload(long size);
    void initDownloadPath();
    void finishApp();
}
