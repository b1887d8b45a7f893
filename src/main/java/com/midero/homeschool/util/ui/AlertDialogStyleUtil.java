/*
 * Builds an AlertDialog builder whose theme depends on the API level. Android 5.0 (API 21) and
 * later get R.style.normal_dialog, and earlier releases get R.style.normal_dialog_low_version. The
 * caller adds the content and shows the dialog.
 */
package com.midero.homeschool.util.ui;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.midero.homeschool.R;

public class AlertDialogStyleUtil {
    /**
     * 生成不同风格的dalog内容，在Android5.0及以上系统生成手机系统样式的风格，低版本生成默认样式风格
     *
     * @param activity
     * @return
     */
    public static AlertDialog.Builder createBuilder(Activity activity) {
        // LOLLIPOP is API 21, so a device on API 20 takes the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.normal_dialog);
            return mBuilder;
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity,
                    R.style.normal_dialog_low_version);
            return mBuilder;
        }
    }

}
