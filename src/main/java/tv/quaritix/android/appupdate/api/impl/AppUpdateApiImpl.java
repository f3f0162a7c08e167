/*
 * Turns each public update overload into one AppInternalInfo request and hands it to the internal
 * update API. Every method builds a fresh info object and fills in the token, install mode, button
 * flag, app name, action and icon from its arguments or from fixed values. It then adds the
 * running package's versionCode and versionName and calls mApi.update. The _dn variants differ
 * only in passing the domain name to the two-argument internal update. Nothing is kept between
 * calls except the internal API instance made in the constructor, so the methods can be called in
 * any order.
 */
package tv.quaritix.android.appupdate.api.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.api.AppUpdateApi;
import tv.quaritix.android.appupdate.api.AppUpdateInternalApi;
import tv.quaritix.android.appupdate.bean.AppInternalInfo;
import tv.quaritix.android.appupdate.bean.AppUpdateInfo;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

public class AppUpdateApiImpl implements AppUpdateApi {
    /**
     * Receives every request built in this class; it is created once per instance in the
     * constructor, so all overloads of one object share the same internal API.
     */
    AppUpdateInternalApi mApi;
    Context mContext = null;
    public AppUpdateApiImpl(Context context) {
        this.mContext = context;
        // The constructor's context is passed on to AppUpdateInternalApiImpl, and every overload
        // below forwards its finished request to that object.
        this.mApi = new AppUpdateInternalApiImpl(context);
    }

    /**
     * Resource-icon entry with no action: mode 0, byBtn false, no background, and a null Drawable,
     * so the given resource id is the only icon value filled in.
     */
    @Override
    public void update(String token, String appName, int appIconRes) {
        // A new info object is built on every call, so repeated calls never share request fields.
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        // Every non-silent overload writes mode 0, the silent ones write 1, and the AppUpdateInfo
        // overloads copy the caller's own mode.
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        // This overload has no action parameter, so action is written as null explicitly rather
        // than left unset.
        info.setAction(null);
        info.setBackground(null);
        // The Drawable stays null here because the icon arrives as a resource id; the Drawable
        // overloads do the reverse and write resid 0.
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        // Both version fields come from one PackageInfo lookup made through UpgApplication's
        // context, so the code and the name always describe the same installed package.
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        // Without a domain name the one-argument internal update is used.
        mApi.update(info);
    }

