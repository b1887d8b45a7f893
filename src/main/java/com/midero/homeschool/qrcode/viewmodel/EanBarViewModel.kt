/*
 * Looks up a scanned barcode. It sends a GET request with the code as the "barcode" parameter,
 * parses the response envelope, and maps its data to EanBarScanResult. The result goes to the
 * callback, or null if any step fails.
 */
package com.midero.homeschool.qrcode.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.App
import com.midero.homeschool.qrcode.bean.EanBarScanResult
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import xyz.talsadex.netlib.http.HttpMode

class EanBarViewModel(app: Application):AndroidViewModel(app) {


    /**
     * complete receives the mapped result, or null on any error, so callers cannot tell a missing
     * result from a failed request.
     */
    fun searchBookListByIsbn(code:String,complete:(EanBarScanResult?)->Unit){
        RxHelper.subscribe({
            GsonHelper.fromJsonTree(
                EanBarScanResult::class.java,
                NetResultEntity.parse(
                    HttpRequester.RequestBuilder(
                        getApplication<App>(),
                        AppConfig.barcodeSearchUrl()
                    )
                        .apply {
                            setMethod(HttpMode.GET)
                            setParameters(listOf(
                            NameValue("barcode",code)
                        ))
                            setPlatform("go-discovery")
                        }
                        .send()
                ).data
        )?: throw RxErrorThrowable("result is empty")
        }, RxObserver({
            complete(it)
        },{
            complete(null)
        }))
    }
}
