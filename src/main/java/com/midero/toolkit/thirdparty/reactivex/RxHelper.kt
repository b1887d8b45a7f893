package com.midero.toolkit.thirdparty.reactivex

import io.reactivex.android.schedulers.AndroidSchedulers

class RxHelper {

    companion object {

        /**
         * The empty-string seed only starts the chain. SupplierMapper discards it, so mapper runs
         * once per call and its result reaches the observer.
         */
        fun <R> subscribe(mapper: () -> R, observer: RxObserver<R>, observeOnMainThread: Boolean = true) {
            e.a.d_2.c("")
                    .d(SupplierMapper<String, R>(mapper))
                    .l(e.a.m.a_2.b())
                    .e(if (observeOnMainThread) AndroidSchedulers.mainThread() else e.a.m.a_2.b())
                    .a(observer)
        }

        // Ignores the seed value and returns the supplier's result
        private class SupplierMapper<T, R>(private val mapper: () -> R) : e.a.i.d_2<String, R> {
            override fun a(it: String): R {
                return mapper.invoke()
            }
        }

    }
}
