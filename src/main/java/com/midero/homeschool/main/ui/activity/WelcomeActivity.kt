/*
 * Runs the launch splash screen. It forwards any launch Uri as a sticky event and checks
 * authorization through the view model. Once authorized, it refreshes app config and initializes
 * the environment before starting the start-ad flow. setupAd builds a countdown timer and a
 * StartADPresenterImpl, loads the cached ad and asks for it to be shown 500 ms later. The
 * AdPopupView overrides hand the ad views to the attached presenter and react to show and dismiss,
 * while showPopup schedules skipRunnable, which opens MainActivity and finishes. The pending
 * runnable and the timer are shared state that initViews and onDestroy cancel.
 */
package com.midero.homeschool.main.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.ad.view.AdPopupView
import com.midero.homeschool.ad.presenter.StartADPresenter
import com.midero.homeschool.ad.presenter.StartADPresenterImpl
import com.midero.homeschool.hasAppPermission
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.main.holder.UriWrapper
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.viewmodel.AuthorizationViewModel
import com.midero.homeschool.postToHandler
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.setFullScreen
import com.midero.homeschool.view.AdmireImageView
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity(),AdPopupView {

    // Created in setupAd and null until authorization and environment init complete, so every use
    // goes through safe calls.
    private var presenter: StartADPresenter?=null
    private var timer: SkipCountDownTimer?=null

    // Length of the ad countdown in ms, used as the auto-skip delay in showPopup and, plus 50, as
    // the timer length.
    private val countdownMillis = 3000 //倒计时时间

    // Created on first access, which is the setAuthorizedCallback call in onCreate, and scoped to
    // this activity by ViewModelProvider.
    val viewModel : AuthorizationViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
       ViewModelProvider(this).get(AuthorizationViewModel::class.java)
    }

    override fun finish() {
        super.finish()
        // Suppresses the exit animation, matching the none/none transition set at the start of
        // onCreate.
        overridePendingTransition(R.anim.none, R.anim.none)
    }

    private val skipRunnable = Runnable {
        openMainActivity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.none, R.anim.none)
        setFullScreen()
        super.onCreate(savedInstanceState)
        val data = intent.data
        if (data != null) {
            // Posted before the brought-to-front check, so a launch Uri still reaches sticky
            // subscribers when this instance finishes at once.
            EventBusHelper.postSticky(UriWrapper(data))
        }
        // Set when the launch only brought an existing task forward, so the splash closes instead
        // of running the whole flow again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_welcome)
        viewModel.setAuthorizedCallback {
            AppConfigManager.refresh(this)
            SystemConst.initEnvironment(this) {
                setupAd()
            }
        }
        viewModel.checkAuthorization(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(skipRunnable)
        timer?.cancel()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }


    private fun hasStoragePermission(): Boolean {

        // && binds tighter than ||, so below API 23 or from Q up this is true without any check,
        // and in between both read and write must be granted.
        return Build.VERSION.SDK_INT < 23 || Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT || hasAppPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasAppPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // requestCode and grantResults are ignored: the permission state is read again and, if
    // sufficient, the same init-then-ad path as the authorized callback runs.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(hasStoragePermission()) {
            SystemConst.initEnvironment(this) {
                setupAd()
            }
        } else {
            CustomDialog2.showSingleTextDialog(this,"无权限访问","请确认是否有存储权限？", getString(R.string.good), DialogInterface.OnClickListener { _, _ -> })
        }
    }


    private fun setupAd() {
        handler.post {
            // 3050 ms at 1 s ticks means early ticks see about 3050, 2050 and 1050 ms, which
            // divide to 3, 2 and 1 on the skip button before onFinish shows 0.
            timer = SkipCountDownTimer((getCountdownDelay() + 50).toLong(), 1000)
            presenter = StartADPresenterImpl(this)
            presenter?.attachView(this)
            presenter?.loadCachedAD()
            // Delays showing by 500 ms after loadCachedAD, on the handler used by postToHandler.
            postToHandler(Runnable {
                presenter?.showStartAD()
            },500)
        }
    }

    private fun openMainActivity(){
        MainActivity.launch(this)
        finish()
    }

    override fun initViews() {
        timer?.cancel()
        handler.removeCallbacks(skipRunnable)

    }

    override fun setListeners() {
        openMainActivity()
    }

    override fun showPopup() {
        tvSkip.isEnabled = true
        // Opens MainActivity after countdownMillis unless initViews or onDestroy removes the
        // runnable first.
        handler.postDelayed(skipRunnable, countdownMillis.toLong())
        timer?.start() //倒计时开始

    }

    override fun bindViews() {
        tvSkip.visibility = View.VISIBLE
        tvAd.visibility = View.VISIBLE
        flAdContent.visibility = View.VISIBLE
    }

    override fun getPopupImage(): AdmireImageView = ivAd

    override fun dismissPopup() {
        tvSkip.visibility = View.GONE
        tvAd.visibility = View.GONE
        flAdContent.visibility = View.INVISIBLE
    }

    override fun getCloseText(): TextView = tvSkip

    fun getCountdownDelay(): Int = countdownMillis

    internal inner class SkipCountDownTimer// 传人需要倒计时的长度和间隔时间
        (// 参数1:倒计时长度,应该是在这个时间内调用onFinish()方法
            millisInFuture: Long,// 每隔多少毫秒调用onTick()方法
            countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            if (tvSkip != null) {
                EmptyUtil.logDebug("计时器->$millisUntilFinished")
                //修改跳过按钮上的剩余秒数
                tvSkip.text = "跳过 " + (millisUntilFinished / 1000).toInt()
            }
        }

        override fun onFinish() {
            if (tvSkip != null) {
                tvSkip.text = "跳过 0" // 设置倒计时结束时按钮上显示的文字
            }
        }
    }

}
