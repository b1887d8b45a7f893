/*
 * Runs an oral-arithmetic practice screen. The activity passes the launch data to
 * OralCalculationPresenter and shows whatever that presenter reports back through the
 * PracticeResultListener callbacks. After the first global layout it attaches two containers, one
 * for the current equation and one for a smaller preview of the next, and asks the presenter to
 * load questions. Practice starts when the Lottie animation on startPracticeAnimationView ends. On
 * each onAnswerChecked it builds fresh rows for both containers and slides them in while the old
 * rows slide up, and the end of a slide calls presenter.advanceState.
 */
package com.midero.homeschool.oralcalculation.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.oralcalculation.model.OcPracticeInfo
import com.midero.homeschool.oralcalculation.model.OcPracticePreInfo
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo
import com.midero.homeschool.oralcalculation.presenter.OralCalculationPresenter
import com.midero.homeschool.oralcalculation.ui.view.OcAnswerView
import com.midero.homeschool.oralcalculation.ui.view.PracticeResultListener
import com.midero.homeschool.oralcalculation.ui.view.QuestionBadgeDrawable
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setFullScreen
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat

class OcPracticeActivity : BaseActivity(), PracticeResultListener {
    /**
     * Time of the last accepted submit, used by onSubmitPractice to drop repeats. It starts at 0,
     * so the first submit always passes the 2000 ms check.
     */
    private var lastClickTime: Long = 0
    /**
     * Released and set to null in onDestroy. Animation callbacks use ?. so they do nothing after
     * that; the other callbacks use !!.
     */
    private var presenter: OralCalculationPresenter? = OralCalculationPresenter(this)

    val blackColor: Int by bindColor(R.color.black)
    /**
     * Preview row height (40dp) and current row height (54dp). Each also serves as the side of its
     * blank square and as its slide distance.
     */
    private val nextExpAnswerHeight: Int by lazy { dpToPx(40f) }
    private val expAnswerHeight: Int by lazy { dpToPx(54f) }

    private var curExpressionView: View? = null
    private var answerView: OcAnswerView? = null
    private var preInfo: OcPracticePreInfo? = null

