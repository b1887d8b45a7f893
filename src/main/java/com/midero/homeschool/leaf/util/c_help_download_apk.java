/*
 * Downloads the update apk through TransferMgr and opens the system installer on it when the
 * download succeeds. A flag on the shared instance ignores new requests until the current download
 * reports a result. Toasts report the start, a failed download and a failed install.
 */
package com.midero.homeschool.leaf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.midero.homeschool.transfer.IDownloadCallBack;
import com.midero.homeschool.transfer.TransferMgr;
import com.midero.homeschool.util.FileUtil;

import java.io.File;

/**
 * Downloads the update apk (one download at a time) and then asks the system to install it.
 */
public class c_help_download_apk {
	private static c_help_download_apk instance;
	/**
	 * Cleared on every download result, success or failure, so a failed download can be retried.
	 */
	private boolean mDownloading = false;

	public static synchronized c_help_download_apk getinstance() {
		if (instance == null) {
			instance = new c_help_download_apk();
		}
		return instance;
	}

	/** false while a download is running */
	public boolean is_avilble() {
		return !mDownloading;
	}

	/** install_path: an absolute path under the external storage */
	public void start_download_apk(final Context context, String url, final String install_path) {
		if (mDownloading) {
			return;
		}
		mDownloading = true;
		File file = new File(install_path);
		// TransferMgr takes a folder relative to the storage root. For example, with a storage
		// path of "/sd/" (length 4) and a parent folder of "/sd/app/apk", substring(3) gives
		// "/app/apk"; the slash is then stripped and "app/apk/" is passed on.
		String dir = file.getParent().substring(FileUtil.getSDPATH().length() - 1);
		if (dir.startsWith("/")) {
			dir = dir.substring(1);
		}
		Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
		TransferMgr.GetInstance().Async_DownloadFile(url, dir + "/", file.getName(), new IDownloadCallBack() {
			@Override
			public void OnDownloadResult(int nTaskId, enumDownloadResult enResult) {
				mDownloading = false;
				if (enResult != enumDownloadResult.Download_suc) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The install path is read again here because the download writes to that same
				// file name in the folder worked out above.
				intent.setDataAndType(Uri.fromFile(new File(install_path)), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the context may not be an Activity, and the read
				// grant lets the installer open the file.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "无法安装", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
