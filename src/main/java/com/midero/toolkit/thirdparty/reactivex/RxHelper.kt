/*
 * Runs a supplier off the main thread by mapping a throwaway single-item stream through
 * SupplierMapper. The result reaches the observer on the main thread or, optionally, an io thread.
 */
package com.midero.toolkit.thirdparty.reactivex

import io.reactivex.android.schedulers.AndroidSchedulers

class RxHelper {

    companion object {

        fun <R> subscribe(mapper: () -> R, observer: RxObserver<R>, observeOnMainThread: Boolean = true) {
            // The single empty-string seed makes the map step run exactly once. A null result from
            // mapper is rejected by RxJava 2 and reaches the observer as an error.
            io.reactivex.Observable.just("")
                    .map(SupplierMapper<String, R>(mapper))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(if (observeOnMainThread) AndroidSchedulers.mainThread() else io.reactivex.schedulers.Schedulers.io())
                    .subscribe(observer)
        }

        // Ignores the seed value and returns the supplier's result
        private class SupplierMapper<T, R>(private val mapper: () -> R) : io.reactivex.functions.Function<String, R> {
            override fun apply(it: String): R {
                return mapper.invoke()
            }
        }

    }
}
