/*
 * Scans codes with the camera and decides what each result opens. handleResult sends a matching
 * wrong-topic-list web link straight to WebViewActivity and EAN-13 barcodes to
 * EanBarScanResultActivity. Any other code is posted to the QR lookup endpoint on an IO thread,
 * and the returned bizType picks a web page, a clipboard copy, audio playback or no action. The
 * camera runs between onResume and onPause, and it is restarted when a lookup yields nothing or
 * fails so that scanning can continue.
 */
package com.midero.homeschool.qrcode.ui.activity

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.helper.ClipboardHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_scanner.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import xyz.talsadex.netlib.http.HttpMode

class ScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    private fun requestCameraPermission() {
        PermissionHelper.requestPermission(this@ScannerActivity, Manifest.permission.CAMERA)
    }

    /**
     * The result handler is attached before the permission check. Without the permission, only a
     * request is made and the preview stays off; the next call, such as from onResume, starts it.
     * A null scannerView makes this a no-op.
     */
    private fun startCamera() {
        val scannerView = scannerView ?: return
        scannerView.setResultHandler(this)
        if (!PermissionHelper.hasPermission(this@ScannerActivity, Manifest.permission.CAMERA)) {
            requestCameraPermission()
        } else {
            scannerView.startCamera()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        // The switch is flipped only after toggleFlash returns, so it tracks the real flash state.
        // A failed toggle is treated as a permission problem.
        llLight.setOnClickListener(View.OnClickListener {
            if (!PermissionHelper.hasPermission(this@ScannerActivity, Manifest.permission.CAMERA)) {
                requestCameraPermission()
                return@OnClickListener
            }
            try {
                scannerView.toggleFlash()
                tb_light.isChecked = !tb_light.isChecked
            } catch (e: Exception) {
                requestCameraPermission()
            }
        })

        ivback.setOnClickListener(View.OnClickListener { goBack() })
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is not visible; onResume reacquires it through
        // startCamera.
        scannerView?.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    /**
     * The checks run in order: the direct web link, then EAN-13, then the server lookup with
     * defaultQrType (2).
     */
    override fun handleResult(rawResult: Result) {
        val result = rawResult.text
        if (isWrongTopicListUrl(result)) {
            WebViewContract.OpenNewWebPage().apply { url = rawResult.text }.also {   openPagePayload->
                WebViewActivity.start(this@ScannerActivity, openPagePayload)
                finish()
            }
            return
        }
        if(  BarcodeFormat.EAN_13 == rawResult.barcodeFormat){
            EanBarScanResultActivity.start(this,rawResult.text)
            return
        }
        fetchQrResult(rawResult.text, defaultQrType)
    }

    private fun isWrongTopicListUrl(text: String): Boolean {
        val uri = Uri.parse(text)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) return false
        if (!"v60x-h5.app.example".equals(uri.encodedAuthority, ignoreCase = true)) return false
        return uri.path == "/scan-wrong-topic-list.html" && uri.encodedQuery?.startsWith("printId=") == true
    }

    /**
     * The lookup response is parsed from the data string by Gson. bizType selects the handling in
     * fetchQrResult, and params is read only for audio playback.
     */
    @Keep
    class QrReqBean {

        @Keep
        inner class ParamBean {
            @SerializedName("audioId")
            var audioId: String? = null

            @SerializedName("site")
            var site: Int = 0

            @SerializedName("productId")
            var productId: String? = null

        }

        @SerializedName("describe")
        var describe: String? = null

        @SerializedName("redirect")
        var redirect: String? = null

        /**
         * The default is 0, which equals bizTypeWebPage, so a response without bizType is handled
         * as a web page.
         */
        @SerializedName("bizType")
        var bizType = 0

        @SerializedName("params")
        var params: ParamBean? = null

        companion object {
            @Keep
            const val TYPE_SCAN_AUDIO = 1
        }
    }

    /**
     * Sends qrType and rawContent as POST parameters. The blocking send and the parse run on
     * Schedulers.io(), and the result is handled on the main thread through handler.post.
     */
    fun fetchQrResult(code: String, qrType: Int) {
        showLoading()
        Observable.just(code).map { s: String ->
            val qrReqBean = ArrayList<NameValue<String, String>>().apply {
                this.add(NameValue("qrType", "" + qrType))
                this.add(NameValue("rawContent", code))
            }.let {
                val builder = HttpRequester.RequestBuilder(this@ScannerActivity, AppConfig.qrScanUrl).apply {
                    this.setMethod(HttpMode.POST)
                    this.setParameters(it)
                    this.setPlatform("discovery")
                }
                val httpResponse = builder.send()
                NetResultEntity.parse(httpResponse).let {
                    val datas: String? = it.getDataAsString()
                    GsonHelper.fromJson(QrReqBean::class.java, datas)
                }
            }
            qrReqBean
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxObserver<QrReqBean?>({ qrReqBean ->
            handler.post(Runnable {
                try {
                    hideLoading()
                    // A missing or unparsable body restarts the camera so another code can be
                    // scanned.
                    if (qrReqBean == null) {
                        startCamera()
                        return@Runnable
                    }
                    val bizType = qrReqBean.bizType
                    // An http/https redirect is used as is. Anything else is appended to
                    // webBaseUrl, so "/a.html" becomes webBaseUrl + "/a.html". The scheme
                    // comparison here is case-sensitive.
                    if (bizType == bizTypeWebPage || bizType == bizTypeWebPageAlt) {
                        val str = StringBuilder()
                        val scheme = Uri.parse(qrReqBean.redirect ?: "").scheme
                        if ("https" == scheme || "http" == scheme) {
                            str.append(qrReqBean.redirect ?: "")
                        } else {
                            // Relative redirects are resolved against the web base URL
                            str.append(AppConfig.webBaseUrl).append(qrReqBean.redirect ?: "")
                        }
                        val openPagePayload = WebViewContract.OpenNewWebPage().apply { url = str.toString() }
                        WebViewActivity.start(this@ScannerActivity, openPagePayload)
                        finish()
                    } else if (bizType == bizTypeOpenFile) {
                        // A null redirect copies an empty string.
                        ClipboardHelper.copyText(this@ScannerActivity, qrReqBean.redirect ?: "")
                        finish()
                    } else if (bizType == bizTypeOther) {
                    } else if (bizType == bizTypeAudioPlay){
                        // Missing params fall back to empty ids and site 0.
                        PlayMainActivity.start(this,qrReqBean.params?.productId?:"",qrReqBean.params?.audioId?:"",qrReqBean.params?.site?:0)
                        finish()
                    }
                } catch (e: Exception) {
                    startCamera()
                }
            })
        }, {
            // The error path only restarts the camera.
            handler.post(Runnable {
                try {
                    startCamera()
                } catch (e: Exception) {
                }
            })
        }, Action {
            // Completion hides the loading indicator again, after the success handler has already
            // done so.
            handler.post(Runnable { hideLoading() })
        }))
    }

    companion object {
        /**
         * These codes are compared against QrReqBean.bizType, and defaultQrType is sent as the
         * qrType parameter.
         */
        private val defaultQrType = 2
        val bizTypeWebPage = 0
        val bizTypeWebPageAlt = 10
        val bizTypeOpenFile = 11
        val bizTypeOther = 20
        val bizTypeAudioPlay = 30

        /**
         * The calling activity stays on the stack, so going back returns to it.
         */
        fun launch(activity: BaseActivity) {
            ActivityStack.startActivity(activity, ScannerActivity::class.java, finishCurrent = false)
        }
    }

}
