/*
 * Subject edition screen whose subject and theme come from the static theme in
 * SubjectEditionSettingActivity, not from fragment arguments. It uses the alternate layout, and
 * going back calls baseActivity.goBack.
 */
package com.midero.homeschool.main.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.fragment.SubjectEditionFragment

class SubjectEditionFragment2: SubjectEditionFragment() {

    override fun resolveTheme(): SubjectTheme {
        return SubjectEditionSettingActivity.getTheme()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_subject_edition2, container, false)
    }

    /**
     * Clears the views, then loads textbooks for the current subject name with an empty second
     * argument. The first textbook is shown only in the completion callback.
     */
    override fun reLoadData() {
        resetViews()
        val subjectName = SubjectEditionSettingActivity.getTheme().subjectName
        val vm = esViewModel
        vm.loadTextbooks(subjectName, "") {
            showFirstTextbook()
        }
    }

    override fun popTabFragments() {
       baseActivity.goBack()
    }


    override fun isAlternateLayout(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
