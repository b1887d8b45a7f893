package com.midero.toolkit.thirdparty.reactivex

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * An RxJava 2 observer made of callbacks: each value goes to [onNext], a failure to [onError] (or is
 * printed when there is none), the end to [onComplete].
 */
open class RxObserver<T> @JvmOverloads constructor(
    private val onNext: Consumer<T>?,
    private val onError: Consumer<Throwable>? = null,
    private val onComplete: Action? = null
) : Observer<T> {

    constructor(onNext: (T) -> Unit) : this(Consumer<T> { onNext(it) })

    constructor(onNext: (T) -> Unit, onError: (Throwable) -> Unit) : this(Consumer<T> { onNext(it) }, Consumer<Throwable> { onError(it) })

    var disposable: Disposable? = null
        private set

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T & Any) {
        onNext?.accept(t)
    }

    override fun onError(e: Throwable) {
        if (onError != null) {
            onError.accept(e)
        } else {
            e.printStackTrace()
        }
    }

    override fun onComplete() {
        onComplete?.run()
    }
}
