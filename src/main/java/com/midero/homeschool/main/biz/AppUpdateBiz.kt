/*
 * Checks the loaded app config for a required update and, when one is flagged, shows a
 * non-cancelable dialog that offers the download. checkUpdate loads the config and then either
 * hands it straight to the caller's observer or passes it to showUpdateDialog, which calls back
 * only when no update flag is set. Tapping update switches the dialog to a downloading state,
 * shows a progress notification and queues the APK with DownloadManager. On completion the file is
 * installed if it exists, and an error toast appears otherwise.
 */
package com.midero.homeschool.main.biz

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.bean.ConfigBean
import com.midero.homeschool.main.notification.AppDownloadingNotification
import com.midero.homeschool.main.ui.view.OperationFragmentDialog
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.DeviceInfoHelper
import com.midero.homeschool.util.showToastRes
import com.midero.toolkit.downloadqueue.DownloadCallback
import com.midero.toolkit.downloadqueue.DownloadManager
import com.midero.toolkit.download.DownloadTarget
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable
import java.io.File

object AppUpdateBiz {

    @SuppressLint("CheckResult")
    fun checkUpdate(activity: BaseActivity, showHintTxt:Boolean = false, resultObserver:((ConfigBean)->Unit)? = null){
        // With an observer and a non-null result, the dialog is skipped entirely. Otherwise the
        // callback below runs only when showUpdateDialog finds no update flag, and a null result
        // shows nothing and calls nothing. Example: with showHintTxt true, no observer and neither
        // flag set, the user sees the latest-version toast.
        AppConfigManager.loadConfig(activity){ result ->
            if(result==null || resultObserver==null) {
                showUpdateDialog(activity,result){
                    resultObserver?.invoke(it)
                    if(showHintTxt){
                        showToastRes(activity,R.string.is_latest_version_str)
                    }
                }
            } else {
                resultObserver.invoke(result)
            }
        }
    }
    /**
     * This holds the AppUpdateBiz monitor, so concurrent calls run one after another, but each
     * call that passes the checks still adds its own dialog.
     */
    @Synchronized
    fun showUpdateDialog(activity: BaseActivity, config:ConfigBean?,l:((ConfigBean)->Unit)?):Boolean {
        val androidConfig = config?.android ?: return false
        val isForce = androidConfig.isForceUpdate
        // When neither flag is set there is no dialog: l gets the config and the result is false.
        // A true result means a dialog was added. Only isForce removes the decline button, so a
        // config with just isGeneralForceUpdate set shows both buttons.
        if (!isForce && !androidConfig.isGeneralForceUpdate) {
            if (l != null) {
                l.invoke(config)
            }
            return false
        }
        // 应用下载进度通知
        val notification = AppDownloadingNotification.INSTANCE

        val dialog = OperationFragmentDialog.create()
        dialog.setLayout(activity, R.layout.dialog_update_layout)
        val updateNow = dialog.findRootViewById<TextView>(R.id.update_now)
        val notUpdateNow = dialog.findRootViewById<TextView>(R.id.not_update_now)
        val updateContentLayout = dialog.findRootViewById<View>(R.id.updateContentLayout)
        val titleView = dialog.findRootViewById<TextView>(R.id.title_view)
        val contentTitleView = dialog.findRootViewById<TextView>(R.id.content_title_view)
        val contentView = dialog.findRootViewById<TextView>(R.id.content_view)
        titleView.setText(activity.getString(R.string.find_new_version_str)+androidConfig.currentVersion)
        RectangleDrawable.setup(updateContentLayout)
        // One listener serves both buttons and tells them apart by view id in onClick.
        val listener = UpdateClickListener(
            updateNow, titleView, contentTitleView,
            contentView, notification, activity,
            config, dialog, isForce
        )
        updateNow.setOnClickListener(listener)
        notUpdateNow!!.setOnClickListener(listener)
        dialog.setCancelable2(false)
        // Forced mode hides the decline button and widens update to 200dp with no left margin. The
        // cast requires the button's parent to be a LinearLayout.
        if (isForce) {
            notUpdateNow.visibility = View.GONE
            updateNow.setTextColor(Color.WHITE)
            val layoutParams = updateNow.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            layoutParams.width = dpToPx(activity, 200f)
            updateNow.layoutParams = layoutParams
        }
        dialog.setDismissListener(NoOpDismissListener)
        contentView.text = androidConfig.getUpdateLog()
        // The answer may come while the main screen is stopped: the offer is added anyway and shows when it starts again.
        activity.supportFragmentManager.beginTransaction().add(dialog, null).commitAllowingStateLoss()
        return true
    }

    private object NoOpDismissListener: DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
        }
    }

    private class UpdateClickListener(private val updateButton:TextView, private val titleView:TextView,
                                      private val contentTitleView:TextView, private val contentView: TextView,
                                      private val notification: AppDownloadingNotification,
                                      private val activity:BaseActivity,private val bean: ConfigBean,
                                      private val dialog: OperationFragmentDialog,private val forceUpdate:Boolean): View.OnClickListener {
        override fun onClick(v: View) {
            // Only the update button starts a download. The decline button falls through to the
            // dismiss check below.
            if (v.id == R.id.update_now) {
                updateButton.setText(R.string.updating)
                titleView.setText(R.string.downloading_app_title_str)
                contentTitleView.setVisibility(View.GONE)
                contentView.setText(R.string.downloading_app_content_str)
                notification.showNotification(activity)
                notification.resetProgress()
                // A missing download URL becomes an empty string before it reaches the task.
                val dlUrl = bean.android!!.dlUrl?:""
                DownloadManager.getInstance().enqueue(UpdateDownloadTask(dlUrl),object:DownloadCallback{
                    override fun onProgress(current: Long, total: Long) {
                        notification.updateProgress(current,total)
                    }

                    // filePath comes from the finished target, and installOrReportError checks
                    // that the file exists before installing it.
                    override fun onComplete(downloadInfo: DownloadTarget) {
                        notification.finishProgress()
                        installOrReportError(activity,downloadInfo.filePath,"")
                    }
                })
            }
            // Both buttons end here. A non-forced dialog closes, while a forced one stays open
            // showing the downloading text.
            if (dialog.dialog?.isShowing == true) {
                if (!forceUpdate) {
                    dialog.dismiss()
                }
            }
        }
    }
    private fun installOrReportError(activity:BaseActivity,path:String,downloadUrl:String){
        val file = File(path)
        if(file.exists()){
            DeviceInfoHelper.installApk(activity,file)
        } else {
            showToastRes(activity,R.string.app_download_error_str)
            if(file.exists()){
                file.delete()
            }
        }
    }
    /**
     * Each download is saved under SystemConst.appDir and named from the current time in
     * milliseconds plus .apk, so downloads started in different milliseconds never share a file
     * name.
     */
    class UpdateDownloadTask(url:String):DownloadTarget(null,url){
        override fun initFileName() {
            directory = SystemConst.appDir
            fileName = "${System.currentTimeMillis()}.apk"
        }
    }

}
