/*
 * A full-screen grade picker that opens and closes with no animation and stores the grade the user
 * chooses. Twelve check boxes get their labels from GradeEnum and share one click listener, which
 * keeps at most one box checked and tracks the matching grade in two fields. The continue button
 * reads that grade, saves it to shared preferences, posts sticky events, closes the screen and
 * logs an analytics event. Every key press is consumed, so the default key handling, back
 * included, never closes this screen.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.main.holder.IndexedIntHolder
import com.midero.homeschool.main.ui.view.TabStateDrawable
import com.midero.homeschool.system.AnalyticsHelper
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.prefs.SharedPrefsUtil

class SetNotLoginGradeActivity : BaseActivity() {

    companion object {
        /**
         * Starts the picker with a plain intent that carries no extras.
         */
        fun launch(activity: BaseActivity) {
            val param = Bundle()
            activity.startActivity(Intent(activity, SetNotLoginGradeActivity::class.java))
        }
    }

    override fun goBack() {
        finish()

    }

    /**
     * Sets the exit animation to R.anim.none after super.finish, so closing is as instant as
     * opening.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.none, R.anim.none)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Transitions are turned off and the pending transition is set before super.onCreate, so
        // the screen appears without an entry animation.
        setTransitionEnabled(false)
        overridePendingTransition(R.anim.none,R.anim.none)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_not_login_grade)
        // The listener maps the label text back to a grade through findByGradeInfo, so these
        // labels must match gradeInfo exactly, or a checked box yields no grade.
        findViewById<CheckBox>(R.id.cbGrade1).text = GradeEnum.PRIMARY1.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade2).text = GradeEnum.PRIMARY2.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade3).text = GradeEnum.PRIMARY3.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade4).text = GradeEnum.PRIMARY4.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade5).text = GradeEnum.PRIMARY5.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade6).text = GradeEnum.PRIMARY6.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade7).text = GradeEnum.PRIMARY7.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade8).text = GradeEnum.PRIMARY8.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade9).text = GradeEnum.PRIMARY9.gradeInfo

        findViewById<CheckBox>(R.id.cbGrade10).text = GradeEnum.SENIOR1.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade11).text = GradeEnum.SENIOR2.gradeInfo
        findViewById<CheckBox>(R.id.cbGrade12).text = GradeEnum.SENIOR3.gradeInfo

        // Each box gets its own TabStateDrawable built in the unselected state.
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade1),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade2),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade3),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade4),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade5),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade6),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade7),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade8),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade9),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade10),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade11),false)
        setItemBackground(findViewById<CheckBox>(R.id.cbGrade12),false)

        // All twelve boxes share one listener, which holds the single-selection state in
        // checkedGradeBox and selectedGrade.
        findViewById<CheckBox>(R.id.cbGrade1).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade2).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade3).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade4).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade5).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade6).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade7).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade8).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade9).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade10).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade11).setOnClickListener(gradeClickListener)
        findViewById<CheckBox>(R.id.cbGrade12).setOnClickListener(gradeClickListener)

        // Needs selectedGrade to be non-null on click. The listener enables this button only while
        // a grade is selected.
        ViewClickHelper.instance.bindClick(findViewById<TextView>(R.id.btnContinueView)){
            val grade = selectedGrade!!.grade
            // Saves the grade under "USER_SEL_GRADE" in the "GLOBAL_USER_SETTING" preferences
            // file.
            SharedPrefsUtil.instance.putValue(this@SetNotLoginGradeActivity,
                "USER_SEL_GRADE",grade, "GLOBAL_USER_SETTING")
            // Both events are sticky, so subscribers that register later still receive them.
            // EmptyHolderN goes out before finish and the IndexedIntHolder carrying the grade goes
            // out after it.
            EventBusHelper.postSticky(EmptyHolderN())
            finish()
            val indexHolder = IndexedIntHolder(grade)
            EventBusHelper.postSticky(indexHolder)
            AnalyticsHelper.trackEvent(this@SetNotLoginGradeActivity,"grade_continue")
        }
    }

    // Only one grade box can be checked at a time
    private val gradeClickListener = View.OnClickListener { v ->
        v as CheckBox
        // A CheckBox toggles itself before its click listener runs, so isChecked is already the
        // new state.
        val isChecked = v.isChecked
        if (isChecked) {
            // Example: with box 3 checked, tapping box 7 unchecks box 3, then records box 7 and
            // its grade. Setting isChecked in code does not fire this click listener. Tapping box
            // 7 again unchecks it and clears both fields.
            checkedGradeBox?.isChecked = false
            checkedGradeBox = v
            selectedGrade = GradeEnum.findByGradeInfo(v.text.toString())
        } else {
            checkedGradeBox = null
            selectedGrade = null
        }
        val btnContinueView = findViewById<TextView>(R.id.btnContinueView)
        // The button stays disabled when no box is checked and also when findByGradeInfo finds no
        // grade for the label.
        btnContinueView.isEnabled = selectedGrade != null

    }

    private fun setItemBackground(view: View, isSelected: Boolean) {
        view.background = TabStateDrawable(this, isSelected)
    }

    // Consume all key events, including back
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            // Returns true for every key code, so the default handling never runs.
            return true
    }

    /**
     * The listener lambda reads these fields only when a click happens, so declaring them after it
     * is fine.
     */
    private var checkedGradeBox: CheckBox? = null
    private var selectedGrade: GradeEnum? = null
}
