/*
 * Takes a photo with the camera, compresses it on an IO thread, uploads it through
 * ResUploadManager, and then sends a client feedback record that carries the uploaded file's key.
 * mPhotoPath and h5Data are the shared state: openCamera sets the path before the capture,
 * onSaveInstanceState and onNewIntent keep or replace both values, and onActivityResult and the
 * retry button both pass the path to upload. upload registers this activity as the
 * ResUploadListener, so success, fail and progress drive the rest of the screen. Those callbacks
 * change views only through runnables posted to mHandler.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.bean.ClientFeedbackBean;
import com.midero.homeschool.common.biz.UtilBiz;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.thirdparty.qiniu.ResUploadManager;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.image.CompressUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CircleProgressView;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanImageFeedbackAct extends FoundationActivity implements ResUploadManager.ResUploadListener {
    /**
     * Absolute path of the JPEG the camera writes to. It is set before the capture starts so that
     * onActivityResult, the retry button and the saved state all refer to the same file.
     */
    private String mPhotoPath;
    /**
     * JSON string handed in by launch under "__DATA". success parses it into a ClientFeedbackBean,
     * and a null or unparsable value ends in the error toast instead of a feedback call.
     */
    private String h5Data;


    @BindView(R.id.circle_progress_bar)
    public CircleProgressView mCircleProgressView;
    @BindView(R.id.upload_hint_view)
    public TextView mUploadHintView;
    @BindView(R.id.upload_sub_hint_view)
    public TextView mUploadSubHintView;
    @BindView(R.id.re_upload_view)
    public View mReUploadView;

    /**
     * The "__DATA" key must match the one init reads back from the intent.
     */
    public static void launch(BaseActivity activity, String jsonData) {
        Bundle bundle = new Bundle();
        bundle.putString("__DATA", jsonData);
        ActivityUtil.next(activity, ScanImageFeedbackAct.class, bundle, 0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_image_feedback);
        ButterKnife.bind(this);
        init();
        LogUtil.e("Act测试==", "onCreate");
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result still reaches onActivityResult,
            // which uploads the photo at the restored path.
            mPhotoPath = savedInstanceState.getString("img_path");
            h5Data = savedInstanceState.getString("h5_data");
        } else if (mPhotoPath != null && new File(mPhotoPath).exists()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upload(mPhotoPath);
                }
            }, 500);
        } else {
            // On a fresh start with no photo on disk, the camera opens at once, so capturing is
            // the first thing the screen does.
            openCamera();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("Act测试==", "onNewIntent======>");
        // Both fields are replaced. If the new intent lacks either extra, getStringExtra returns
        // null and the old value is lost.
        mPhotoPath = intent.getStringExtra("img_path");
        h5Data = intent.getStringExtra("h5_data");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("Act测试==", "onSaveInstanceState======>");
        // These keys must match the ones onCreate reads on restore. init runs before that restore,
        // so the saved values win over the launch extra.
        outState.putString("img_path", mPhotoPath);
        outState.putString("h5_data", h5Data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("Act测试==", "onDestroy");
    }

    private void init() {
        ((TextView) findViewById(R.id.define_title)).setText(this.getString(R.string.take_pic_upload_str));
        // This reads the launch JSON. On recreation onCreate overwrites it right after with the
        // saved "h5_data" value.
        h5Data = this.getIntent().getStringExtra("__DATA");
        mCircleProgressView.setOnLoadingCompleteListener(new CircleProgressView.OnLoadingCompleteListener() {
            @Override
            public void complete() {
                showToastMsg("完成");
            }
        });
    }

    private void openCamera() {
        File file = new File(PictureUtil.getImageStoreDirectory(), String.format("%s.jpg", System.currentTimeMillis()));
        // The path is stored before the camera is launched, because onActivityResult finds the
        // captured file only through this field.
        mPhotoPath = file.getAbsolutePath();
        PictureUtil.takePicFromCamera(this, file);
    }

    @OnClick(R.id.re_upload_view)
    public void onReUploadViewClick(View v) {
        // A retry reruns the whole compress-and-upload chain on the same file.
        upload(mPhotoPath);
    }

    @OnClick(R.id.go_to_discovery)
    public void onGoToDiscoveryViewClick(View v) {
        goBack();
        // The tab switch is posted on the event bus after this screen is left, so whichever screen
        // hosts the tabs can react.
        EventBusHelper.post(new TabSwitch(2, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006: result of the camera capture started in openCamera()
        if (requestCode == 1006 && !TextUtils.isEmpty(mPhotoPath)) {
            File f = new File(mPhotoPath);
            if (f.exists()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upload(mPhotoPath);
                    }
                }, 500);
                // The gallery update runs right away, while the upload waits the 500 ms delay on
                // mHandler.
                MediaHelper.updateSysGallery(this, f);
            }
        }
    }

    /**
     * Does nothing when mPhotoPath is empty or the file is missing, so no hint or progress change
     * appears. Otherwise it hides the sub hint, resets the circle, compresses filePath on an IO
     * thread, and then starts the upload from the main thread.
     */
    void upload(String filePath) {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            File file = new File(mPhotoPath);
            if (file.exists()) {
                mUploadSubHintView.setVisibility(View.GONE);
                mCircleProgressView.reset();
                Observable.just(filePath).map(new Func1<String, ResUploadManager.UploadBean>() {
                    @Override
                    public ResUploadManager.UploadBean call(String s) {
                        // map runs on Schedulers.io, so the "compressing" hint has to be posted to
                        // mHandler rather than set directly.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mUploadHintView.setText(getString(R.string.compress_image_str));
                            }
                        });
                        ResUploadManager.UploadBean bean = new ResUploadManager.UploadBean();
                        bean.fileUri = CompressUtil.compress(s);
                        // resType 2 is passed unchanged to ResUploadManager together with the
                        // compressed file's URI.
                        bean.resType = 2;
                        return bean;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ResUploadManager.UploadBean>(this) {
                    @Override
                    public void onNext(ResUploadManager.UploadBean uploadBean) {
                        mUploadHintView.setText(ScanImageFeedbackAct.this.getString(R.string.upload_wait_str));
                        ResUploadManager.getInstance().upload(ScanImageFeedbackAct.this, uploadBean, ScanImageFeedbackAct.this);
                    }
                });
            }
        }
    }


    /**
     * The success texts are shown first. Parsing h5Data and calling clientFeedbackSync then run on
     * a new worker thread, with result.key stored as the bean's imgKey.
     */
    @Override
    public void success(final ResUploadManager.UploadBean result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUploadHintView.setText(getString(R.string.upload_success_str));
                mUploadSubHintView.setVisibility(View.VISIBLE);
                mUploadSubHintView.setText(getString(R.string.upload_success_sub_str));
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientFeedbackBean bean = GsonHelper.objectFromData(ClientFeedbackBean.class, h5Data);
                if (bean == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMsg("数据有误");
                        }
                    });
                } else {
                    bean.imgKey = result.key;
                    UtilBiz.getInstance().clientFeedbackSync(ScanImageFeedbackAct.this, bean);
                }
            }
        }).start();
    }


    /**
     * The failure message is ignored. The screen shows the failure texts and reveals mReUploadView
     * so the user can retry with the same photo.
     */
    @Override
    public void fail(String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUploadHintView.setText(getString(R.string.upload_fail_str));
                mUploadSubHintView.setVisibility(View.VISIBLE);
                mUploadSubHintView.setText(getString(R.string.upload_fail_sub_str));
                mReUploadView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void progress(String filePath, double percent) {
        // percent is scaled to a whole number, and the cast truncates it: for example 0.375
        // becomes 37. The value is posted to mHandler before it reaches the progress view.
        final int p = (int) (percent * 100);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCircleProgressView.setCurrentProgress(p);
            }
        });

    }
}
