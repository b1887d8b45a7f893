/*
 * Opens the system chooser for any openable content. Once the host Activity forwards its result
 * here, the returned Uri is turned into a file path through FilePathUtil and handed to the
 * registered listener. A null intent, a null Uri or a missing listener ends the flow silently; an
 * empty path shows a toast.
 */
package com.midero.homeschool.util.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 打开文件管理器选择文件工具类
 */
public class FileChooseHelper {
    /**
     * The host Activity's other request codes must differ from 1001, because onActivityResult
     * matches on this value alone.
     */
    private final static int REQ_SEL_FILE_CODE = 1001;
    private OptListener optListener;

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    /**
     * 打开文件管理器
     */
    public void openFileManager(Activity activity) {
        Intent actionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        actionIntent.setType("*/*");
        actionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(
                    Intent.createChooser(actionIntent, "选择文件"),
                    REQ_SEL_FILE_CODE);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a toast is shown instead of the exception
            // propagating.
            Toast.makeText(activity, "没有文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当结果返回的时候调用
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SEL_FILE_CODE) {
            if (data == null) {
                return;
            }
            Uri fileUri = data.getData();
            if (fileUri == null) {
                return;
            }
            String fileAddr = FilePathUtil.getPath(activity, fileUri);
            if (TextUtils.isEmpty(fileAddr)) {
                Toast.makeText(activity, "地址为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (optListener != null) {
                optListener.onGetChooseFilePath(fileAddr);
            }
        }
    }

    public interface OptListener {
        void onGetChooseFilePath(String path);
    }
}
