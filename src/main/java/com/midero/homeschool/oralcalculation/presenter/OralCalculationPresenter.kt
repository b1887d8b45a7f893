/*
 * Runs a timed oral-arithmetic practice session and reports every step to a
 * PracticeResultListener. setPreInfo must come first, because loadPracticeInfo and submitPractice
 * both take learningListId and contentId from it. Once loadPracticeInfo has stored the fetched
 * equations, startPractice resets the indices, shows the first equation and starts a one-second
 * PracticeTimer. A state counter gates each further advance: the keyboard's animation-end callback
 * raises it, and an advance only proceeds when it equals STATE_RUNNING. The "done" key saves the
 * typed answer and moves on. After the last equation the view is asked to submit, and
 * submitPractice posts the answers and hands the parsed result back on the main thread.
 */
package com.midero.homeschool.oralcalculation.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.oralcalculation.model.OcPracticeCommitInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeInfo.Equation
import com.midero.homeschool.oralcalculation.model.OcPracticeInfo.Equation.DataBean
import com.midero.homeschool.oralcalculation.model.OcPracticePreInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo
import com.midero.homeschool.oralcalculation.ui.view.NumberKeyboardView
import com.midero.homeschool.oralcalculation.ui.view.OcAnswerView
import com.midero.homeschool.oralcalculation.ui.view.OcKeyboardView
import com.midero.homeschool.oralcalculation.ui.view.PracticeResultListener
import com.midero.homeschool.oralcalculation.ui.view.ShadowGradientDrawable
import com.midero.homeschool.oralcalculation.ui.view.SimpleSymbolKeyboardView
import com.midero.homeschool.oralcalculation.ui.view.SymbolKeyboardView
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.toJsonString
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.http.HttpMode

/**
 * 口算
 */
class OralCalculationPresenter(ocPracticeView: PracticeResultListener) {

    /**
     * 练习信息
     */
    private var practiceInfo: OcPracticeInfo? = null

    /**
     * Index of the shown equation. It is -1 after resetIndices, so the next advance lands on 0.
     */
    private var currentIndex = 0
    /**
     * Index of the equation after the current one, or -1 when the current one is the last.
     */
    private var nextIndex = 0

    private var currentEquation: Equation? = null
    private var nextEquation: Equation? = null

    /**
     * Supplies learningListId and contentId for both requests. Both requests read it with !!, so
     * it must be set before either runs.
     */
    private var preInfo: OcPracticePreInfo? = null

    private var view: PracticeResultListener = ocPracticeView

    /**
     * Created on first use. It allows up to 10 simultaneous streams on the legacy music stream
     * type.
     */
    private val soundPool: SoundPool by lazy {
        val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build()
    }

    /**
     * Step counter rather than a flag. It starts at STATE_RUNNING so the first advance from
     * startPractice goes through. After each advance it drops to STATE_NEW (0) and must be raised
     * three times by advanceState before the next advance is accepted.
     */
    @Volatile private var state = STATE_RUNNING

    /**
     * Each tick's elapsed milliseconds go to handleElapsedTime.
     */
    private val timer = PracticeTimer(::handleElapsedTime)

    /**
     * 处于运行类的状态
     */
    fun isRunning():Boolean{
        return STATE_RUNNING == state
    }