    /**
     * Same request as the resource-id update above; only the final call differs, passing
     * domainName to the two-argument internal update.
     */
    @Override
    public void update_dn(String token, String appName, String domainName, int appIconRes) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Drawable variant: the icon object is passed through and resid is fixed at 0. For example,
     * update(t, "App", d) sends icon d, resid 0, action null and mode 0.
     */
    @Override
    public void update(String token, String appName, Drawable appIcon) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Drawable icon plus domain name; the request matches the preceding overload, and only the
     * internal call carries domainName.
     */
    @Override
    public void update_dn(String token, String appName, String domainName, Drawable appIcon) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }
    /**
     * Resource-id icon with a caller-supplied action, which may be null and is copied as given.
     */
    @Override
    public void update(String token, String appName, int appIconRes, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * The parameters here come in the order (icon, domainName, action), unlike update_dn(token,
     * name, domainName, icon); both overloads reach the same two-argument internal call.
     */
    @Override
    public void update_dn(String token, String appName, int appIconRes, String domainName, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Drawable icon with an action; resid 0 accompanies the Drawable, as in every Drawable
     * overload.
     */
    @Override
    public void update(String token, String appName, Drawable appIcon, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Drawable icon, domain name and action together; the domain goes only to the internal call
     * and is not stored in the info object.
     */
    @Override
    public void update_dn(String token, String appName, Drawable appIcon, String domainName, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(false);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Button variant: identical to the matching update overload except that byBtn is true. For
     * example, updateByButton(t, "App", 5) sends resid 5, icon null, byBtn true and mode 0.
     */
    @Override
    public void updateByButton(String token, String appName, int appIconRes) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Button flag set, resource-id icon, and the domain name forwarded to the two-argument
     * internal update.
     */
    @Override
    public void updateByButton_dn(String token, String appName, String domainName, int appIconRes) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Button flag set, Drawable icon with resid 0, no action, and no domain name.
     */
    @Override
    public void updateByButton(String token, String appName, Drawable appIcon) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Button flag set, Drawable icon, with the domain name passed to the internal call.
     */
    @Override
    public void updateByButton_dn(String token, String appName, String domainName, Drawable appIcon) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(null);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }
    /**
     * Button flag set, resource-id icon, and a caller action that may be null.
     */
    @Override
    public void updateByButton(String token, String appName, int appIconRes, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Same as the previous button overload but with a domain name; note the (icon, domainName,
     * action) parameter order.
     */
    @Override
    public void updateByButton_dn(String token, String appName, int appIconRes, String domainName, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(null);
        info.setAppIconResid(appIconRes);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Button flag set, Drawable icon with resid 0, and the caller's action.
     */
    @Override
    public void updateByButton(String token, String appName, Drawable appIcon, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * The fullest button variant: Drawable icon, action and domain name, with byBtn true and mode
     * 0.
     */
    @Override
    public void updateByButton_dn(String token, String appName, Drawable appIcon, String domainName, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(0);
        info.setByBtn(true);
        info.setAppName(appName);
        info.setAction(action);
        info.setBackground(null);
        info.setIcon(appIcon);
        info.setAppIconResid(0);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Silent variant: mode 1 and a null action; byBtn, app name, background and both icon fields
     * are never set, so they keep whatever defaults AppInternalInfo gives them.
     */
    @Override
    public void updateInSilent(String token) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(1);
        info.setAction(null);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Silent mode 1 with a null action; the domain name goes to the two-argument internal update.
     */
    @Override
    public void updateInSilent_dn(String token, String domainName) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(1);
        info.setAction(null);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);
    }

    /**
     * Silent mode 1 with the caller's action; the UI-related fields are left unset, as in the
     * other silent overloads.
     */
    @Override
    public void updateInSilent(String token, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(1);
        info.setAction(action);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Silent mode 1 with both an action and a domain name; the version fields are still filled in,
     * as in every overload.
     */
    @Override
    public void updateInSilent_dn(String token, String domainName, String action) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(token);
        info.setInstallMod(1);
        info.setAction(action);
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);

    }

    /**
     * Copies the caller's AppUpdateInfo, including its own mode and button flag, so this path can
     * send any mode value; it is also the only path that sets the country and zip codes.
     */
    @Override
    public void update(AppUpdateInfo appInfo) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(appInfo.getToken());
        info.setInstallMod(appInfo.getMod());
        info.setByBtn(appInfo.isByBtn());
        info.setAppName(appInfo.getAppName());
        info.setAction(appInfo.getAction());
        // Background is non-null only when it comes through this AppUpdateInfo path; the other
        // overloads write null or leave it unset.
        info.setBackground(appInfo.getBackground());
        info.setIcon(appInfo.getIcon());
        // No resource id is read from AppUpdateInfo, so 0 is written and the icon comes only from
        // getIcon().
        info.setAppIconResid(0);
        info.setCountryCode(appInfo.getCountryCode());
        info.setZipCode(appInfo.getZipCode());
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info);
    }

    /**
     * Builds the same copy as update(AppUpdateInfo), field for field, but sends it through the
     * domain-name internal call.
     */
    @Override
    public void update(AppUpdateInfo appInfo, String domainName) {
        AppInternalInfo info = new AppInternalInfo();
        info.setToken(appInfo.getToken());
        info.setInstallMod(appInfo.getMod());
        info.setByBtn(appInfo.isByBtn());
        info.setAppName(appInfo.getAppName());
        info.setAction(appInfo.getAction());
        info.setBackground(appInfo.getBackground());
        info.setIcon(appInfo.getIcon());
        info.setAppIconResid(0);
        info.setCountryCode(appInfo.getCountryCode());
        info.setZipCode(appInfo.getZipCode());
        // The local version is read fresh on each call rather than taken from appInfo, so whatever
        // version the caller's object holds does not affect it.
        PackageInfo localInfo = AppUpdateUtil.getAppLocalVersion(UpgApplication.getContext());
        info.setLocalVersionCode(localInfo.versionCode);
        info.setLocalVersionName(localInfo.versionName);
        mApi.update(info,domainName);

    }

}
