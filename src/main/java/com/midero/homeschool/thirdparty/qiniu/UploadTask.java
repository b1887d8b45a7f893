/*
 * Uploads a list of attachments to Qiniu one after another, or a single image task under a
 * caller-given key, and reports through one UploadListener. upload stores the list, resets the
 * index and calls PreUpload. PreUpload reuses the held token for under 30 minutes or fetches a new
 * one on an io thread and continues on the main thread. Each finished list item stores its
 * returned key, and checkAttStatus moves to the next; after the last, success receives the whole
 * list. Any failure stops the chain. The list and index are per instance, so a new upload replaces
 * the previous run's state.
 */
package com.midero.homeschool.thirdparty.qiniu;

import android.app.Activity;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.common.biz.UtilBiz;
import com.midero.homeschool.eventbus.FileNotFoundMessage;
import com.midero.homeschool.homework.online.util.ImageUploadTask;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadTask {
    /**
     * Built once from config in the constructor and reused for every upload this object starts.
     */
    private final UploadManager mUploadMgr;
    private Configuration config = null;

    /**
     * Set by upload and changed in place: each uploaded item gets the server key written into its
     * data.
     */
    private List<PostAttachment> attList;
    /**
     * Points at the attachment in flight and is advanced only by checkAttStatus. It starts at 0
     * and upload() resets it to 0.
     */
    private int curUploadIndex = 0;

    /**
     * Held per instance across uploads; its time is reset to the local clock whenever a token is
     * fetched.
     */
    private QiniuTokenBean tokenBean;

    /**
     * May be null; every call on it is guarded.
     */
    private UploadListener uploadListener;

    public UploadTask() {
        initConfig();
        mUploadMgr = new UploadManager(config);
    }

    /**
     * Same settings as ResUploadManager's configuration: 256 KB chunks above a 512 KB threshold,
     * one retry, and resume records only when the recorder can be created.
     */
    public void initConfig() {
        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // Record key is the upload key plus the reversed absolute path, e.g. "k" and
                // "/a/b" give "k_._b/a/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };

        File recorderFolder = new File(SystemConst.FILE_UPLOAD_RECORDER_PATH);
        if (!recorderFolder.exists()) {
            recorderFolder.mkdirs();
        }
        FileRecorder recorder = null;
        try {
            recorder = new FileRecorder(SystemConst.FILE_UPLOAD_RECORDER_PATH);
        }catch (IOException e){
            e.printStackTrace();
        }
        if(recorder == null){
            config = new Configuration.Builder()
                    .chunkSize(256 * 1024)        //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)    //启用分片上传阀值
                    .connectTimeout(10)           //链接超时
                    .responseTimeout(60)          //服务器响应超时
                    .retryMax(1)
                    .zone(ApiConst.uploadZone())
                    .build();
        }else{
            config = new Configuration.Builder()
                    .chunkSize(256 * 1024)        //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)    //启用分片上传阀值
                    .connectTimeout(10)           //链接超时
                    .responseTimeout(60)          //服务器响应超时
                    .recorder(recorder, keyGen)
                    .retryMax(1)
                    .zone(ApiConst.uploadZone())
                    .build();
        }
    }

    /**
     * For list uploads success gets the list with keys filled; for an image task it gets null. No
     * method of this class calls finish.
     */
    public interface UploadListener{
        void success(List<PostAttachment> attachmentList);

        void fail(String error);

        void finish();

        void progress(String key, double percent);
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Uploads the item at curUploadIndex, so attList must hold at least one item and tokenBean
     * must be set. The type "audio" or "img" picks the token. A missing file posts a
     * FileNotFoundMessage and calls fail, ending the run with later items untouched.
     */
    private void uploadToQiniu() {
        final PostAttachment attachment = attList.get(curUploadIndex);

        String qiniuToken = "";
        if ("audio".equals(attachment.type)) {
            qiniuToken = tokenBean.audio.token;
        } else if ("img".equals(attachment.type)) {
            qiniuToken = tokenBean.image.token;
        }
        // Items of another type, or whose token is empty, are skipped without upload and keep no
        // key; in [img, video, img] the video item is passed over and the chain continues with the
        // last image.
        if(TextUtils.isEmpty(qiniuToken)){
            checkAttStatus();
            return;
        }
        final PostAttachment.AttData attData = attachment.data;
        final File file = new File(attData.uri);
        if (!file.exists()) {
            EventBusHelper.post(new FileNotFoundMessage());
            if(uploadListener != null)
                uploadListener.fail("File is not exist");
            return;
        }
        // A null key leaves naming to the server; the returned "key" is stored before advancing.
        // Progress is not forwarded for list uploads because this handler is empty.
        mUploadMgr.put(file, null, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    attData.key = response.optString("key");
                    checkAttStatus();
                } else {
                    if(uploadListener != null) {
                        uploadListener.fail(info.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    /**
     * Uploads one image under the key the task supplies, using the image token only, and forwards
     * progress. success receives null because there is no attachment list.
     */
    private void uploadToQiniu(final ImageUploadTask task) {
        String qiniuToken = tokenBean.image.token;
        if(TextUtils.isEmpty(qiniuToken)){
            if(uploadListener != null)
                uploadListener.fail("token is null");
            return;
        }
        final File file = new File(task.getImgUri());
        if (!file.exists()) {
            EventBusHelper.post(new FileNotFoundMessage());
            if(uploadListener != null)
                uploadListener.fail("File is not exist");
            return;
        }
        LogUtil.i("开始上传图片！！！");
        mUploadMgr.put(file, task.getFileKey(), qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    if(uploadListener != null){
                        uploadListener.success(null);
                    }
                } else {
                    if(uploadListener != null) {
                        uploadListener.fail(info.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if(uploadListener != null) {
                    uploadListener.progress(key, percent);
                }
            }
        }, null));
    }

    /**
     * Called after each finished or skipped item. For two items: after item 0 the index becomes 1
     * and item 1 starts; after item 1 it becomes 2, which equals the size, so success gets the
     * list. Skips call back here directly, so a run of skipped items recurses.
     */
    private void checkAttStatus() {
        curUploadIndex++;

        if (curUploadIndex >= attList.size()) {
            if(uploadListener != null) {
                uploadListener.success(attList);
            }

        } else {
            uploadToQiniu();
        }

    }



    /**
     * Passing a null task to PreUpload selects the list path; the index reset lets the same object
     * upload a new list.
     */
    public void upload(Activity activity, List<PostAttachment> attList){
        this.attList = attList;
        curUploadIndex = 0;
        PreUpload(activity, null);
    }

    /**
     * Reuses the held token when it is under 30 minutes (1,800,000 ms) old. Otherwise it fetches
     * one on an io thread and continues on the main thread. A null result calls fail and uploads
     * nothing. A non-null imageUploadTask selects the single-image path and leaves attList unused.
     */
    public void PreUpload(final Activity activity, final ImageUploadTask imageUploadTask){
        //若token过期，则重新获取
        if(tokenBean == null || System.currentTimeMillis() - tokenBean.time >= 30*60*1000) {   //每30分钟刷新一次token
            Observable.just("")
                    .map(new Func1<String, QiniuTokenBean>() {
                        @Override
                        public QiniuTokenBean call(String s) {
                            QiniuTokenBean tokenBean = UtilBiz.getInstance().getQiniuToken(activity);
                            return tokenBean;
                        }
                    })
                    .subscribeOn(Schedulers.io())//执行在io线程
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<QiniuTokenBean>(activity) {
                        @Override
                        public void onNext(QiniuTokenBean qiniuToken) {
                            LogUtil.i("获取七牛token结果："+qiniuToken);

                            if (qiniuToken == null) {
                                if (uploadListener != null)
                                    uploadListener.fail("File is not exist");
                                return;
                            }
                            tokenBean = qiniuToken;
                            // Stamping the local time makes the 30-minute window count from when
                            // this object fetched the token.
                            tokenBean.time = System.currentTimeMillis();
                            if(imageUploadTask == null) {
                                uploadToQiniu();
                            }else{
                                uploadToQiniu(imageUploadTask);
                            }

                        };
                    });
        }else{

            // With a fresh token the upload starts at once on the calling thread.
            if(imageUploadTask == null) {
                uploadToQiniu();
            }else{
                uploadToQiniu(imageUploadTask);
            }

        }
    }
}
