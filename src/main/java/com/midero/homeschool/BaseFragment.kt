/*
 * Base for fragments whose subclasses build their view in createView. onCreateView makes the root
 * consume touches, then after the first layout it calls onGlobalLayoutComplete, wires an optional
 * back view to goBack, and posts onDelayedLoad 10 ms later. A lifecycle observer keeps the
 * fragment registered with EventBusHelper from ON_CREATE to ON_DESTROY. Views found through
 * findViewCached are stored per id and dropped in onDestroyView.
 */
package com.midero.homeschool

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.midero.homeschool.user.event.UserLoginOutEvent
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.util.ViewClickHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment基类
 *
 */
abstract class BaseFragment : Fragment() {


    /**
     * Created on the first findViewCached call, emptied by clearViewCache.
     */
    private var viewCache: HashMap<Any, Any>? = null
    lateinit var rootView: View

    /**
     * A Handler with no Looper argument uses the Looper of the thread that creates the fragment.
     */
    val handler = Handler()
    /**
     * The host activity must be a BaseActivity, or the cast throws; this method always returns
     * true.
     */
    protected open fun goBack(): Boolean {
        (requireActivity() as BaseActivity).goBack()
        return true
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = createView(inflater, container, savedInstanceState)
        if (usesTouchListener()) {
            // A listener that returns true consumes every touch on the root, so touches do not
            // pass through to views beneath this fragment.
            ViewClickHelper.run { rootView.setOnTouchListener { _, _ -> true } }
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so this block runs only after the first
                // layout.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onGlobalLayoutComplete()
                // If the layout has no view with id back, no click listener is set.
                rootView.findViewById<View>(R.id.back)?.setOnClickListener {
                    goBack()
                }

                // onDelayedLoad runs on handler about 10 ms after the first layout.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        onDelayedLoad()
                    }

                }, 10)
            }

        })
        return rootView


    }

    open fun onDelayedLoad() {

    }

    /** runs once, after the first layout of rootView */
    open fun onGlobalLayoutComplete() {
    }

    /** the view of that id under rootView, looked up once and then kept until the view is destroyed */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        val cache = viewCache ?: HashMap<Any, Any>().also { viewCache = it }
        // rootView is searched only on the first call for an id. Later calls return the stored
        // view until the cache is cleared.
        return cache.getOrPut(id) { rootView.findViewById<T>(id) } as T
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is added in onCreate, so it receives this fragment's ON_CREATE and
        // ON_DESTROY, and the bus registration spans the fragment's lifetime, not its view's.
        lifecycle.addObserver(RegisterObserver())
    }

    open fun clearViewCache() {
        viewCache?.clear()

    }

    open fun usesTouchListener(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    class RegisterObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(owner: LifecycleOwner) {
            // The check comes before register, so an owner that is already registered ends up with
            // a single registration.
            if (EventBusHelper.isRegistered(owner)) {
                EventBusHelper.unregister(owner)
            }
            EventBusHelper.register(owner)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            if (EventBusHelper.isRegistered(owner)) {
                EventBusHelper.unregister(owner)
            }
        }

    }

    /**
     * This gives the class an annotated subscriber method even when a subclass declares none. It
     * does nothing on logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginOut(event: UserLoginOutEvent) {
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View


    fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    val baseActivity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The cast result is cached on first access, which must happen while the fragment is
        // attached, or requireActivity throws.
        requireActivity() as BaseActivity
    }
}
