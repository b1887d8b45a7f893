/*
 * Runs a suspending function on the IO dispatcher and passes its result or exception to callbacks
 * on a chosen dispatcher. runAsync launches in a scope, which by default is a new one from
 * createScope. It does the work on IO, reports from a child launch on observeOn, and then closes
 * the scope if it is closeable.
 */
package com.midero.toolkit.util.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutineHelper {
    /**
     * 创建可关闭的协程作用域
     */
    fun createScope(): CloseableCoroutineScope {
        // The supervisor job keeps one failing child from cancelling its siblings.
        return CloseableCoroutineScope(SupervisorJob().plus(Dispatchers.Main.immediate))
    }

    fun <R> runAsync(
        scope: CoroutineScope = createScope(),
        asyncFunc: suspend () -> R,
        observeOn: CoroutineDispatcher = Dispatchers.Main,
        observer: (R) -> Unit,
        error: (msg: String, e: Throwable) -> Unit = { msg, _ ->
            println("CoroutineExceptionHandler:$msg")
        }
    ) {
        val handler = ExceptionHandler(error)

        scope.launch {
            // A thrown exception becomes the result and is reported on observeOn
            val result = withContext(Dispatchers.IO + handler) {
                try {
                    asyncFunc()
                } catch (e: java.lang.Exception) {
                    e
                }
            }
            launch(observeOn) {
                // Any Exception value goes to error, whether it was caught or returned by
                // asyncFunc.
                if (result is java.lang.Exception) {
                    error(result.message ?: "", result)
                } else {
                    observer(result as R)
                }
                // Closing happens after the callback, so a closeable scope passed in ends after
                // one call.
                if (scope is CloseableCoroutineScope) {
                    scope.close()
                }
            }
        }
    }

    /**
     * Forwards exceptions it receives to onError, using an empty string when the message is null.
     */
    private class ExceptionHandler(private val onError: (msg: String, e: Throwable) -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception.message ?: "", exception)
        }

    }
}
