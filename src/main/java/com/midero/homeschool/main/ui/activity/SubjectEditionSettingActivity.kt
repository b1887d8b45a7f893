/*
 * Hosts the subject edition screens. start rejects a null or empty subject name, stores the
 * matching SubjectTheme in a companion field and launches the activity with the name under
 * "__DATA". On a fresh launch, onCreate colours the status bar from that theme and adds
 * SubjectEditionGridFragment2 with the same name in its arguments. The fragments read the theme
 * back through getTheme, so setTheme must run before they are built. The value is held in memory
 * only, is shared by all instances and starts as LANGUAGE.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.util.showToastText

class SubjectEditionSettingActivity : BaseActivity() {

    /**
     * Read from the launching Intent on first use; null when the extra is absent.
     */
    private val subjectLazy= lazy {
        intent.getStringExtra("__DATA")
    }

    private val vm by lazy {
        ViewModelProvider(this).get(EditionSettingViewModel::class.java)
    }

    /**
     * Finishes the whole activity instead of popping fragments; SubjectEditionFragment2 reaches
     * this through baseActivity.goBack.
     */
    override fun goBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_edition_setting)
        setStatusBarColor(this, currentTheme.backgroundColor)

        // After recreation the fragment manager restores the fragments itself, so adding here
        // again would put a second grid on top.
        if (savedInstanceState != null) return
        val fragment= SubjectEditionGridFragment2()
        val bundle= Bundle()
        bundle.putString("__DATA", getSubjectName())
        fragment.arguments=bundle
        supportFragmentManager.beginTransaction().run {
            setCustomAnimations(R.anim.fade_in, R.anim.fade_out )
            add(R.id.fragmentView, fragment, SubjectEditionGridFragment2::class.java.simpleName)
            addToBackStack(null)
            commit()
        }
    }

    private fun getSubjectName():String?{
        return subjectLazy.value
    }


    companion object {
        private var currentTheme: SubjectTheme = SubjectTheme.LANGUAGE

        fun setTheme(theme: SubjectTheme) {
            currentTheme = theme
        }

        fun getTheme(): SubjectTheme {
            return currentTheme
        }

        fun start(activity: BaseActivity, subjectName:String?) {
            if (subjectName.isNullOrEmpty()) {
                activity.showToastText("subject is empty !")
                return
            }
            // A name that fromSubjectName does not map, that is one returning null, falls back to
            // LANGUAGE.
            setTheme(SubjectTheme.fromSubjectName(subjectName)?:SubjectTheme.LANGUAGE)
            val intent = Intent(activity, SubjectEditionSettingActivity::class.java)
            intent.putExtra("__DATA", subjectName)
            activity.startActivity(intent)
        }
    }
}
