/*
 * A mutable holder with a getter and setter for each field and no checks. Callers read back
 * exactly what was last set, or null, 0 or false when a field was never set.
 */
package tv.quaritix.android.appupdate.bean;

import android.graphics.drawable.Drawable;

/**
 * 升级参数，供调用方传给AppUpdateApi.update(AppUpdateInfo[, domainName])。
 * mod 0: 弹框提示升级，其余为静默升级（setInstallMod写，getMod读，同一字段）。
 */
public class AppUpdateInfo {
	private String token;
	/**
	 * Defaults to 0, so an object whose install mode is never set asks for the prompted update.
	 */
	private int mod;
	private boolean byBtn;
	private String appName;
	private String action;
	private Drawable background;
	private Drawable icon;
	private String countryCode;
	private String zipCode;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getMod() {
		return mod;
	}

	/**
	 * The setter's name differs from the getter's, so code looking for a setMod will not find one.
	 */
	public void setInstallMod(int mod) {
		this.mod = mod;
	}

	public boolean isByBtn() {
		return byBtn;
	}

	public void setByBtn(boolean byBtn) {
		this.byBtn = byBtn;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
