/*
 * Shows an app update prompt as a DialogFragment whose text and behaviour come from its arguments
 * bundle. onCreate reads the update type, download URL and tip text, and onCreateDialog builds the
 * dialog from its layout. onActivityCreated then finds the views, wires the buttons and fills them
 * in. The OK button starts an APK download to a generated path. In forced-update mode the cancel
 * button prepares the account center to quit and finishes the host activity.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AppUpdateHelper.IAppUpdateInfoCallBack.enumUpdateType;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.util.c_help_download_apk;
import com.midero.homeschool.leaf.util.c_helper;

public class DialogCheckUpdate extends DialogFragment{
	private String update_type = "";//更新类型 
	private Dialog mDialog;
	private TextView text_content;
	private Button btn_ok,btn_cancel;
	private String apk_download_url = "";
	private String update_tips = "";
	/**
	 * Runs after onCreateDialog, so mDialog already holds the inflated layout; init_event and
	 * fill_view rely on the views that init_view looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_view();
		init_event();
		fill_view();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Bundle b = getArguments();
		if(b!=null)
		{
			// Stored as the decimal text of the int argument, and a missing key yields 0, so the
			// later string comparisons see "0".
			update_type = ""+b.getInt("update_type");
			apk_download_url = b.getString("apk_download_url");
			update_tips = b.getString("update_tips");
			
		}
	}
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		

		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(R.layout.dialog_check_update);
		return mDialog;
	}

	private void init_view()
	{
		
		text_content = (TextView)mDialog.findViewById(R.id.text_content);
		// Lets long update tips scroll inside the text view.
		text_content.setMovementMethod(ScrollingMovementMethod.getInstance());
	
		btn_ok = (Button)mDialog.findViewById(R.id.ok);
		btn_cancel = (Button)mDialog.findViewById(R.id.cancel);
	}
   private void fill_view()
   {
	   text_content.setText(update_tips);
	   
	   // In forced mode the cancel button becomes an exit button, and back presses or outside taps
	   // can no longer dismiss the dialog, so the user must either update or leave.
	   if(update_type.equals(enumUpdateType.need_force_update.toString()))
	   {
		   //强制更新 
		   btn_cancel.setText(getString(R.string.exit));
		   setCancelable(false);
	   }
	   else if(update_type.equals(enumUpdateType.can_update.toString()))
	   {
		   //可以选择更新
	   }
	   else if(update_type.equals(enumUpdateType.no_need_update.toString()))
	   {
		   //不需要更新 
	   }
   }
   private void init_event()
   {
	   btn_ok.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			
			String install_path = c_helper.c_file.create_file_path_apk_download();
			
			c_help_download_apk.getinstance().start_download_apk(getActivity().getApplicationContext(), apk_download_url, install_path);
		}
	});
	   btn_cancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			// Only the forced type quits the app on cancel; for the other types cancel just closes
			// the dialog.
			if(update_type.equals(enumUpdateType.need_force_update.toString()))
			{
				//强制更新 退出该程序 
				AccountCenter.GetInstance().PrepareToQuit();
				getActivity().finish();
			}
			else if(update_type.equals(enumUpdateType.can_update.toString()))
			{
				//可以选择更新
			}
			else if(update_type.equals(enumUpdateType.no_need_update.toString()))
			{
				//不需要更新 
			}
		}
	});
	 
   }
}
