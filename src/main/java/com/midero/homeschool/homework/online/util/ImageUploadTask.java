/*
 * Describes one image upload as a tape Task: it holds the local image URI, the file key reported
 * back to the caller, and the Activity handed to the upload call. execute builds an UploadTask,
 * hooks a listener that turns the upload's fail and success events into Callback calls, and then
 * starts the upload with PreUpload. Each failure adds one to failTimes, except the file-not-found
 * message, which sets the count straight to 8.
 */
package com.midero.homeschool.homework.online.util;

import android.app.Activity;
import android.text.TextUtils;

import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.thirdparty.qiniu.UploadTask;
import com.midero.homeschool.util.log.LogUtil;
import com.squareup.tape.Task;

import java.util.List;

/**
 * <b>功能：</b>图片上传任务<br>
 */
public class ImageUploadTask implements Task<ImageUploadTask.Callback> {
    public static final String FILE_NOT_EXIST = "File is not exist";
    /**
     * Needed because tape's Task extends Serializable.
     */
    private static final long serialVersionUID = 126142781146165256L;
    /**
     * Counts failed attempts of this task; it is changed only through recordFail or the
     * file-not-found branch in execute.
     */
    private int failTimes = 0;
    private final String imgUri;
    private final String fileKey;
    /**
     * Kept only to pass to PreUpload when execute runs.
     */
    private Activity activity;

    public interface Callback {
        void onSuccess(ImageUploadTask imageUploadTask);

        void onFailure(ImageUploadTask imageUploadTask);
    }

    public void recordFail(){
        failTimes++;
    }

    public int getFailTimes(){
        return failTimes;
    }

    public ImageUploadTask(Activity activity, String imgUri, String fileKey) {
        this.imgUri = imgUri;
        this.activity = activity;
        this.fileKey = fileKey;

    }

    public String getImgUri() {
        return imgUri;
    }

    public String getFileKey() {
        return fileKey;
    }

    @Override
    public void execute(final ImageUploadTask.Callback callback) {
        UploadTask uploadTask = new UploadTask();
        uploadTask.setUploadListener(new UploadTask.UploadListener() {
            @Override
            public void fail(String s) {
                LogUtil.i("upload error:" + s);
                // An exact FILE_NOT_EXIST message sets the count to 8 in one step; any other
                // message, including null or empty, adds one, so a first generic failure leaves
                // failTimes at 1.
                if (TextUtils.isEmpty(s) == false && FILE_NOT_EXIST.equals(s)) {
                    failTimes = 8;
                } else {
                    recordFail();
                }
                // The count is updated before the callback so the receiver already sees the new
                // value.
                callback.onFailure(ImageUploadTask.this);
            }

            @Override
            public void progress(String p, double percent) {
                LogUtil.i("upload progress:" + percent);
                //上传的进度

            }

            @Override
            public void finish() {

            }

            @Override
            public void success(List<PostAttachment> mAttachmentList) {
                // The attachment list is not used; only the task itself goes back to the callback.
                callback.onSuccess(ImageUploadTask.this);
            }

        });
        // Starts the upload; every outcome arrives asynchronously through the listener set above.
        uploadTask.PreUpload(activity, this);


    }
}