    /**
     * Created on first access and attached in onGlobalLayoutComplete. It holds one equation row,
     * or two while a switch is running.
     */
    private val curExpLayout: FrameLayout by lazy {
        val l = FrameLayout(this)
        l.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, expAnswerHeight)
        l
    }

    private val nextExpLayout: FrameLayout by lazy {
        val l = FrameLayout(this)
        l.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, nextExpAnswerHeight)
        l
    }

    companion object {

        /**
         * Returns without launching if either id is empty. The data is stored under "__DATA", the
         * key onCreate reads back.
         */
        fun start(activity: BaseActivity, preInfo: OcPracticePreInfo) {
            if (preInfo.learningListId.isEmpty() || preInfo.contentId.isEmpty()) return
            Bundle().apply { putParcelable("__DATA", preInfo) }.apply {
                ActivityStack.startActivity(activity, OcPracticeActivity::class.java, this)
            }
        }
    }

    /**
     * The old view fades to 0.5 alpha and rises by distance while the new view rises from distance
     * below to 0, all together over 200 ms. For the current row, the new row therefore starts 54dp
     * lower.
     */
    private fun animateExpressionSwitch(curExpressLayout: ViewGroup, curExpressionView: View?, nextExpressionView: View?, distance: Float) {
        val animators = ArrayList<Animator>(4)
        curExpressionView?.let { curView ->
            animators.add(ObjectAnimator.ofFloat(curView, View.ALPHA, 1f, 0.5f))
            animators.add(ObjectAnimator.ofFloat(curView, View.TRANSLATION_Y, 0f, -distance))
        }
        nextExpressionView?.let { nextView ->
            animators.add(ObjectAnimator.ofFloat(nextView, View.TRANSLATION_Y, distance, 0f))
        }
        AnimatorSet().apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(animators)
            addListener(object : DefaultAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    // The caller adds the new view as INVISIBLE. It becomes visible only once it
                    // has been moved down, so it never flashes at its resting place.
                    nextExpressionView!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Removing the old row keeps each container at one child between switches.
                    // onAnswerChecked relies on this when it takes child 0 of nextExpLayout as the
                    // old preview.
                    curExpressLayout.removeView(curExpressionView)
                    presenter?.advanceState()
                }
            })
        }.start()
    }

    /**
     * Builds a horizontal row from the equation items. Literal items become 28sp TextViews showing
     * their value, and a blank item becomes an empty square OcAnswerView.
     */
    private fun createExpressionView(curTopic: OcPracticeInfo.Equation): View {
        val expView = LinearLayout(this)
        expView.gravity = Gravity.CENTER_VERTICAL
        expView.orientation = LinearLayout.HORIZONTAL
        expView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, expAnswerHeight).apply {
            gravity = Gravity.CENTER
        }

        // Reset first, so answerView stays null when the equation has no blank. With several
        // blanks it ends up as the last one.
        this@OcPracticeActivity.answerView = null
        val items = curTopic.items
        val count = items?.size ?: 0
        // When items is null, count is 0 and the range 0..-1 is empty, so items!! is never
        // reached.
        for (i in 0..(count - 1)) {
            val item = items!![i]
            val itemView: TextView
            //空白
            val lp: LinearLayout.LayoutParams
            if (item.isBlank) {
                answerView = OcAnswerView(this)
                itemView = answerView!!
                lp = LinearLayout.LayoutParams(expAnswerHeight, expAnswerHeight)
                // Keyboard type 0 allows up to 5 characters, and any other type allows 1.
                answerView!!.setMaxLength(if (curTopic.keyboardType == 0) 5 else 1)
            } else {
                itemView = TextView(this)
                lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            itemView.gravity = Gravity.CENTER
            itemView.setTextColor(blackColor)
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            itemView.maxLines = 1
            itemView.text = if (item.isBlank) "" else item.value
            val margin = dpToPx(4f)
            lp.leftMargin = margin
            lp.rightMargin = margin
            expView.addView(itemView, lp)
        }
        return expView
    }

    /**
     * Builds the preview row in a lighter 25sp text. A blank becomes a text-less square with a
     * question badge background. A null nextTopic gives an empty row, which clears the preview
     * after the last question.
     */
    private fun createNextExpressionView(nextTopic: OcPracticeInfo.Equation?): View {
        val expView = LinearLayout(this)
        expView.gravity = Gravity.CENTER_VERTICAL
        expView.orientation = LinearLayout.HORIZONTAL
        expView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, nextExpAnswerHeight).apply {
            gravity = Gravity.CENTER
        }
        val items = nextTopic?.items
        val count = items?.size ?: 0
        for (i in 0..(count - 1)) {
            val item = items!![i]
            val itemView = TextView(this)
            itemView.setTextColor(Color.parseColor("#B6C3D5"))
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            itemView.maxLines = 1
            itemView.text = if (item.isBlank) "" else item.value
            val lp: LinearLayout.LayoutParams
            if (item.isBlank) {
                val drawable = QuestionBadgeDrawable(this, Color.parseColor("#D2E1F7"), R.mipmap.symbol_question_small,
                        dpToPxFloat(12f), dpToPx(6f))
                itemView.background = drawable
                lp = LinearLayout.LayoutParams(nextExpAnswerHeight, nextExpAnswerHeight)
            } else {
                lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val margin = dpToPx(3f)
            lp.leftMargin = margin
            lp.rightMargin = margin
            expView.addView(itemView, lp)
        }
        return expView
    }

    @SuppressLint("RestrictedApi")
    override fun goBack() {
        val animationView = findViewById(R.id.startPracticeAnimationView) as LottieAnimationView
        // Back is ignored while the start animation plays. Otherwise a confirm dialog appears, and
        // only its quit button closes the screen.
        if (animationView.isAnimating) return

        CustomDialog2.showTextDialog(this, getString(R.string.out_practice), getString(R.string.out_practice_message),
                getString(R.string.continue_practice), getString(R.string.quit), DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { dialog, which -> ActivityStack.finishWithTransition(this) })
    }

    override fun onPracticeResult(resultInfo: OcPracticeResultInfo) {
        OcPracticeResultActivity.start(this, resultInfo)
    }

    /**
     * The max is set before the progress value. For example, progress 3 with total 10 shows a 3/10
     * bar with labels "3" and "/10".
     */
    override fun onProgress(progress: Int, total: Int) {
        (findViewById(R.id.progressBarView) as ProgressBar).max = total
        (findViewById(R.id.progressBarView) as ProgressBar).progress = progress
        (findViewById(R.id.progressTxtView) as TextView).text = progress.toString()
        (findViewById(R.id.progressTotalTxtView) as TextView).text = "/" + total.toString()
    }

    override fun onAnswerChecked(curTopicIndex: Int, curTopic: OcPracticeInfo.Equation, nextTopicIndex: Int, nextTopic: OcPracticeInfo.Equation?) {
        // The old row is kept here so it can be animated out after curExpressionView points at the
        // new one.
        val oldAnswerView = curExpressionView
        curExpressionView = createExpressionView(curTopic)
        curExpressionView!!.visibility = View.INVISIBLE
        curExpLayout.addView(curExpressionView)
        animateExpressionSwitch(curExpLayout, oldAnswerView, curExpressionView, expAnswerHeight.toFloat())

        // On the first call the container is empty, so there is no old view and the new row only
        // slides in.
        val oldNextTopicView = if (nextExpLayout.childCount > 0) nextExpLayout.getChildAt(0) else null
        val nextExpressionView = createNextExpressionView(nextTopic)
        nextExpressionView.visibility = View.INVISIBLE
        nextExpLayout.addView(nextExpressionView)
        animateExpressionSwitch(nextExpLayout, oldNextTopicView, nextExpressionView, nextExpAnswerHeight.toFloat())

        // Must run after createExpressionView, which sets answerView. The last argument flags that
        // no question follows.
        presenter!!.showKeyboard(this, findViewById(R.id.keyView) as RelativeLayout, answerView, curTopic, nextTopic == null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full screen is set before super.onCreate.
        setFullScreen(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oc_practice)
        // This is null if the extra is missing, and it is handed to the presenter as is.
        preInfo = intent.getParcelableExtra("__DATA") as OcPracticePreInfo?
        presenter!!.setPreInfo(preInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.release()
        presenter = null
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        (findViewById(R.id.curOcExpressionLayout) as LinearLayout).addView(curExpLayout)
        (findViewById(R.id.nextOcExpressionLayout) as LinearLayout).addView(nextExpLayout)

        // Called after both containers are attached, so its callbacks have somewhere to draw.
        presenter!!.loadPracticeInfo(this)

        (findViewById(R.id.startPracticeAnimationView) as LottieAnimationView).addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                (findViewById(R.id.startPracticeAnimationLayer) as RelativeLayout).visibility = View.VISIBLE
                // Plays the ready sound 400 ms into the start animation.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        presenter!!.playReadyGoSound(this@OcPracticeActivity)
                    }
                }, 400)
            }

            override fun onAnimationEnd(animation: Animator) {
                (findViewById(R.id.startPracticeAnimationLayer) as RelativeLayout).visibility = View.GONE
                // Uses ?. because the animation can end after onDestroy has cleared the presenter.
                presenter?.startPractice()
            }
        })

    }

    override fun onPracticeTimeOut() {
        CustomDialog2.showTextDialog(this, getString(R.string.oc_practice_time_out_title), getString(R.string.oc_practice_time_out_message),
                getString(R.string.oc_practice_time_out_restart), getString(R.string.quit),

                DialogInterface.OnClickListener { dialog, which ->
                    VipStudyViewModel.openStudyPoint(this)
                    // The restart button opens the study point and then closes this screen.
                    this@OcPracticeActivity.finish()
                }, DialogInterface.OnClickListener { dialog, which -> ActivityStack.finishWithTransition(this) })
    }

    override fun onSubmitPractice() {
        // Ignore repeated submits within two seconds
        synchronized(lock) {
            // Example: a submit at 10000 ms is accepted, one at 11500 is ignored (1500 < 2000),
            // and one at 12100 is accepted. Ignored taps do not move lastClickTime.
            if (System.currentTimeMillis() - lastClickTime < 2 * 1000) return
            lastClickTime = System.currentTimeMillis()
            presenter!!.submitPractice(this)
        }
    }

    override fun onTick(elapsedMillis: Long) {
        // The text is set through handler.post rather than directly. The milliseconds are cut to
        // whole seconds, so 125400 ms becomes 125 s and shows as "02:05".
        handler.post(object : Runnable {
            override fun run() {
                (findViewById(R.id.useTimeView) as TextView).text = DateUtils.formatElapsedTime(elapsedMillis / 1000)
            }
        })
    }

    /**
     * The monitor for onSubmitPractice. As a property initializer it exists before any callback
     * can run.
     */
    private val lock = Object()

    /**
     * Reuses the start overlay and animation view for the hand-wave animation. The composition
     * loads asynchronously and plays once it is ready.
     */
    override fun onFinish() {
        (findViewById(R.id.startPracticeAnimationLayer) as RelativeLayout).visibility = View.VISIBLE
        LottieCompositionFactory.fromAsset(this, "AeAnimation/HandWave.json").addListener(object : LottieListener<LottieComposition> {
            override fun onResult(lottieComposition: LottieComposition) {
                (findViewById(R.id.startPracticeAnimationView) as LottieAnimationView).setComposition(lottieComposition)
                (findViewById(R.id.startPracticeAnimationView) as LottieAnimationView).playAnimation()
            }
        })
    }
}
