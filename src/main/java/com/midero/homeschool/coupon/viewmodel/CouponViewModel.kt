/*
 * Fetches a coupon from a remote endpoint on an IO thread and hands the parsed result to an
 * observer on the main thread. loadCoupon is the no-filter shortcut into requestCoupon.
 * requestCoupon builds the optional parameters, sends the request synchronously inside an Rx map
 * step, parses the response envelope, and deserializes its data part into a Coupon.
 */
package com.midero.homeschool.coupon.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.App
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CouponViewModel(application: Application) : AndroidViewModel(application) {

    fun loadCoupon(consumer: Consumer<Coupon?>) {
        // Passing null and 0 means requestCoupon adds neither parameter, so the request goes out
        // with an empty parameter list.
        requestCoupon(null, 0, RxObserver(consumer))
    }

    @SuppressLint("CheckResult")
    fun requestCoupon(
        productId: String?,
        price: Int,
        rxObserver: RxObserver<Coupon?>
    ) {
        // The seed value is ignored; it only starts the chain so that the blocking send in map
        // runs on the IO scheduler instead of the caller's thread.
        Observable.just("")
            .map {
                val values = ArrayList<NameValue<String, String>>(2)
                // A parameter is added only when it carries a value: a null or empty product id,
                // or a price of zero or less, is left out of the request.
                if(!productId.isNullOrEmpty()) {
                    values.add(NameValue("product_id", productId))
                }
                if(price > 0) {
                    values.add(NameValue("price", price.toString()))
                }
                val request = HttpRequester.RequestBuilder(
                    getApplication<App>(),
                    AppConfig.queryCouponUrl
                ).run {
                    setPlatform("payment")
                    setParameters(values)
                    setMethod(1)
                    send()
                }
                // Any exception thrown while sending or parsing inside map reaches rxObserver as
                // an error on the main thread.
                val resultEntry = NetResultEntity.parse(request)
                GsonHelper.fromJson<Coupon>(Coupon::class.java, resultEntry.getDataAsString())
            }  .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxObserver)
    }
}
