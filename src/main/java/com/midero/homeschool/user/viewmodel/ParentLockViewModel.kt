/*
 * Keeps the signed-in user's parent lock in one LiveData in the companion object, shared by every
 * caller in the process, and offers calls to load it, check a typed code against it, set it and
 * clear it on the server. Each network call starts with Observable.just("").map, which builds and
 * sends the request on an io thread and parses the JSON reply. The result then either sets the
 * LiveData on the main thread or is posted to it from the io thread. The server reports success as
 * a code field of 0. showCheckDialog only compares input with the cached value, so a fetch or set
 * must have filled the LiveData first.
 */
package com.midero.homeschool.user.viewmodel

import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.OperationFragmentDialog
import com.midero.homeschool.postToHandler
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.ParentLock
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.view.CodeInputView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.http.HttpMode

/**
 * Instance methods keep no state of their own: they show and hide the activity's loading indicator
 * around each request and write results to the shared companion LiveData.
 */
class ParentLockViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        @JvmField
        val parentLockLiveData = MutableLiveData<ParentLock>()

        /**
         * Sends no request when either the current user or the session id is null. Only one user
         * id is sent, so only index 0 of the users array is read.
         */
        fun fetchParentLock(ctx: Context) {
            val userInfo = UserBiz.getInstance().currentUserInfo ?: return
            val sessionId = UserBiz.getInstance().sessionId ?: return
            Observable.just("")
                    .map {
                        val builder = HttpRequester.RequestBuilder(ctx, AppConfig.userFieldsUrl())
                        builder.setPlatform("appapi")
                        builder.setMethod(HttpMode.GET)
                        builder.setParameters(
                                listOf(
                                        NameValue("session_id", sessionId),
                                        NameValue("user_ids", arrayOf(userInfo.userId).joinToString(",")),
                                        NameValue("fields", arrayOf("parent_lock_status", "parent_lock_number").joinToString(","))
                                )
                        )
                        // A null body becomes "", which skips parsing and leads to the throw
                        // below.
                        val rspMsg: String = builder.send().getBodyText() ?: ""
                        var lock: ParentLock? = null
                        if (rspMsg.length > 0) {
                            val rspJson = JsonParser().parse(rspMsg) as JsonObject
                            val codeUsers = rspJson.get("users")
                            if (codeUsers != null && codeUsers.isJsonArray) {
                                val userArray = codeUsers.asJsonArray
                                lock = GsonHelper.fromJsonTree(ParentLock::class.java, userArray[0])
                            }
                        }
                        // Throwing inside map moves the stream to its error path, so the LiveData
                        // keeps its previous value.
                        if (lock == null) throw RxErrorThrowable("Not found user in lock!")
                        lock
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxObserver(Consumer<ParentLock> {
                        // Runs after observeOn(mainThread), so setValue is allowed here.
                        parentLockLiveData.value = it
                    }))
        }

        /**
         * Does the same work as fetchParentLock.
         */
        fun refreshLock(ctx: Context) = fetchParentLock(ctx)

        /**
         * postValue can be called from any thread. Passing null clears the cached lock.
         */
        fun updateLockState(lock: ParentLock?) = parentLockLiveData.postValue(lock)

        /**
         * Follows the usual LiveData rules: the observer gets the latest value and is called only
         * while the owner is active.
         */
        fun observeParentLock(owner: LifecycleOwner, observer: Observer<ParentLock>) = parentLockLiveData.observe(owner, observer)

        /** the lock in force, as the web pages ask for it */
        object verifyLockTask {
            // Returns null until a fetch or set has stored a lock, and again after a clear.
            fun currentLock(): ParentLock? = parentLockLiveData.value
        }

        /**
         * complete runs only after a correct code. Closing the dialog any other way does not call
         * it.
         */
        fun showCheckDialog(activity: BaseActivity, complete: () -> Unit) {
            val dialog = OperationFragmentDialog.create()
            dialog.setLayout(activity, R.layout.dialog_parent_lock_check)
            val closeBtn = dialog.findRootViewById<ImageView>(R.id.closeBtnView)
            val boardParentView = dialog.findRootViewById<ConstraintLayout>(R.id.boardParentView)
            val codeInputView = dialog.findRootViewById<CodeInputView>(R.id.codeInputView)
            val pwdErrorView = dialog.findRootViewById<TextView>(R.id.pwdErrorView)
            dialog.setDimRatio(1.0f)
            dialog.setGravity(Gravity.BOTTOM)
            // Asks for focus 100 ms after the show callback rather than inside it.
            dialog.setShowListener { _ ->
                activity.postToHandler(Runnable { codeInputView.requestInputFocus() }, 100)
            }
            BoardShadowDrawable.applyTo(boardParentView, padding = dpToPx(activity, 32.0f))
            codeInputView.setInputListener(object : CodeInputView.InputListener {
                override fun onInput(stringBuilder: StringBuilder, length: Int) {
                    // Acts only when the input is full. With length 4, "12" does nothing. "1234"
                    // is compared with lockNumber and either dismisses or resets.
                    if (stringBuilder.length == length) {
                        val lock = parentLockLiveData.value
                        // The check is local and makes no network call. If no lock is cached,
                        // every full code counts as wrong.
                        if (lock != null && (stringBuilder.toString() == lock.lockNumber)) {
                            dialog.dismiss()
                            // This changes the cached object in place without setting a new value,
                            // so observers are not notified.
                            lock.userHasChecked = true
                            complete.invoke()
                        } else {
                            // Clears the input so the user can try again, and shows the error
                            // text.
                            codeInputView.setText("")
                            pwdErrorView.visibility = View.VISIBLE
                        }
                    }
                }
            })
            // Both branches dismiss, so the click only closes the dialog.
            closeBtn.setOnClickListener { view ->
                when (view.id) {
                    R.id.closeBtnView -> dialog.dismiss()
                    else -> dialog.dismiss()
                }
            }
            dialog.show(activity.supportFragmentManager, null)
        }
    }


    /**
     * Sends the typed code to checkParentLockUrl. A reply code of 0 clears the cached lock. An
     * empty body or any other code leaves it as it is.
     */
    fun verifyLockNumber(activity: BaseActivity, codeStr: String) {
        activity.showLoading();
        // Hides the loading indicator before returning early, because showLoading has already run.
        val sessionId = UserBiz.getInstance().sessionId ?: run { activity.hideLoading(); return }
        Observable.just("").map {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.checkParentLockUrl())
            builder.setPlatform("appapi")
            builder.setMethod(HttpMode.DELETE)
            builder.setParameters(
                    listOf(NameValue("session_id", sessionId),
                            NameValue("lock_number", codeStr)))

            val rspMsg: String = builder.send().getBodyText() ?: ""
            if (rspMsg.length > 0) {
                val rspJson = JsonParser().parse(rspMsg) as JsonObject
                val rspCode = JsonConverter.getJsonValue(rspJson, "code", -1)
                if (rspCode == (0)) {
                    // postValue is needed because this runs on the io thread.
                    parentLockLiveData.postValue(null)
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(Consumer {
                    activity.hideLoading()
                }, Consumer {
                    activity.hideLoading()
                }))
    }

    /**
     * Sends the same code as both lock_number and lock_number_restart. On success it caches a new
     * ParentLock built from the reply's status and the locally typed code.
     */
    fun setParentLock(activity: BaseActivity, codeStr: String) {
        activity.showLoading()
        val sessionId = UserBiz.getInstance().sessionId ?: run { activity.hideLoading(); return }
        Observable.just("").map {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.parentLockUrl())
            builder.setPlatform("appapi")
            builder.setMethod(HttpMode.POST)
            builder.setParameters(
                    listOf(NameValue("session_id", sessionId),
                            NameValue("lock_number", codeStr),
                            NameValue("lock_number_restart", codeStr)))
            val rspMsg: String = builder.send().getBodyText() ?: ""
            var parentLock: ParentLock? = null
            if (rspMsg.isNotEmpty()) {
                val rspJson = JsonParser().parse(rspMsg) as JsonObject
                val rspCode = JsonConverter.getJsonValue(rspJson, "code", -1)
                if (rspCode == (0)) {
                    parentLock = ParentLock()
                    // As with code, -1 is the fallback passed to getJsonValue when the reply lacks
                    // the field.
                    parentLock.lockStatus = JsonConverter.getJsonValue(rspJson, "parent_lock_status", -1)
                    parentLock.lockNumber = codeStr
                }
            }
            // When the reply is empty or not code 0, this is null. RxJava 2 treats a null map
            // result as an error, so only the second consumer runs and the LiveData is not
            // changed.
            parentLock
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(Consumer {
                    activity.hideLoading()
                    // Runs on the main thread, so setValue is used.
                    parentLockLiveData.value = it
                }, Consumer {
                    activity.hideLoading()
                }))
    }

    /**
     * Sends codeStr as rand_chars to parentLockUrl. A reply code of 0 clears the cached lock, the
     * same way as verifyLockNumber.
     */
    fun resetLock(activity: BaseActivity, codeStr: String) {
        activity.showLoading()
        val sessionId = UserBiz.getInstance().sessionId ?: run { activity.hideLoading(); return }
        Observable.just("").map {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.parentLockUrl())
            builder.setPlatform("appapi")
            builder.setMethod(HttpMode.DELETE)
            builder.setParameters(listOf(
                NameValue("session_id", sessionId),
                NameValue("rand_chars", codeStr)))
            val rspMsg: String = builder.send().getBodyText() ?: ""
            if (rspMsg.length > 0) {
                val rspJson = JsonParser().parse(rspMsg) as JsonObject
                val rspCode = JsonConverter.getJsonValue(rspJson, "code", -1)
                if (rspCode == (0)) {
                    // Posted from the io thread, like the clear in verifyLockNumber.
                    parentLockLiveData.postValue(null)
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(Consumer {
                    // Hides the loading indicator whether or not the server accepted the reset.
                    activity.hideLoading()
                }, Consumer {
                    activity.hideLoading()
                }))

    }
}
