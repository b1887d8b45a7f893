/*
 * Shows the signed-in account's settings tab: once the activity exists it reads the current
 * account, and only when one exists does it bind the header views and wire each row to a settings
 * screen, a share dialog, an update check or logout. onResume redraws the avatar, name and phone
 * from that account each time the tab returns. Logout starts either from the exit button or from a
 * deleted-role event, runs through AccountCenter, and ends in LogoutHandler, which quits the
 * account, stops the notify service, opens login and clears notifications.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AppUpdateHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.VersionManager;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.dialog.DialogCheckUpdate;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.dialog.DialogShareApps;
import com.midero.homeschool.leaf.util.c_help_download_apk;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.PublicParams;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.user.LoginActivity;
import com.midero.network.common.CommonNetworkRetryStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;

public class FragmentTabSetting extends BaseFragment {
	public static String BroadCastAction = "FragmentActivityTabSetting+BroadCastType_switch";

	/**
	 * 广播类型
	 */
	public enum enum_broadcast_type {
		enum_broadcast_type_show_setting_fragment,
	}

	private ImageView mImgUserHead;
	private TextView mTxtUserName;
	private TextView mTxtUserPhoneNums;
	
	private AccountInfo mAccountInfo;
	private DisplayImageOptions mOptionUserHead;
	private ImageLoader mImageloader;
	  /**
	   * Created on the first update-check click and reused on later clicks; onDestroy sets it back
	   * to null.
	   */
	  private AppUpdateHelper.IAppUpdateInfoCallBack mIAppUpdateInfoCallBack;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no current account the views stay unbound and no listeners are set; onResume then
		// also skips fill_view because mAccountInfo stays null.
		if (init_data()) {
			init_view();
			init_event();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to the root view.
		return inflater.inflate(R.layout.fragment_tab_setting, null);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// fill_view needs both the account and the views bound in init_view. onActivityCreated
		// runs before onResume, so both are set by then whenever an account exists.
		if(mAccountInfo!=null)
		fill_view();
	}
	
	public void onPause() {
		super.onPause();
	}

	private boolean init_data() {
		// The current account is null-checked before its AccountInfo is read; a null result makes
		// the caller skip all view setup.
		mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter
				.GetInstance().GetCurAccount().AccountInfo() : null;
		if (mAccountInfo == null)
			return false;
		init_imageload();
		return true;
	}

	private void init_imageload() {
		mImageloader = ImageLoader.getInstance();
		// Avatar options: no placeholder for empty, failed or loading images, exact scaling,
		// RGB_565 bitmaps without alpha, corners rounded with radius 5, and caching in memory and
		// on disk.
		mOptionUserHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null).showImageOnFail(null)
				.showImageOnLoading(null).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	private void init_view() {
		mImgUserHead = (ImageView)getView().findViewById(R.id.head_imageview);
		mTxtUserName = (TextView)getView().findViewById(R.id.user_name);
		mTxtUserPhoneNums = (TextView)getView().findViewById(R.id.phone_nums);
	}
	
	private void init_event() {
		getView().findViewById(R.id.linear_user_info).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityAccountInfo.class);
			}
		});
		
		getView().findViewById(R.id.layout_notify).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivitySetNotify.class);
			}
		});
		
		getView().findViewById(R.id.layout_change_psw).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityChangePsw.class);
			}
		});
		
		getView().findViewById(R.id.layout_ReccomULtoFriends).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogShareApps mDialog = new DialogShareApps(getActivity(), String.format(getString(R.string.recommend_app_msg), PublicParams.APP_DOWNLOAD_URL));
				mDialog.show();
			}
		});
		
		getView().findViewById(R.id.layout_Feelback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityFeedBack.class);
			}
		});
		
		getView().findViewById(R.id.layout_CheckUpdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // When the APK downloader reports it is not available, a download is taken to be
				 // running and only a toast appears. Otherwise the app's version name is sent for
				 // an update lookup with the common retry strategy.
				 if(!c_help_download_apk.getinstance().is_avilble())
						Toast.makeText(getActivity(), "已经在下载中", Toast.LENGTH_SHORT).show();
				      else{
			        	 if(mIAppUpdateInfoCallBack==null){
				            	   mIAppUpdateInfoCallBack = new C_AppUpdateInfoCallBack(getActivity());
				             }
				       AppUpdateHelper.GetInstance().Async_GetUpdateInfo(new VersionManager(getActivity()).getVersionName(), mIAppUpdateInfoCallBack, new CommonNetworkRetryStrategy());
			        }
			}
		});
		
		getView().findViewById(R.id.layout_Abourt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityAbout.class);
			}
		});
		
		getView().findViewById(R.id.btn_exist).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logout finishes in LogoutHandler.OnLogOutComplete.
				AccountCenter.GetInstance().Async_LogoutCurAccount(new LogoutHandler());
			}
		});
	}
	
	private void fill_view() {
		if (mAccountInfo.CustomIconFileUrl() != null) {
			if (mAccountInfo.CustomIconFileUrl().contains("http")) {
				mImageloader.displayImage(mAccountInfo.CustomIconFileUrl(),
						mImgUserHead, mOptionUserHead);
			} else {
				mImageloader.displayImage(
						"file:///" + mAccountInfo.CustomIconFileUrl(),
						mImgUserHead, mOptionUserHead);
			}
		}
		
		mTxtUserName.setText(mAccountInfo.RealName());
		
		String phoneNums = mAccountInfo.AccountPhone();
		
		mTxtUserPhoneNums.setText(c_helper.c_fun.changToPhoneForm(phoneNums));
	}
	
	
	/**
	 * When AccountCenter finishes logging out, this drops the current account. stopService then
	 * stops the notify service and opens LoginActivity, and afterwards every notification is
	 * removed.
	 */
	private class LogoutHandler implements AccountCenter.ILogoutCallBack {
		@Override
		public void OnLogOutComplete() {
			AccountCenter.GetInstance().QuitAccount();
			
			stopService();
			cancelNotification();

		}
	}
	
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	    mIAppUpdateInfoCallBack=null;
	  }
	  /**
	   * It is static and holds the activity only weakly, so a pending update lookup does not keep
	   * the activity alive. A reply that arrives after the activity is gone or finishing is
	   * dropped.
	   */
	  private static class C_AppUpdateInfoCallBack implements AppUpdateHelper.IAppUpdateInfoCallBack {
	    private WeakReference<FragmentActivity> mWeakReference=null;
	    public C_AppUpdateInfoCallBack(FragmentActivity activity) {
	      mWeakReference=new WeakReference<FragmentActivity>(activity);
	    }
	    @Override
	    public void OnComplete(int oUpdateType, String strUpdatePkgUrl, String strUpdateTips) {
	      FragmentActivity activity=mWeakReference.get();
	      if(activity==null||activity.isFinishing()) {
	        return;
	      }
	      DialogCheckUpdate mFragmentDilaog=new DialogCheckUpdate();
			Bundle bundle=new Bundle();
			bundle.putInt("update_type", oUpdateType);
			bundle.putString("apk_download_url", strUpdatePkgUrl);
			bundle.putString("update_tips", strUpdateTips);
			mFragmentDilaog.setArguments(bundle);
			mFragmentDilaog.show(activity.getSupportFragmentManager(), "Dialog_check_update");
	    }

	    @Override
	    public void OnNetworkFail() {

	    }
	  }
	private void stopService() {
		ServiceMessageNotify.STOP_SERVICE = true;
		getActivity().stopService(new Intent(getActivity(), ServiceMessageNotify.class));

		c_helper.c_window.show_activity(getActivity(), true, LoginActivity.class);
	}

	private void cancelNotification() {
		// cancelAll removes every notification this app has posted, not only those from
		// ServiceMessageNotify.
		NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	
	/**
	 * A c_event_change_relo whose isDeleteRole is true prompts the user about the removed
	 * identity; any other event is ignored.
	 */
	public void onEvent(c_event_change_relo bean){
		if(bean.isDeleteRole()==true){
			Logout();
		}
	}

	private void Logout(){
		new DialogCommConfirm(getActivity(), "提示", "您的一个身份已经被删除", new DialogCommConfirm.IDialogCommConfirmCB() {
			
			@Override
			public void ok(Dialog oDlg) {
				
			}
			
			// Choosing cancel closes the prompt and then runs the same logout path as the exit
			// button.
			@Override
			public void cancel(Dialog oDlg) {
				oDlg.dismiss();
				AccountCenter.GetInstance().Async_LogoutCurAccount(new LogoutHandler());
			}
		}, true ).show();
	}
}
