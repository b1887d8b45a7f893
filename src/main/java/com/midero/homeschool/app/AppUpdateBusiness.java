/*
 * Decides whether an app update is offered and shows the dialog for it, in two forms. checkUpdate
 * reads a ConfigBean. A force update gets a dialog that cannot be cancelled. A general force
 * update gets a dialog that can be put off and passes the config to the subscriber once dismissed.
 * With no update the config goes to the subscriber at once. The other form keeps the last reported
 * AppUpdateInfo in a static field, compares it with SystemVal.versionName and shows an
 * AlertDialog, which is remembered until closeDialog. Both forms hand the download to
 * AppUpdateManager.
 */
package com.midero.homeschool.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.app.updatemanager.AppUpdateManager;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.notificaton.AppDownloadingNotification;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.OperationFragmentDialog;

public class AppUpdateBusiness {

    /**
     * True only when the stored config asks for a force or general force update; a null activity,
     * a null config or a missing android section all give false.
     */
    public static boolean hasNewUpdate(final BaseActivity activity) {
        if(activity == null)return false;

        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);
        if (configBean == null || configBean.android == null) {
            return false;
        }
        if(configBean.android.isForceUpdate() || configBean.android.isGeneralForceUpdate())return true;
        return false;
    }

    /**
     * Returns true only when a dialog was added. A null config returns false without calling the
     * subscriber. The no-update branch calls the subscriber at once and returns false.
     */
    public synchronized static boolean checkUpdate(final BaseActivity activity, final ConfigBean configBean, final SimpleSubscriber<ConfigBean> simpleSubscriber) {
        if(configBean == null ||  configBean.android == null)return false;

        boolean isForceUpdate = false;
        if(configBean.android.isForceUpdate()){
            isForceUpdate = true;
        }else if(configBean.android.isGeneralForceUpdate()){
            isForceUpdate = false;
        }else{
            if(simpleSubscriber != null){
                simpleSubscriber.onNext(configBean);
            }
            return false;
        }

        final OperationFragmentDialog dialog = OperationFragmentDialog.build();
        final boolean isF = isForceUpdate;
        View.OnClickListener dialogFragmentClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either button closes the dialog first; in the cancellable form that fires the
                // dismiss listener, so the subscriber gets the config whichever button was
                // pressed.
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }
                switch (view.getId()) {
                    case R.id.update_now:
                        AppUpdateManager.getInstance().updateApp(activity, AppDownloadingNotification.getInstance(), configBean);
                        break;
                    case R.id.not_update_now:
                        break;
                }
            }
        };
        // The cancellable layout carries both buttons and a dismiss listener; the forced layout
        // has only update_now, and in that form the subscriber is not called.
        if (!isF) {
            dialog.setLayout(activity,R.layout.dialog_update_layout);
            dialog.findView(R.id.update_now).setOnClickListener(dialogFragmentClick);
            dialog.findView(R.id.not_update_now).setOnClickListener(dialogFragmentClick);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(simpleSubscriber != null){
                        simpleSubscriber.onNext(configBean);
                    }
                }
            });
        } else {
            dialog.setLayout(activity,R.layout.dialog_force_update_layout);
            dialog.setDialogCancelable(false);
            dialog.findView(R.id.update_now).setOnClickListener(dialogFragmentClick);
        }
        // Both layouts must contain content_title_view and content_view, since these are looked up
        // after either layout is set.
        TextView title = (TextView) dialog.findView(R.id.content_title_view);

        setTitleStr(activity, title, configBean.android.currentVersion);
        TextView content = (TextView) dialog.findView(R.id.content_view);
        content.setText(configBean.android.updateLog);

        // The config may answer while the start is stopped: the offer is added anyway and shows when it starts again.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        return true;
    }

    /**
     * Colours the title from its start through the end of the version text. For a title such as
     * "New version 2.1 found" with version "2.1", indexOf gives 12 and the end is 15, so
     * characters 0 to 14 take the colour.
     */
    private static void setTitleStr(BaseActivity activity, TextView title, String version) {
        String str = activity.getString(R.string.update_dialog_title_str, version);
        int titleColor = activity.getResources().getColor(R.color.font_color_azure);
        int titleStart = 0;
        int titleEnd = str.indexOf(version) + version.length();
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(new ForegroundColorSpan(titleColor), titleStart, titleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setText(spanStr);

    }

    /** H2: the newest version the config reported (CommonBusiness.getAppConfig keeps it here). */
    private static AppUpdateInfo sLastVersionData;

    public static void setLastVersionData(AppUpdateInfo info) {
        sLastVersionData = info;
    }

    public static AppUpdateInfo getLastVersionData() {
        return sLastVersionData;
    }

    /** H2: true when the reported version is newer than the running one. */
    public static boolean hasAppUpdate() {
        // False until a config has been stored; the newer-or-not test is
        // StringUtil.isExistNewVersion, given the reported version first and the running one
        // second.
        return sLastVersionData != null
                && StringUtil.isExistNewVersion(sLastVersionData.getCurrentVersion(), SystemVal.versionName);
    }

    /**
     * H2's update dialog, shown when a newer version is known: "update" downloads it; a forced
     * update (update method 1) cannot be put off.
     */
    public static void showAppUpdateDialog(final Activity activity) {
        if (!hasAppUpdate()) {
            return;
        }
        // Captured in a final local so that the button downloads the version shown, even if
        // sLastVersionData is replaced while the dialog is open.
        final AppUpdateInfo info = sLastVersionData;
        boolean forced = info.getUpdateMethod() == 1;
        // In the forced form the back key cannot cancel and there is no cancel button, so the
        // update button, which closes an AlertDialog, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_version_update) + " " + info.getCurrentVersion())
                .setMessage(info.getUpdateLog())
                .setCancelable(!forced)
                .setPositiveButton(R.string.app_version_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUpdateManager.getInstance().updateApp(activity, AppDownloadingNotification.getInstance(), info);
                    }
                });
        if (!forced) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        // Kept so that closeDialog can dismiss it; showing again overwrites the reference, and the
        // earlier dialog is no longer tracked.
        sUpdateDialog = builder.show();
    }

    /** the update dialog last shown by showAppUpdateDialog, until closeDialog */
    private static AlertDialog sUpdateDialog;

    /**
     * Closes the update dialog if it is still showing, so a screen being released leaks no window.
     */
    public static void closeDialog() {
        if (sUpdateDialog != null && sUpdateDialog.isShowing()) {
            sUpdateDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the static field does not keep a
        // dismissed dialog or its activity alive.
        sUpdateDialog = null;
    }
}
