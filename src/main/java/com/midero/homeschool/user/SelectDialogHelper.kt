/*
 * Builds and shows single-choice selection dialogs for grade and subject. Each show method turns
 * every enum constant into a holder whose position is the constant's numeric value, whose item is
 * its display text, and whose extra flag marks a match with the value passed in. The list goes to
 * a new SelectDialogView fragment, shown through the activity's support fragment manager without a
 * tag, and choices are reported only to the caller's listener.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.view.SelectDialogView
import com.midero.toolkit.view.BaseRecyclerView

object SelectDialogHelper {

    private fun createGradeItems(selIndex: Int): ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>> {
        val items = ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>()
        GradeEnum.values().forEach {
            val holder = BaseRecyclerView.TripleHolder<String, Boolean>()
            holder.position = it.grade
            holder.item = it.gradeInfo
            // Example: passing grade 3 flags each constant whose grade equals 3; a value matching
            // no constant leaves every item unflagged.
            holder.extra = selIndex == it.grade
            items.add(holder)
        }
        return items
    }

    private fun createSubjectItems(selIndex: Int): ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>> {
        val items = ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>()
        SubjectEnum.values().forEach {
            val holder = BaseRecyclerView.TripleHolder<String, Boolean>()
            // Position is the subject's index value, which need not equal its place in the enum.
            holder.position = it.index
            holder.item = it.subjectName
            holder.extra = selIndex == it.index
            items.add(holder)
        }
        return items
    }

    fun showGradeDialog(activity: BaseActivity, grade: Int, selectListener: SelectDialogView.SelectListener) {
        val dialogFragment = SelectDialogView.newInstance(activity).apply {
            this.setTitle(activity.getString(R.string.str_class))
            this.setMultiSelect(false)
            this.setOptions(createGradeItems(grade))
            this.setSelectListener(selectListener)
        }
        dialogFragment.show(activity.supportFragmentManager, null)
    }

    fun showSubjectDialog(activity: BaseActivity, subject: Int, selectListener: SelectDialogView.SelectListener) {
        val dialogFragment = SelectDialogView.newInstance(activity).apply {
            this.setTitle(activity.getString(R.string.sel_subject_str))
            this.setMultiSelect(false)
            this.setOptions(createSubjectItems(subject))
            this.setSelectListener(selectListener)
        }
        dialogFragment.show(activity.supportFragmentManager, null)
    }

}
