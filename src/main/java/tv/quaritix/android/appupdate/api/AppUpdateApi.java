package tv.quaritix.android.appupdate.api;

import android.graphics.drawable.Drawable;

import tv.quaritix.android.appupdate.bean.AppUpdateInfo;

/**
 * Public entry points for app upgrades. Every method builds the same internal request; they differ
 * only in display mode (full screen, button dialog or silent), icon source (resource id or
 * Drawable), whether an action is passed, and whether a domain name is supplied (the _dn variants
 * and the two-argument AppUpdateInfo form).
 */
public interface AppUpdateApi {
    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     * @param action     action，可以为null
     */
    void update(String token, String appName, int appIconRes, String action);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIcon    app icon的 drawable
     * @param action     action，可以为null
     */
    void update(String token, String appName, Drawable appIcon, String action);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     */
    void update(String token,String appName,int appIconRes);

    /**
     * 显示升级界面进行升级
     *
     * @param token   app和灌溉中心通信的token
     * @param appName app name
     * @param appIcon app icon的 drawable
     */
    void update(String token,String appName,Drawable appIcon);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param domainName 域名
     * @param appIconRes app icon 的资源id
     */
    void update_dn(String token,String appName,String domainName,int appIconRes);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param domainName 域名
     * @param appIcon    app icon的 drawable
     */
    void update_dn(String token,String appName,String domainName,Drawable appIcon);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     * @param domainName 域名
     * @param action     action，可以为null
     */
    void update_dn(String token, String appName, int appIconRes, String domainName,String action);

    /**
     * 显示升级界面进行升级
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIcon    app icon的 drawable
     * @param domainName 域名
     * @param action     action，可以为null
     */
     void update_dn(String token, String appName, Drawable appIcon, String domainName,String action);



    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     * @param action     action，可以为null
     */
    void updateByButton(String token, String appName, int appIconRes, String action);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIcon    app icon的 drawable
     * @param action     action，可以为null
     */
    void updateByButton(String token, String appName, Drawable appIcon,String action);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     * @param domainName 域名
     * @param action     action，可以为null
     */
    void updateByButton_dn(String token, String appName, int appIconRes, String domainName,String action);
    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIcon    app icon的 drawable
     * @param domainName 域名
     * @param action     action，可以为null
     */
    void updateByButton_dn(String token, String appName, Drawable appIcon, String domainName,String action);





    /**
     * 静默升级
     *
     * @param token app和灌溉中心通信的token
     * @param action     action，可以为null
     */
    void updateInSilent(String token, String action);

    /**
     * 静默升级
     *
     * @param token app和灌溉中心通信的token
     * @param domainName 域名
     * @param action     action，可以为null
     */
    void updateInSilent_dn(String token, String domainName, String action);


    /**
     * 使用AppUpdateInfo中的参数升级
     *
     * @param appInfo 升级所需要的参数类
     * @see tv.quaritix.android.appupdate.bean.AppUpdateInfo
     */
    void update(AppUpdateInfo appInfo);

    /**
     * 使用AppUpdateInfo中的参数升级
     *
     * @param appInfo 升级所需要的参数类
     * @param domainName 域名
     * @see tv.quaritix.android.appupdate.bean.AppUpdateInfo
     */
    void update(AppUpdateInfo appInfo,String domainName);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIconRes app icon 的资源id
     */
    void updateByButton(String token, String appName, int appIconRes);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param appIcon    app icon的 drawable
     */
    void updateByButton(String token, String appName, Drawable appIcon);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param domainName 域名
     * @param appIconRes app icon 的资源id
     */
    void updateByButton_dn(String token, String appName, String domainName, int appIconRes);

    /**
     * 通过点击按钮以弹框形式升级界面
     *
     * @param token      app和灌溉中心通信的token
     * @param appName    app name
     * @param domainName 域名
     * @param appIcon    app icon的 drawable
     */
    void updateByButton_dn(String token, String appName, String domainName, Drawable appIcon);

    /**
     * 静默升级
     *
     * @param token app和灌溉中心通信的token
     */
    void updateInSilent(String token);

    /**
     * 静默升级
     *
     * @param token app和灌溉中心通信的token
     * @param domainName 域名
     */
    void updateInSilent_dn(String token, String domainName);
}
