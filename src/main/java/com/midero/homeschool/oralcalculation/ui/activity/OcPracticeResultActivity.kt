/*
 * Shows the outcome of an oral-calculation practice session. The companion `start` puts an
 * `OcPracticeResultInfo` into the launch bundle, and `onCreate` reads it back and decorates the
 * static panels. Once layout completes, `onGlobalLayoutComplete` fills in the summary texts and
 * adds one row per equation, built by `buildEquationRow`. It then binds the two bottom buttons and
 * submits the study content, showing a reward dialog if that succeeds.
 */
package com.midero.homeschool.oralcalculation.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.oralcalculation.model.OcPracticeResultInfo
import com.midero.homeschool.oralcalculation.ui.view.OcAnswerView
import com.midero.homeschool.oralcalculation.ui.view.QuestionBadgeDrawable
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.view.BoardShadowDrawable
import com.midero.toolkit.view.DashBorderDrawable

class OcPracticeResultActivity : BaseActivity() {

    companion object {
        fun start(activity: BaseActivity, resultInfo: OcPracticeResultInfo) {
            ActivityStack.startActivity(activity, OcPracticeResultActivity::class.java,
                Bundle().apply {
                    // The key "__DATA" must match the one `onCreate` reads with
                    // `getParcelableExtra`. Otherwise `resultInfo` stays null and no results are
                    // drawn.
                    putParcelable("__DATA", resultInfo)
                }
            )
        }
    }

    /**
     * The black color is used for plain equation text and for answers in correct equations. The
     * gray color is the answer-box background for correct equations.
     */
    val blackColor by bindColor(R.color.black)
    val backgroundGrayColor by bindColor(R.color.background_gray)
    /**
     * These two colors are used only for equations whose `isRight` is false: one for the
     * answer-box background and one for the answer text.
     */
    private val wrongBackgroundColor = Color.parseColor("#FFEFED")
    private val wrongTextColor = Color.parseColor("#FF5E49")

