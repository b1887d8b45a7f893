package com.midero.homeschool;

import android.content.Context;

/**
 * The app's own version, as the update check sends it.
 */
public class VersionManager {
	private final Context mContext;

	public VersionManager(Context context) {
		mContext = context;
	}

	public String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}
}
