/*
 * Shows an update prompt with scrollable tip text. Confirming starts an APK download and finishes
 * the hosting activity. Cancelling only dismisses, except for update type 4, where it prepares the
 * account center to quit and finishes the activity. Both handlers cast mContext to Activity, so
 * the dialog must be built with an Activity. The constructor looks up the views before filling
 * them and attaching listeners.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.util.c_help_download_apk;
import com.midero.homeschool.leaf.util.c_helper;

public class DialogUpdate {

	private Dialog mDialog;
	private Context mContext;
	private TextView text_content;
	private Button btn_ok;
	private Button btn_cancel;
	
	/**
	 * Only the value 4 changes behaviour: it relabels cancel as exit, blocks back-cancel, and
	 * makes cancel quit.
	 */
	private int m_strUpdateType;
	private String m_strApkDownloadUrl;
	private String m_strUpdateTips;

	public DialogUpdate(Context context,int strUpdateType,String strApkDownloadUrl,String strUpdateTips) {
		this.mContext = context;
		this.m_strUpdateType = strUpdateType;
		this.m_strApkDownloadUrl = strApkDownloadUrl;
		this.m_strUpdateTips = strUpdateTips;
		onCreateDialog();
		init_view();
		fill_view();
		init_event();
	}

	public void onCreateDialog() {
		mDialog = new Dialog(mContext, R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(R.layout.dialog_check_update);
	}

	public void show() {
		mDialog.show();
	}

	private void init_view() {
		text_content = (TextView) mDialog.findViewById(R.id.text_content);
		// Without a movement method, text longer than the view would be cut off instead of
		// scrolling.
		text_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_ok = (Button) mDialog.findViewById(R.id.ok);
		btn_cancel = (Button) mDialog.findViewById(R.id.cancel);
	}

	private void fill_view() {
		text_content.setText(m_strUpdateTips);
		// type 4: forced update, the dialog can only be left by updating or exiting
		if(m_strUpdateType == 4)
		{
			btn_cancel.setText(mContext.getString(R.string.exit));
			mDialog.setCancelable(false);
		}
	}
	
	private void init_event()
	{
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// This name is used only when the URL has no '/'. Otherwise the name is taken from
				// the last '/' inclusive, e.g. ".../files/app.apk" gives "/app.apk", which is
				// appended to the download directory path.
				String strApkName = "HomeSchool.apk";
				int apkNameBeg = m_strApkDownloadUrl.lastIndexOf('/');
				if(apkNameBeg != -1)
				{
					strApkName = m_strApkDownloadUrl.substring(apkNameBeg);
				}
				String install_path = c_helper.c_file.create_file_path_apk_download();
				install_path += strApkName;
				// The download is started before the activity finishes.
				c_help_download_apk.getinstance().start_download_apk(mContext,m_strApkDownloadUrl, install_path);
				((Activity)mContext).finish();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// For any other type, cancel just closes the dialog and the app continues.
				if(m_strUpdateType == 4)
				{
					AccountCenter.GetInstance().PrepareToQuit();
					((Activity)mContext).finish();
				}
			}
		});
	}

}
