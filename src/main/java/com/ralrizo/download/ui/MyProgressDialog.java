/*
 * Shows and dismisses a loading dialog. showProgressDialog must run first: dialog stays null until
 * then, and either dismiss method would throw.
 */
package com.ralrizo.download.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

//加载进度对话框
public class MyProgressDialog {
    ProgressDialog dialog = null;
    Context mContext = null;

    public MyProgressDialog(Context context) {
        mContext = context;
    }

    public void showProgressDialog() {
        // Each call creates a new dialog and replaces the earlier reference, so this object can no
        // longer dismiss the earlier dialog.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("加载中请稍后...");
        dialog.show();
    }

    //关闭进度对话框,并提示网络不给力
    public void AutoDisProgressDialog(){
        //进度对话框被关闭时调用
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Toast.makeText(mContext,"网络好像不给力啊",Toast.LENGTH_SHORT).show();

            }
        });
        dialog.dismiss();
    }
    public void disProgressDialog() {
        dialog.dismiss();
    }
}