    /**
     * This stays null if the extra is missing. In that case `onGlobalLayoutComplete` skips all
     * result content but still binds the buttons.
     */
    private var resultInfo: OcPracticeResultInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oc_practice_result)
        resultInfo = intent.getParcelableExtra("__DATA")
        findViewById<RelativeLayout>(R.id.contentTopRoundView)!!.run {
            BoardShadowDrawable.attach(this, cornerRadius = dpToPx(24F))
        }
        findViewById<RelativeLayout>(R.id.bottomBtnLayout)!!.run {
            BoardShadowDrawable.attach(this)
        }
        findViewById<ConstraintLayout>(R.id.answerDesInfoView)!!.run {
            DashBorderDrawable.attach(this, intArrayOf(Color.parseColor("#FFF9EE")))
        }
    }

    /**
     * Builds one horizontal row from the equation's items, followed by a correctness icon. For
     * example, items "3", "+", "4", "=" and a blank answered "7" give four text views, one answer
     * box and one icon, so six children in all. A null `items` list yields a row holding only the
     * icon.
     */
    private fun buildEquationRow(equation: OcPracticeResultInfo.Equation): View {
        val rowLay = LinearLayout(this@OcPracticeResultActivity)
        rowLay.orientation = LinearLayout.HORIZONTAL
        equation.items.orEmpty().forEach {
            // A blank item shows the user's answer inside a badge whose colors depend on whether
            // the whole equation is right. A fixed item shows its `value` in black.
            val itemView = if (it.isBlank) {
                OcAnswerView(this@OcPracticeResultActivity).apply {
                    setAnswerBackground(
                        QuestionBadgeDrawable(
                            this@OcPracticeResultActivity,
                            if (equation.isRight) backgroundGrayColor else wrongBackgroundColor,
                            radius = dpToPxFloat(8F),
                            inset = dpToPx(6F)
                        )
                    )
                    setAutoSizeText(5, 15)
                    setAnswer(it.userAnswer.orEmpty())
                    setTextColor(if (equation.isRight) blackColor else wrongTextColor)
                }
            } else {
                TextView(this@OcPracticeResultActivity).apply {
                    text = it.value
                    setTextColor(blackColor)
                }
            }.apply {
                gravity = Gravity.CENTER
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            }
            rowLay.addView(
                itemView,
                if (it.isBlank) {
                    LinearLayout.LayoutParams(dpToPx(28F), dpToPx(28F))
                } else {
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }.apply {
                    leftMargin = dpToPx(4F)
                    rightMargin = leftMargin
                    gravity = Gravity.CENTER_VERTICAL
                }
            )
        }
        // The trailing 14dp icon reflects `equation.isRight`, using the same flag that picked the
        // answer-box colors.
        rowLay.addView(ImageView(this@OcPracticeResultActivity).also { itemView ->
            itemView.setImageResource(
                if (equation.isRight) {
                    R.mipmap.icon_result_correct
                } else {
                    R.mipmap.icon_result_fault
                }
            )
        }, LinearLayout.LayoutParams(dpToPx(14F), dpToPx(14F)).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = dpToPx(4F)
        })
        return rowLay
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        // If `resultInfo` or its `equations` is null, this block exits early. The name, count,
        // time and rows are then left unset, but the button and reward setup below still runs.
        resultInfo?.run {
            val equations = equations ?: return@run
            // Only wrong equations are counted for the title. With 10 equations of which 3 are
            // wrong, the title reports 3 and the fighting image is shown. With none wrong, the
            // excellent image is used.
            val errorEquations = equations.filter {
                !it.isRight
            }
            //结果文本转换
            if (errorEquations.isEmpty()) {
                findViewById<TextView>(R.id.title1View)!!.run {
                    text = "全对，太棒啦！"
                }
                findViewById<ImageView>(R.id.topAnimView)!!.run {
                    setImageResource(R.mipmap.result_img_excellent)
                }
            } else {
                findViewById<TextView>(R.id.title1View)!!.run {
                    text = "错了${errorEquations.size}题，继续加油吧~"
                }
                findViewById<ImageView>(R.id.topAnimView)!!.run {
                    setImageResource(R.mipmap.result_img_fighting)
                }
            }
            findViewById<TextView>(R.id.practiceNameView)!!.run {
                text = name
            }
            findViewById<TextView>(R.id.practiceTotalNumView)!!.run {
                // The total is the count of all equations, right and wrong.
                text = getString(R.string.oc_practice_total_num, equations.size)
            }
            findViewById<TextView>(R.id.practiceUseTimeView)!!.run {
                // `formatElapsedTime` treats `usedTime` as seconds. For example, 125 becomes
                // "02:05", and values of an hour or more gain an hours field.
                text = getString(R.string.oc_practice_use_time, DateUtils.formatElapsedTime(usedTime.toLong()))
            }
            if (equations != null) {
                val middleGap = dpToPx(24F)
                // Rows are appended in list order, each centered with a 24dp gap below it.
                equations.forEach {
                    val rowView = buildEquationRow(it)
                    findViewById<LinearLayout>(R.id.expressionListLayout)!!.addView(
                        rowView,
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            bottomMargin = middleGap
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    )
                }
            }
        }
        findViewById<TextView>(R.id.btnPracticeOneMore)!!.run {
            // This button opens the study point and then finishes this screen, so the result
            // screen is not left behind it.
            ViewClickHelper.bindClick(this) {
                VipStudyViewModel.openStudyPoint(this@OcPracticeResultActivity)
                finish()
            }
        }
        findViewById<TextView>(R.id.btnPracticeResultDone)!!.run {
            ViewClickHelper.bindClick(this) {
                goBack()
            }
        }

        //活动奖励领取结果监听
        VipStudyViewModel.submitStudyContent(this) { resultEvent ->
            if (resultEvent.isSuccess()) {
                RewardGotDialogFragment.show(this)
            }
        }
    }
}
