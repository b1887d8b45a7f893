package com.midero.homeschool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, as the update check sends it.
 */
public class VersionManager {
	private final Context mContext;

	public VersionManager(Context context) {
		mContext = context;
	}

	public String getVersionName() {
		try {
			String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
