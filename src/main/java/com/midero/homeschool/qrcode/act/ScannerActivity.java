/*
 * Runs a camera scanner screen. The camera starts in onResume and stops in onPause, and each
 * decoded code reaches handleResult, which tags it as a barcode (EAN-13) or a QR code and passes
 * it on to handleScanData. That method posts the raw text and its type to a dispatcher endpoint on
 * a background thread and parses the reply into a QrReqBean. Back on the main thread it opens a
 * web page, the browser or the audio player according to bizType, then finishes. An empty reply,
 * missing config, null result or exception is handled by calling startCamera again, and a toggle
 * button switches the flash.
 */
package com.midero.homeschool.qrcode.act;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.annotations.SerializedName;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midero.appcompatlib.AppRunnable;
import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.qrcode.view.QrScannerView;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class ScannerActivity extends FoundationActivity implements ZXingScannerView.ResultHandler {
    /**
     * Values of QrReqBean.bizType that handleScanData branches on. 0 and 10 both open the redirect
     * in the in-app web page, 11 opens it in the browser, 30 opens the audio player, and 20 takes
     * no action.
     */
    public static final int BIZ_TYPE_ILLEGAL_REQ = 0;
    public static final int BIZ_TYPE_INTERNAL_URL = 10;
    public static final int BIZ_TYPE_OUT_URL = 11;
    public static final int BIZ_TYPE_APP_UI_SWITCH = 20;
    public static final int BIZ_TYPE_SCAN_AUDIO = 30;
    /**
     * Sent as qrType in the dispatcher request; handleResult picks 1 only for EAN-13 results.
     */
    public static final int CODE_TYPE_BAR = 1;
    public static final int CODE_TYPE_QR = 2;
    public static void launch(BaseActivity context){
        ActivityUtil.next(context,ScannerActivity.class,false);
    }

    /**
     * Filled by ScannerActivity_ViewBinding when ButterKnife.bind runs in onCreate; these fields
     * are null before that call.
     */
    @BindView(R.id.scannerView)
    QrScannerView scannerView;
    @BindView(R.id.define_btn_back)
    ImageView btnBack;
    @BindView(R.id.tb_light)
    ToggleButton tbLight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_scanner);
        ButterKnife.bind(this);
        // The flash toggle first checks the camera permission. If the permission is missing, or
        // toggleFlash throws, the same permission warning dialog is shown instead.
        tbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!PermissionsManager.checkPermission(ScannerActivity.this, Manifest.permission.CAMERA)){
                    showNoCameraPermission();
                    return;
                }
                try{
                    scannerView.toggleFlash();
                }catch (Exception e){
                    showNoCameraPermission();
                }
            }
        });

    }
    /**
     * Single-button warning about the camera permission, used both when the permission check fails
     * and when toggling the flash throws.
     */
    private void showNoCameraPermission(){
        CustomDialog2.showCommonYesDialog(ScannerActivity.this, R.string.warm_prompt_str
                , R.string.camera_permission_warring, R.string.good, null);
    }

    /**
     * Registers this activity as the result handler and starts the preview. It is called from
     * onResume and again after a scan whose result is empty or fails, so it must cope with a view
     * that is not yet bound.
     */
    private void startCamera(){
        if(scannerView == null){
            return;
        }
        // The handler is set before startCamera so decoded frames reach handleResult.
        scannerView.setResultHandler(this);
        if(!PermissionsManager.checkPermission(ScannerActivity.this, Manifest.permission.CAMERA)){
            showNoCameraPermission();
        }
        scannerView.startCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();

    }


    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {
        // Only EAN-13 counts as a barcode: an EAN-13 result is sent with qrType 1, and every other
        // format, including other linear barcodes, is sent with qrType 2.
        if(BarcodeFormat.EAN_13 == result.getBarcodeFormat()){
            //应该是条形码
            handleScanData(result.getText(),CODE_TYPE_BAR);
        }else{
            handleScanData(result.getText(),CODE_TYPE_QR);
        }
    }
    @OnClick(R.id.define_btn_back)
    public void onViewClicked() {
        goBack();
    }

    /**
     * Resolves a scanned code through the server and acts on the answer. The loading dialog opened
     * here is closed in the onNext runnable or in onCompleted. The map step runs on the io
     * scheduler and yields null when the config or its common section is missing, when the POST
     * returns empty, or when the reply has no data string. RxJava 1 passes that null on to onNext,
     * where it restarts the camera.
     */
    public void handleScanData(final String info,final int qrType){
        showLoadingDialog();
        Observable.just(info)
                .map(new Func1<String, QrReqBean>() {
                    @Override
                    public QrReqBean call(String data) {
                        ConfigBiz configBiz = ConfigBiz.getInstance();
                        ConfigBean configBean = configBiz.getConfig(ScannerActivity.this,null);
                        if(configBean == null||configBean.common == null){
                            return null;
                        }
                        ArrayList<KeyValuePair> kvs = new ArrayList<>();
                        kvs.add(new KeyValuePair("qrType",""+qrType));
                        kvs.add(new KeyValuePair("rawContent",data));
                        // Synchronous POST to /app/qrcodes/dispatcher on the data-box API host
                        // taken from the config, carrying qrType and rawContent; for example, an
                        // EAN-13 scan sends qrType=1 with the scanned digits as rawContent.
                        String rich = HttpRequester.getInstance().postSync(ScannerActivity.this, configBean.common.getDataBoxApi(), "/app/qrcodes/dispatcher", null, kvs);
                        if(TextUtils.isEmpty(rich)){
                            return null;
                        }
                        // The reply is unwrapped by findOptMessage, and only its data string is
                        // parsed into QrReqBean.
                        String json = HttpRequester.findOptMessage(rich).getDataStr();
                        if(TextUtils.isEmpty(json)){
                            return null;
                        }
                        return GsonHelper.objectFromData(QrReqBean.class,json);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<QrReqBean>(this){
                    @Override
                    public void onNext(final QrReqBean qrReqBean) {
                        // The result is acted on through mHandler; if mHandler is null this
                        // callback does nothing.
                        if(mHandler != null) {
                            mHandler.post(new AppRunnable<QrReqBean>(qrReqBean) {
                                @Override
                                public void run() {
                                    try {
                                        closeLoadingDialog();
                                        // Null comes from any early return in the map step;
                                        // restarting the camera lets the user scan again.
                                        if(data == null){
                                            startCamera();
                                            return;
                                        }
                                        // bizType 0 and 10 take the same path: the redirect opens
                                        // in ResMallWebActivity and the scanner closes.
                                        if(data.bizType == BIZ_TYPE_ILLEGAL_REQ){
                                            ResMallWebActivity.launch((BaseActivity) context,data.redirect);
                                            finish();
                                        }else if(BIZ_TYPE_INTERNAL_URL == data.bizType){
                                            ResMallWebActivity.launch((BaseActivity) context,data.redirect);
                                            finish();
                                        }else if(BIZ_TYPE_OUT_URL == data.bizType){
                                            // Outside URLs go to the device browser instead of the
                                            // in-app page.
                                            TelephoneUtil.openUrlByBrowser(context,data.redirect);
                                            finish();
                                        }else if(BIZ_TYPE_APP_UI_SWITCH == data.bizType){

                                        }else if(BIZ_TYPE_SCAN_AUDIO == data.bizType){
                                            // Audio results dereference params; a 30 bizType
                                            // without them throws, and the camera restarts.
                                            PlayMainActivity.launch((BaseActivity)context,data.params.productId,data.params.audioId,data.params.site);
                                            finish();
                                        }
                                    }catch(Exception e){
                                        try{
                                            startCamera();
                                        }catch (Exception ignored){}
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(mHandler != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        startCamera();
                                    }catch (Exception e){}
                                }
                            });
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(mHandler != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingDialog();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Dispatcher reply parsed by Gson, with each field bound to the JSON key in its
     * SerializedName. bizType selects the action, redirect holds the URL for types 0, 10 and 11,
     * and params is read only for type 30.
     */
    public static class QrReqBean{
        public static final int TYPE_SCAN_AUDIO = 1;
        @SerializedName("bizType")
        public int bizType;
        @SerializedName("describe")
        public String describe;
        @SerializedName("redirect")
        public String redirect;
        @SerializedName("params")
        public ParamBean params;
        /**
         * Audio target, passed to PlayMainActivity.launch as product id, audio id and site.
         */
        public class ParamBean{
            @SerializedName("productId")
            public String productId;
            @SerializedName("site")
            public int site;
            @SerializedName("audioId")
            public String audioId;
        }
    }
}
