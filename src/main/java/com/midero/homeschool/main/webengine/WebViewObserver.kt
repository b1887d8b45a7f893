/*
 * Ties a CustomWebView to a lifecycle owner by forwarding pause and resume to the view. On
 * destroy, the view is destroyed and the reference is cleared, so later events do nothing.
 */
package com.midero.homeschool.main.webengine

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.midero.homeschool.main.ui.view.CustomWebView

@Keep
class WebViewObserver constructor(var webView: CustomWebView?): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner : LifecycleOwner){
        webView?.destroy()
        webView = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner :LifecycleOwner){
        webView?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner :LifecycleOwner){
        webView?.onResume()
    }


}
