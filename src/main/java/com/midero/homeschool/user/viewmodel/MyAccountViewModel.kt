/*
 * Fetches the user's coin account and the consume and recharge histories from payment endpoints on
 * an IO thread, then hands the parsed results to callbacks on the main thread. loadCoinAccount
 * runs a one-item Observable: its map step does the blocking request and parse, and RxObserver
 * wrapping CoinAccountCallback delivers the result. loadAccountHistory chains two map steps,
 * consume and then recharge. Each loader posts its own result through app.postToHandler and passes
 * an empty string on, so the recharge request starts only after the consume request has returned.
 * A failure in the first step skips the second, and the error consumer only prints the stack
 * trace.
 */
package com.midero.homeschool.user.viewmodel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.App
import com.midero.homeschool.postToHandler
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.bean.ConsumeHistoryBean
import com.midero.homeschool.user.bean.RechargeHistoryBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper

class MyAccountViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        @SuppressLint("CheckResult")
        fun loadCoinAccount(ctx: Context, complete: ((UserCoinAccount) -> Unit))  {
            // The empty string only seeds the chain, and CoinAccountLoader ignores it.
            // subscribeOn(io) moves the request off the main thread, and observeOn(mainThread)
            // brings the callback back onto it.
            Observable.just("").map(CoinAccountLoader(ctx)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(CoinAccountCallback(complete)))
        }

        private class CoinAccountLoader(private val ctx: Context) : Function<String, UserCoinAccount> {
            override fun apply(t: String): UserCoinAccount {
                val request = HttpRequester.RequestBuilder(ctx, AppConfig.coinAccountUrl()).apply {
                    setPlatform("payment")
                    setMethod(1)
                }.send()
                val result = NetResultEntity.parse(request)
                // A null parse result becomes a NullPointerException inside map. Rx delivers that
                // as an error, so complete is not called.
                return GsonHelper.fromJsonTree<UserCoinAccount>(UserCoinAccount::class.java, result.data)!!
            }
        }

        private class CoinAccountCallback(private val complete: ((UserCoinAccount) -> Unit)) : Consumer<UserCoinAccount> {
            override fun accept(t: UserCoinAccount?) {
                // complete runs only for a non-null account.
                t?.let { complete(it) }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadAccountHistory(consume: ((ConsumeHistoryBean) -> Unit), recharge: ((RechargeHistoryBean) -> Unit)) {
        val application = getApplication<App>()

        Observable.just("")
                .map(ConsumeHistoryLoader(application, consume))
                .map(RechargeHistoryLoader(application, recharge))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(EmptyConsumer, Consumer<Throwable> { it.printStackTrace() })
    }

    private class ConsumeHistoryLoader(private val app: App, private val consume: ((ConsumeHistoryBean) -> Unit)) : Function<String, String> {
        override fun apply(t: String): String {
            val request = HttpRequester.RequestBuilder(app, AppConfig.consumeHistoryUrl()).apply {
                setPlatform("payment")
                setMethod(1)
                // Asks for page 0 with a page size of Int.MAX_VALUE (2147483647), so the whole
                // history should come back in one response.
                setParameters(listOf(
                        NameValue("perPage", Int.MAX_VALUE.toString()),
                        NameValue("currentPage", 0.toString())
                ))
            }.send()
            val data = NetResultEntity.parse(request).getDataAsString()
            val result = GsonHelper.fromJson2<ConsumeHistoryBean>(ConsumeHistoryBean::class.java, data)
            if (result != null) {
                // The result is delivered as a side effect, not returned, so the value passed down
                // the chain carries nothing. If parsing yields null, the callback is skipped
                // without any error.
                app.postToHandler(postAction = {
                    consume(result)
                })
            }
            return ""
        }
    }


    private class RechargeHistoryLoader(private val app: App, private val recharge: ((RechargeHistoryBean) -> Unit)) : Function<String, String> {
        override fun apply(t: String): String {
            val request = HttpRequester.RequestBuilder(app, AppConfig.rechargeHistoryUrl()).apply {
                setPlatform("payment")
                setMethod(1)
                setParameters(listOf(
                        NameValue("perPage", Int.MAX_VALUE.toString()),
                        NameValue("currentPage", 0.toString())
                ))
            }.send()
            val data = NetResultEntity.parse(request).getDataAsString()
            val result = GsonHelper.fromJson2<RechargeHistoryBean>(RechargeHistoryBean::class.java, data)
            // As in ConsumeHistoryLoader, a null parse skips the callback, and a thrown exception
            // ends the chain at the error consumer.
            if (result != null) {
                app.postToHandler(postAction = {
                    recharge(result)
                })
            }
            return ""
        }
    }

    private object EmptyConsumer : Consumer<String> {
        override fun accept(t: String) = Unit
    }
}