    fun submitPractice(activity: BaseActivity) {
        val commitInfo = OcPracticeCommitInfo()
        // The timer only counts whole seconds, so for example 65000 ms becomes 65.
        commitInfo.usedTime = (timer.elapsedTime / 1000).toInt()
        // Requires loadPracticeInfo to have succeeded. Equations whose items are null are left out
        // of the commit.
        practiceInfo!!.equations?.forEach { equation: Equation ->
            if(equation.items==null){return@forEach}
            val commitEquation = OcPracticeCommitInfo.Equation()
            equation.items?.forEach { bean: DataBean ->
                val item = OcPracticeCommitInfo.Equation.DataBean()
                item.isBlank = bean.isBlank
                item.type = bean.type
                item.value = bean.value
                // The answer is stored per equation, so every blank item of an equation receives
                // the same typed string.
                if (bean.isBlank) {
                    item.userAnswer = equation.inputAnswer
                }
                commitEquation.items.add(item)
            }
            commitInfo.equations.add(commitEquation)
        }
        // The empty string only triggers the chain, so that the blocking request inside map runs
        // on the io scheduler.
        Observable.just("").map {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.instance.getCommitUrl())
            builder.setPlatform("go-discovery")
            builder.setMethod(HttpMode.POST)
            builder.setPathParams(arrayListOf(NameValue("learningListId", preInfo!!.learningListId),
                    NameValue("contentId", preInfo!!.contentId)))
            builder.setJson(commitInfo.toJsonString())
            val entity = NetResultEntity.parse(builder.send())
            // An unsuccessful response or unparsable data becomes an exception. That goes to
            // CommitErrorHandler, which only shows a toast, and the view is not told.
            if (!entity.isSuccess()) {
                throw RuntimeException("")
            }
            GsonHelper.fromJsonTree(OcPracticeResultInfo::class.java, entity.data!!) ?: throw RuntimeException("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxObserver<OcPracticeResultInfo>(Consumer { param ->
            if (null != param) {
                // Delivered on the main thread because of observeOn.
                view.onPracticeResult(param)
            }
        }, CommitErrorHandler(activity)))
    }

    private class CommitErrorHandler(private val activity: BaseActivity) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showToastText(activity, "提交口算数据异常")
        }
    }

    /**
     * Stops ticking and frees the pool. The lazy pool cannot be used again after this.
     */
    fun release() {
        timer.stop()
        soundPool.release()
    }

    /**
     * One step towards STATE_RUNNING. The keyboard's animation-end callback is one caller.
     */
    fun advanceState() {
        synchronized(state) {
            state++
        }
    }

    /**
     * Fetches the equations for the ids in preInfo. The request runs on io and the result arrives
     * on the main thread; a failure only shows a toast.
     */
    fun loadPracticeInfo(context: Context) {
        Observable.just("").map {
            val builder = HttpRequester.RequestBuilder(context, AppConfig.instance.getFetchUrl())
            builder.setPlatform("go-discovery")
            builder.setPathParams(arrayListOf(NameValue("learningListId", preInfo!!.learningListId),
                    NameValue("contentId", preInfo!!.contentId)))
            val entity = NetResultEntity.parse(builder.send())
            if (!entity.isSuccess()) {
                throw RuntimeException("")
            }
            GsonHelper.fromJsonTree(OcPracticeInfo::class.java, entity.data!!) ?: throw RuntimeException("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxObserver<OcPracticeInfo>(Consumer { param ->
            practiceInfo = param
            // Signals that data is ready. startPractice before this point shows nothing, because
            // an empty equation list makes advanceToNextEquation return.
            view.onFinish()
        }, FetchErrorHandler(context)))
    }

    private class FetchErrorHandler(private val context: Context) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showToastText(context, "获取口算数据异常")
        }
    }

    /**
     * Each play call loads the asset into the pool again. Playback happens asynchronously in the
     * load-complete listener.
     */
    fun playNormalSound(activity: BaseActivity) {
        activity.assets.openFd("audio/oralcalculation/normal.mp3").use { soundPool.load(it, 1) }
        // The listener belongs to the whole pool, so the one set last handles any load that
        // finishes afterwards. All three listeners behave the same way.
        soundPool.setOnLoadCompleteListener(NormalSoundListener)
    }

    fun playReadyGoSound(activity: BaseActivity) {
        activity.assets.openFd("audio/oralcalculation/ready_go.mp3").use { soundPool.load(it, 1) }
        soundPool.setOnLoadCompleteListener(ReadyGoSoundListener)
    }

    fun playSwitchSound(activity: BaseActivity) {
        activity.assets.openFd("audio/oralcalculation/switch.mp3").use { soundPool.load(it, 1) }
        soundPool.setOnLoadCompleteListener(SwitchSoundListener)
    }

    @Synchronized
    fun resetIndices() {
        // Set to -1 so that the following advance computes index 0.
        currentIndex = -1
        nextIndex = -1
    }

    fun resetState() {
        synchronized(state) {
            state = STATE_NEW
        }
    }

    fun setPreInfo(preInfo: OcPracticePreInfo?) {
        this.preInfo = preInfo
    }

    /**
     * Replaces the contents of group with a keyboard for curTopic. Key presses edit answerView,
     * and the done key records the answer and advances.
     */
    fun showKeyboard(activity: BaseActivity, group: ViewGroup, answerView: OcAnswerView?,
                     curTopic: Equation, withDoneKey: Boolean) {
        synchronized(this) {
            if (null == view) {
                return
            }
            var keyboard: OcKeyboardView? = null
            // keyboardType must be 0, 1 or 2, because the !! below needs one of these keyboards to
            // have been created.
            if (curTopic.keyboardType == 0) {
                keyboard = NumberKeyboardView(activity)
            } else if (curTopic.keyboardType == 1) {
                keyboard = SymbolKeyboardView(activity)
            } else if (curTopic.keyboardType == 2) {
                keyboard = SimpleSymbolKeyboardView(activity)
            }

            if (withDoneKey) {
                keyboard!!.setDoneKeyTxt(activity.getString(R.string.keyboard_complete))
            }
            keyboard!!.setKeyboardEventListener(object : OcKeyboardView.KeyEventListener {
                override fun onKey(keyType: Int, keyValue: String?) {
                    // Key type 0 appends keyValue, 1 deletes a character and 2 finishes the
                    // current equation.
                    when (keyType) {
                        // 输入字符
                        0 -> {
                            answerView?.append(keyValue!!)
                            playNormalSound(activity)
                        }
                        // 删除
                        1 -> {
                            answerView?.backspace()
                            playNormalSound(activity)
                        }
                        // 完成
                        2 -> {
                            // Kept on the equation itself so that submitPractice can later copy it
                            // into the blank items.
                            curTopic.inputAnswer = answerView!!.text.toString()
                            // Does nothing unless state has climbed back to STATE_RUNNING.
                            // Advancing from the last equation leads to onSubmitPractice instead.
                            advanceToNextEquation()
                            playSwitchSound(activity)
                        }
                    }
                }
            })
            // Clears the previous keyboard so that only one is attached at a time.
            group.removeAllViews()
            // 动画结束后推进状态
            keyboard.setAnimEndCallback {
                // Completing the keyboard animation counts as one of the steps that re-enable
                // advancing.
                advanceState()
            }

            group.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            val shadowDrawable = ShadowGradientDrawable(intArrayOf(Color.parseColor("#ffffff")),
                    dpToPx(activity, 32f),
                    Color.parseColor("#15000000"), // 21
                    dpToPx(activity, 26f),
                    0, -dpToPx(activity, 3f))
            group.background = shadowDrawable

            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Places the keyboard 40dp below the top of group, inside the shadowed background.
            params.topMargin = dpToPx(activity, 40f)
            group.addView(keyboard, params)
        }
    }

    /**
     * Order matters: the indices go to -1 first so the advance shows equation 0, and timing starts
     * only after that.
     */
    fun startPractice() {
        resetIndices()
        advanceToNextEquation()
        timer.start()
    }

    /**
     * 切换项目
     */
    fun advanceToNextEquation() {
        synchronized(this) {
            // A missing list counts as length 0, which aborts the advance.
            val length: Int = practiceInfo?.equations?.size ?: 0
            if (null == view || 0 == length || !isRunning()) {
                return
            }
            val newIndex = currentIndex + 1
            val newNextIndex = newIndex + 1
            // With 3 equations and currentIndex 1: newIndex 2 is valid, newNextIndex 3 is not, so
            // nextIndex becomes -1 and nextEquation null. With currentIndex 2, newIndex 3 fails
            // and the view is asked to submit.
            if (newIndex < length) {
                currentIndex = newIndex
                currentEquation = practiceInfo!!.equations!![currentIndex]
                if (newNextIndex < length) {
                    nextIndex = newNextIndex
                    nextEquation = practiceInfo!!.equations!![nextIndex]
                } else {
                    nextEquation = null
                    nextIndex = -1
                }
                // Closes the gate until advanceState has been called enough times again.
                resetState()
                view.onAnswerChecked(currentIndex, currentEquation!!, nextIndex, nextEquation)
                // Progress is one-based, for example 1 of 3 for index 0.
                view.onProgress(currentIndex + 1, length)
            } else {
                view.onSubmitPractice()
            }
        }
    }

    private fun handleElapsedTime(elapsedTime: Long) {
        // GAME_DURATION is 3,600,000 ms, so the timeout comes on the 3600th one-second tick. Every
        // earlier tick goes to onTick.
        if (elapsedTime >= GAME_DURATION) {
            timer.stop()
            view.onPracticeTimeOut()
        } else {
            view.onTick(elapsedTime)
        }
    }

    /**
     * Counts time in steps of INTERVAL_TIMEOUT through a chain of delayed messages, each of which
     * reschedules the next.
     */
    class PracticeTimer(val listener: (Long) -> Unit) {
        @Volatile
        var elapsedTime = 0L
            private set

        /**
         * Checked in handleMessage so that a message already being dispatched cannot continue the
         * chain after stop.
         */
        private var stopped = false

        @SuppressLint("HandlerLeak")
        private val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (!stopped && msg.what == MESSAGE_TIMEOUT) {
                    // Elapsed time grows by a fixed 1000 ms per message, not by measured wall
                    // time.
                    elapsedTime += INTERVAL_TIMEOUT
                    listener(elapsedTime)
                    sendEmptyMessageDelayed(MESSAGE_TIMEOUT, INTERVAL_TIMEOUT)
                }
            }
        }

        fun stop() {
            synchronized(this) {
                stopped = true
                // Also removes the pending message, so no further tick arrives.
                handler.removeMessages(MESSAGE_TIMEOUT)
            }
        }

        fun start(): PracticeTimer {
            synchronized(this) {
                stopped = false
                elapsedTime = 0
                // Reports 0 immediately, so the view sees a starting value before the first second
                // passes.
                listener(elapsedTime)
                handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, INTERVAL_TIMEOUT)
                return this
            }
        }

        companion object {
            private const val MESSAGE_TIMEOUT = 0
            private const val INTERVAL_TIMEOUT = 1000L
        }
    }

    /**
     * Plays a successfully loaded sample once, at full volume on both channels and at normal rate.
     * A status other than 0 means the load failed, and then nothing plays.
     */
    private object ReadyGoSoundListener: SoundPool.OnLoadCompleteListener
    {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
            if (status == 0) {
                soundPool!!.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
        }
    }

    private object NormalSoundListener: SoundPool.OnLoadCompleteListener
    {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
            if (status == 0) {
                soundPool!!.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
        }
    }

    private object SwitchSoundListener: SoundPool.OnLoadCompleteListener
    {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
            if (status == 0) {
                soundPool!!.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
        }
    }

    companion object
    {
        // Session limit of one hour in milliseconds, compared against the timer's elapsed time.
        private const val GAME_DURATION = 60 * 60 * 1000L
        private const val STATE_NEW = 0
        // advanceToNextEquation proceeds only when state equals this value.
        private const val STATE_RUNNING = 3
    }
}
