/*
 * Grid of textbook editions for the subject held in SubjectEditionSettingActivity's static theme.
 * loadEditions refills the adapter from the view model callback. showEditionFragment swaps
 * SubjectEditionFragment2 into the activity's fragmentView container on the activity-level
 * manager, so the grid stays on the back stack beneath it.
 */
package com.midero.homeschool.main.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.fragment.SubjectEditionGridFragment

class SubjectEditionGridFragment2 : SubjectEditionGridFragment() {

    override fun loadEditions() {
        val subjectName = SubjectEditionSettingActivity.getTheme().subjectName
        editionSettingViewModel.loadTextbooks(subjectName, ""){ list->
            subjectEditionAdapter.clearItems()
            if (list==null){
                return@loadTextbooks
            }
            subjectEditionAdapter.addItems(list)
        }
    }

    /**
     * Returns the activity's manager rather than this fragment's child manager.
     */
    override fun findExFragmentManager(): FragmentManager {
        return baseActivity.supportFragmentManager
    }

    override fun showEditionFragment(transaction: FragmentTransaction) {
        val fragment = SubjectEditionFragment2()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        // The tag is the class's simple name, so the fragment can be looked up again by that name.
        transaction.replace(R.id.fragmentView, fragment, SubjectEditionFragment2::class.java.simpleName)
        // A back press pops this transaction and returns to the grid.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun inflateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_subject_edition_grid2, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun resolveSubjectTheme(): SubjectTheme {
        return SubjectEditionSettingActivity.getTheme()
    }
}
