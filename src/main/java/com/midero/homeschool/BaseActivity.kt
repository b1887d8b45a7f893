/*
 * Base activity for the app. It wraps layouts in a FloatingDragger, keeps each activity in
 * ActivityStack and on EventBus through lifecycle observers, and turns network result events into
 * toasts or a session-expired screen. A layout goes from setContentView(layoutResID) into the
 * dragger, then through setContentView(View), whose one-shot layout listener wires the back view
 * and later calls onGlobalLayoutComplete. A media broadcast receiver lives from onStart to onStop;
 * it answers dragger queries and player-closed notices. Loading dialog calls are posted to handler
 * and guarded by lock, so show and hide run in the order they were posted.
 */
package com.midero.homeschool

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.midero.homeschool.main.holder.DownloadRequest
import com.midero.homeschool.main.ui.activity.SessionOverdueActivity
import com.midero.homeschool.main.ui.view.LoadingDialog
import com.midero.homeschool.mediaplayer.FloatingDragger
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.HeadBarView
import com.midero.mediaplayer.MediaNotificationManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : AppCompatActivity() {

    /**
     * Read by containsLabelName; volatile so a write on one thread is seen by readers on another.
     */
    @Volatile
    var label: String? = null
    /**
     * These lookups run on first read and keep the result, so they must first be read after
     * setContentView has put the layout in place.
     */
    val titleView: TextView? by bindView(R.id.defineTitleView)
    val extraView: View? by bindView(R.id.backToolLayout)
    val headBarView: HeadBarView by bindView(R.id.defineHeadBarView)
    /**
     * Set only by setContentView(layoutResID); it stays null for activities that pass a View
     * directly, and then the dragger methods below do nothing.
     */
    var floatingDragger: FloatingDragger? = null
        private set
    /**
     * Bound to the looper of the thread that builds the activity; the loading dialog, error
     * toasts, session expiry and layout completion all run on it.
     */
    val handler = Handler()
    private var transitionEnabled = true
    private var statusBarEnabled = true

    /**
     * Shared by showLoading and hideLoading so each isShowing check and its show or dismiss happen
     * as one step.
     */
    private val lock = Any()
    private val sessionObserver = SessionObserver()
    val loadingDialog: LoadingDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        LoadingDialog.create(this)
    }
    /**
     * First child of the platform content frame, which is the view most recently passed to
     * setContentView.
     */
    val contentChild: View
        get() {
            val contentView = findViewById<View>(android.R.id.content) as ViewGroup
            return contentView.getChildAt(0)
        }

    /**
     * Updates both the action bar and the layout's title view, each only when it exists.
     */
    fun setTitle(title: String) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
        if (titleView != null) {
            titleView!!.text = title
        }
    }

    /**
     * Read in onCreate before super.onCreate, so a subclass must call this before calling
     * super.onCreate to change the opening animation; finish reads the flag again.
     */
    protected fun setTransitionEnabled(enabledEnabled: Boolean) {
        transitionEnabled = enabledEnabled
    }

    /**
     * Only onCreate reads this flag, before super.onCreate, so later calls have no effect on the
     * colour.
     */
    protected fun setStatusBarEnabled(statusBarEnabled: Boolean) {
        this.statusBarEnabled = statusBarEnabled
    }

    /**
     * Pops one fragment when the back stack has entries; with a count of 0 the activity finishes
     * through ActivityStack.
     */
    open fun goBack() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        if (backStackEntryCount < 1) {
            ActivityStack.finishWithTransition(this)
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    fun closeActivity() {
        ActivityStack.finishWithTransition(this)
    }

    /**
     * The closing animation is set right after super.finish, as overridePendingTransition
     * requires.
     */
    override fun finish() {
        super.finish()
        if (transitionEnabled) {
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the opening animation and status bar colour apply to this
        // launch.
        if (transitionEnabled) {
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
        if (statusBarEnabled) {
            setStatusBarColor(this, resources.getColor(R.color.colorPrimaryDark))
        }
        super.onCreate(savedInstanceState)
        // sessionObserver is the same instance that onNetReqCommCheckEvent uses; RegisterObserver
        // is created fresh for each activity.
        lifecycle.addObserver(sessionObserver)
        lifecycle.addObserver(RegisterObserver())
    }

    /**
     * The top back-stack fragment gets the key first, found by using the entry name as a fragment
     * tag. With two entries, entry 1 is asked; if its onKeyEvent returns true, nothing more
     * happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount >= 1) {
            val entry = supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            var fragment: BaseFragment? = null
            if (entry != null) {
                val topFragment = supportFragmentManager.findFragmentByTag(entry.name)
                if (topFragment != null && topFragment is BaseFragment) {
                    fragment = topFragment
                }
            }
            if (fragment != null && fragment.onKeyEvent(keyCode, event)) {
                return true
            }
        }
        when (keyCode) {
            // Only the first press (repeatCount 0) calls goBack; held-down repeats fall through to
            // super.
            KeyEvent.KEYCODE_BACK -> if (event.repeatCount == 0) {
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onNetReqCommCheckEvent(event: DownloadRequest) {
        sessionObserver.handleNetEvent(this, event)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which reconnects the dragger to the session.
        floatingDragger?.unregisterCallback()
    }

    override fun onResume() {
        super.onResume()
        val mediaSession = (this.application as App).currentSession()
        if (mediaSession != null) {
            val fd = floatingDragger
            // Reconnects only when a session exists and the dragger's close control is shown.
            if (fd?.isCloseShown() ?: false) {
                fd?.connectSession(mediaSession)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides any dragger state left from another screen and broadcasts the hidden action.
        hideFloatingDragger(true)
        val filter = IntentFilter()
        filter.addAction(MediaNotificationManager.playerClosedAction())
        filter.addAction(MediaNotificationManager.floatingQueryAction())
        // Must stay balanced with unregisterReceiver in onStop, so broadcasts arrive only while
        // the activity is started.
        registerReceiver(mediaReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(mediaReceiver)
    }

    private val mediaReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val app = application as App
            // A query gets the hidden broadcast as a reply only when this dragger is locked to the
            // app's current media; otherwise no reply is sent.
            if (action == MediaNotificationManager.floatingQueryAction()) {
                if (floatingDragger?.isLocked(app.currentMedia()) == true) {
                    val i = Intent()
                    i.action = MediaNotificationManager.floatingHiddenAction()
                    sendBroadcast(i)
                }
            } else if (action == MediaNotificationManager.playerClosedAction()) {
                // The player closing hides the dragger and records in App that the media is not
                // visible.
                hideFloatingDragger(true)
                app.setMediaVisible(false)
            }
        }
    }

    open fun hideFloatingDragger(toastTip: Boolean) {
        // Does nothing when setContentView(layoutResID) was never called. With toastTip true it
        // also broadcasts the hidden action; updateFloatingDragger passes false to avoid that.
        floatingDragger ?: return
        floatingDragger?.hideClose()
        if (toastTip) {
            val i = Intent()
            i.action = MediaNotificationManager.floatingHiddenAction()
            sendBroadcast(i)
        }
    }

    /**
     * Tied to ON_CREATE and ON_DESTROY, so the activity is in ActivityStack and on EventBus for
     * its whole life.
     */
    class RegisterObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(owner: LifecycleOwner) {
            if (owner is BaseActivity) {
                ActivityStack.pushActivity(owner)
                // Unregistering first means register is never reached for an owner that is already
                // registered.
                if (EventBusHelper.isRegistered(owner)) {
                    EventBusHelper.unregister(owner)
                }
                EventBusHelper.register(owner)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            if (owner is BaseActivity) {
                ActivityStack.removeActivity(owner)
                if (EventBusHelper.isRegistered(owner)) {
                    EventBusHelper.unregister(owner)
                }
            }
        }
    }

    /**
     * handleNetEvent acts only between ON_RESUME and ON_PAUSE, while sessionPaused is true; events
     * reaching a paused activity are dropped.
     */
    class SessionObserver : LifecycleObserver {
        private var sessionPaused = false

        fun handleNetEvent(activity: BaseActivity, event: DownloadRequest) {
            if (sessionPaused) {
                // Branches are tried in order and the first match wins, checking both
                // event.priority and the parsed code. For priority 502 with code 615, the 615
                // branch is reached first and shows the server's errorMessage, not the generic
                // text.
                var netError = ""
                val netEntity = NetResultEntity.parse(event.callback)
                if (event.priority == 0) {
                    // Priority 0 and 403 toast at once on the posting thread; the session branch
                    // and netError toasts go through handler.
                    showToastRes(activity, R.string.net_fail_connect)
                } else if (403 == event.priority) {
                    showToastText(activity, "无VIP权限")
                } else if ((401 == event.priority
                                || 401 == netEntity.code || 203 == netEntity.code)) {
                    //Session过期
                    activity.handler.post(SessionOverdueTask(activity))
                } else if (404 == event.priority) {
                    // Session expiry, above, leaves netError empty, so it shows no toast.
                    netError = activity.getString(R.string.net_server_exception_code, event.priority)
                } else if (615 == netEntity.code) {
                    netError = netEntity.errorMessage
                } else if (601 == netEntity.code) {
                    netError = netEntity.errorMessage
                } else if (602 == netEntity.code) {
                    netError = activity.getString(R.string.net_server_exception_code, 602)
                } else if (event.priority >= 500 && event.priority < 600) {
                    netError = activity.getString(R.string.net_server_exception_code, event.priority)
                } else if (650 == netEntity.code) {
                    netError = activity.getString(R.string.net_server_exception_maintain)
                }
                // An empty netError, which includes any unmatched case, means no toast.
                if (!TextUtils.isEmpty(netError)) {
                    activity.handler.post(NetErrorToastTask(activity, netError))
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Cleared on pause so events stop being handled until the next resume.
            this.sessionPaused = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            this.sessionPaused = true
        }

        /**
         * Run on handler, so the screen is opened from that looper.
         */
        class SessionOverdueTask(private val activity: BaseActivity) : Runnable {
            override fun run() {
                SessionOverdueActivity.start(activity)
            }
        }

        /**
         * The text goes both to MessageTask and to this task, which shows it as a toast.
         */
        class NetErrorToastTask(private val activity: BaseActivity, private val text: String) :
                DownloadRequest.MessageTask(text) {
            override fun run() {
                showToastText(activity, text)
            }
        }
    }

    override fun setContentView(layoutResID: Int) {
        // The layout is built inside FloatingDragger and its view becomes the content, so
        // contentChild is the dragger's view.
        floatingDragger = FloatingDragger(this, layoutResID)
        setContentView(floatingDragger?.getView())
    }

    @SuppressLint("CheckResult")
    override fun setContentView(view: View?) {
        // Each call adds a new listener, and each listener removes itself after the first layout.
        super.setContentView(view)
        val rootView = contentChild
        val listener = ContentLayoutListener(rootView)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private inner class ContentLayoutListener(private val contentView: View) :
            ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the work runs once per setContentView and not on every later
            // layout.
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (extraView != null) {
                extraView!!.setOnClickListener { goBack() }
            }
            // onGlobalLayoutComplete runs on handler 10 ms after that first layout.
            handler.postDelayed({ onGlobalLayoutComplete(contentView) }, 10)
        }

    }

    /**
     * Hook for subclasses; it gets the content root after its first layout and is empty by
     * default.
     */
    open fun onGlobalLayoutComplete(rootView: View) {}

    /**
     * Shows the close control while App reports media active; otherwise it hides without the
     * hidden broadcast.
     */
    open fun updateFloatingDragger() {
        if (floatingDragger == null) {
            return
        }

        if (!(application as App).isMediaActive()) {
            hideFloatingDragger(false)
        } else {
            floatingDragger?.showClose()
        }
    }

    /**
     * Posting lets callers on any thread use it. It is skipped when the dialog is already showing
     * or the activity is finishing, so two calls show one dialog.
     */
    fun showLoading() {
        handler.post {
            synchronized(lock) {
                if (!loadingDialog.isShowing) {
                    if (!this.isFinishing) {
                        loadingDialog.show()
                    }
                }
            }
        }
    }

    /**
     * Also posted, so a hide that follows a show from the same thread runs after it.
     */
    fun hideLoading() {
        handler.post {
            synchronized(lock) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
            }
        }
    }
}

/**
 * Finds the view on first read only and keeps it, so a later layout change is not seen.
 */
fun <T : View> BaseActivity.bindView(res: Int): Lazy<T> {
    return lazy {
        this.findViewById<T>(res)
    }
}

/**
 * True only for a non-empty label containing labelName; label "home,list" with labelName "list"
 * gives true.
 */
fun BaseActivity.containsLabelName(labelName: String): Boolean {
    return label != null && !TextUtils.isEmpty(label) && label!!.contains(labelName)
}
