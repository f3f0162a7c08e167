/*
 * Stand-in for the cloud upgrade server's app-version check (upgrade/check_app_version, called by
 * UpgradeService.checkAppUpgrade): answers from the app versions a test or run puts in.
 */
package stubs;

import static stubs.CloudServer.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudUpgrade {

	public static final String UNKNOWN_APP = "203001";
	public static final String BAD_VERSION = "203002";

	static class Version {
		final int code;
		final String name, desc, downloadUrl;
		final long size;
		final boolean forced;

		Version(int code, String name, String desc, String downloadUrl, long size, boolean forced) {
			this.code = code;
			this.name = name;
			this.desc = desc;
			this.downloadUrl = downloadUrl;
			this.size = size;
			this.forced = forced;
		}
	}

	private final Map<String, Version> versions = new ConcurrentHashMap<String, Version>();

	CloudUpgrade(CloudServer server) {
		server.on("/upgrade/check_app_version", this::checkAppVersion);
	}

	/** Sets the latest version of the app with this package name. */
	public void putVersion(String packageName, int code, String name, String desc, String downloadUrl, long size,
			boolean forced) {
		versions.put(packageName, new Version(code, name, desc, downloadUrl, size, forced));
	}

	/** updateFlag 0 when the caller's version is current, else 1 (2 when forced) with the new version. */
	private String checkAppVersion(CloudServer.Request r) {
		Version latest = versions.get(String.valueOf(r.param("packageName")));
		if (latest == null) {
			return CloudAccount.error(UNKNOWN_APP, "unknown app");
		}
		int current;
		try {
			current = Integer.parseInt(r.param("currentVersion"));
		} catch (NumberFormatException e) {
			return CloudAccount.error(BAD_VERSION, "bad currentVersion");
		}
		if (latest.code <= current) {
			return xml("reply", 0, "updateFlag", 0);
		}
		return xml("reply", 0, "updateFlag", latest.forced ? 2 : 1, "versionCode", latest.code, "versionName",
				latest.name, "desc", latest.desc, "downloadUrl", latest.downloadUrl, "size", latest.size);
	}
}
