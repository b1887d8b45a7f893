/*
 * Uploads single audio or image files to Qiniu and reports the result through a listener. A public
 * upload call first obtains a token on an io thread, using the JSON cached in preferences unless
 * it is missing or at least ten minutes old. The token then arrives on the main thread, and
 * uploadToQiniu picks the audio or image token, checks that the file exists and hands it to
 * Qiniu's UploadManager. The shared instance is held only through a weak reference, so a new one
 * is built once the old one has been collected.
 */
package com.midero.homeschool.thirdparty.qiniu;

import android.app.Activity;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.common.biz.UtilBiz;
import com.midero.homeschool.eventbus.FileNotFoundMessage;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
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
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResUploadManager {
    /**
     * _lock serialises getInstance so two threads cannot each build and publish their own instance
     * at the same moment.
     */
    private static final Object _lock = new Object();
    private static WeakReference<ResUploadManager> _biz;
    private final UploadManager mUploadMgr;
    private Configuration config = null;

    /**
     * Returns the live instance if the weak reference still holds one, otherwise creates a new
     * instance and stores a fresh weak reference to it.
     */
    public static ResUploadManager getInstance() {
        synchronized (_lock) {
            ResUploadManager instance = _biz == null ? null : _biz.get();
            if (instance == null) {
                instance = new ResUploadManager();
                _biz = new WeakReference<>(instance);
            }
            return instance;
        }
    }

    /**
     * initConfig must run first because the UploadManager is built from the config field it fills.
     */
    public ResUploadManager() {
        initConfig();
        mUploadMgr = new UploadManager(config);
    }

    /**
     * Builds the upload configuration: files above 512 KB are sent in 256 KB chunks with one
     * retry. Resume records are written only when the recorder could be created; otherwise the
     * same settings are used without them.
     */
    public void initConfig() {
        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // Resume records are keyed by the upload key plus the reversed absolute path, so
                // key "k" and file "/a/b" give "k_._b/a/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };

        File recorderFolder = new File(SystemConst.FILE_UPLOAD_RECORDER_PATH);
        if (!recorderFolder.exists()) {
            recorderFolder.mkdirs();
        }
        // Any IOException from the FileRecorder constructor leaves recorder null, which selects
        // the configuration without resume records below.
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
     * Observable.just("") only triggers the map, which runs on an io thread because
     * getToken(Activity) may block. The cached JSON under "res_upload_token" is reused unless it
     * is empty, fails to parse or is stale. The subscriber then receives the token, possibly null,
     * on the main thread.
     */
    void getToken(Activity activity, SimpleSubscriber<QiniuTokenBean> subscriber) {
        Observable.just("")
                .map(new Func1<String, QiniuTokenBean>() {
                    @Override
                    public QiniuTokenBean call(String s) {
                        String jsonTokenBean = PreferenceUtil.getString(activity, "res_upload_token", "");
                        QiniuTokenBean tokenBean = null;
                        if (TextUtils.isEmpty(jsonTokenBean)) {
                            tokenBean = getToken(activity);
                        } else {
                            tokenBean = GsonHelper.objectFromData(QiniuTokenBean.class, jsonTokenBean);
                            // The age check uses the time field carried in the cached JSON; with
                            // time 1,000,000 and now 1,600,000 the difference of 600,000 ms
                            // reaches ten minutes and a new token is fetched.
                            if (tokenBean == null || System.currentTimeMillis() - tokenBean.time >= 10 * 60 * 1000) {
                                tokenBean = getToken(activity);
                            }
                        }
                        return tokenBean;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches the token string synchronously and caches the raw string in preferences before
     * returning the parsed bean, so a later call can reuse it without another fetch.
     */
    QiniuTokenBean getToken(Activity context) {
        String strToken = UtilBiz.getInstance().getQiniuTokenStr(context);
        QiniuTokenBean tokenBean = GsonHelper.objectFromData(QiniuTokenBean.class, strToken);
        PreferenceUtil.putString(context, "res_upload_token", strToken); //缓存token
        return tokenBean;
    }

    /**
     * A null token fails at once. For any resType other than audio or image, the token stays an
     * empty string. A missing file posts a FileNotFoundMessage and fails. On success the server's
     * "key" is written into the bean before the listener sees it.
     */
    private void uploadToQiniu(QiniuTokenBean tokenBean, final UploadBean bean, final ResUploadListener resUploadListener) {
        String qiniuToken = "";
        if (tokenBean == null) {
            if (resUploadListener != null)
                resUploadListener.fail("Token is not available!");
            return;
        }
        if (UploadBean.TYPE_AUDIO == bean.resType) {
            qiniuToken = tokenBean.audio.token;
        } else if (UploadBean.TYPE_IMAGE == bean.resType) {
            qiniuToken = tokenBean.image.token;
        }
        final File file = new File(bean.fileUri);
        if (!file.exists()) {
            EventBusHelper.post(new FileNotFoundMessage());
            if (resUploadListener != null)
                resUploadListener.fail("File is not exist!");
            return;
        }
        // A null key leaves the stored name to the server and the token's rules; the key is read
        // back from the response.
        mUploadMgr.put(file, null, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    bean.key = response.optString("key");
                    if(resUploadListener != null) {
                        resUploadListener.success(bean);
                    }
                } else {
                    if(resUploadListener != null) {
                        resUploadListener.fail(info.error);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if(resUploadListener != null) {
                    resUploadListener.progress(key, percent);
                }
            }
        }, null));
    }

    /**
     * The listener is called only after a token is available, and it may be null because every
     * call on it is guarded.
     */
    public void upload(final Activity activity, final UploadBean bean, final ResUploadListener listener) {
        getToken(activity, new SimpleSubscriber<QiniuTokenBean>(activity) {
            @Override
            public void onNext(QiniuTokenBean bean1) {
                uploadToQiniu(bean1, bean, listener);
            }
        });
    }

    public void upload(Activity activity, List<UploadBean> beanList){
        getToken(activity, new SimpleSubscriber<QiniuTokenBean>(activity) {
            @Override
            public void onNext(QiniuTokenBean tokenBean) {
                super.onNext(tokenBean);
            }
        });
    }

    /**
     * success receives the same UploadBean with its key filled; fail receives either a fixed
     * message or Qiniu's error text.
     */
    public interface ResUploadListener {

        void success(UploadBean bean);

        void fail(String error);

        void progress(String key, double percent);
    }

    /**
     * resType must equal TYPE_AUDIO or TYPE_IMAGE to select a token, fileUri is a local file path,
     * and key is written by a successful upload.
     */
    public static class UploadBean {

        public final static int TYPE_AUDIO = 1;
        public final static int TYPE_IMAGE = 2;

        public int resType;
        public String fileUri;
        public String key;
    }
}
