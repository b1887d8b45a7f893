/*
 * Lets the user pick a grade from a dialog and saves it on the account through UserBiz when logged
 * in, or in the global user-setting preferences otherwise. Both paths then post an
 * IndexedIntHolder carrying the new grade and pass the old and new grade to the callback.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.holder.IndexedIntHolder
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.SelectDialogView
import com.midero.toolkit.util.PreferenceUtil
import com.midero.toolkit.view.BaseRecyclerView

class GradeOptHelper {
    companion object {
        fun isValidGrade(grade: Int) = GradeEnum.isAppSupport(grade)

        fun isGradeOutsideAppRange(grade: Int): Boolean {
            // True only for supported grades below 7: grade 3 gives true, grade 8 gives false, and
            // 0 gives false because it fails the support check first.
            return GradeEnum.isAppSupport(grade) && !(GradeEnum.PRIMARY7.grade <= grade && GradeEnum.SENIOR3.grade >= grade)
        }
    }

    /**
     * 选择年级
     */
    fun changeGrade(baseActivity: BaseActivity, complete: (Int, Int) -> Unit) {
        val currGrade = UserBiz.instance.getGrade(baseActivity)
        SelectDialogHelper.showGradeDialog(baseActivity, currGrade, object : SelectDialogView.SelectListener {
            override fun onOptionSelected(option: BaseRecyclerView.TripleHolder<String, Boolean>?) {
                // The chosen option's position is used directly as the grade number that is saved
                // and posted.
                val selectedGrade = option?.position!!
                if (UserBiz.instance.isLoggedIn()) {
                    baseActivity.showLoading()
                    // Loading stays visible until this update callback runs, and the event and
                    // completion wait for it, unlike the logged-out path, which finishes
                    // immediately.
                    UserBiz.instance.modifyUserGrade(baseActivity, selectedGrade) {
                        baseActivity.hideLoading()
                        EventBusHelper.post(IndexedIntHolder(selectedGrade))
                        complete(currGrade, selectedGrade)
                    }
                } else {
                    PreferenceUtil.instance.putValue(baseActivity, "USER_SEL_GRADE", selectedGrade, "GLOBAL_USER_SETTING")
                    EventBusHelper.post(IndexedIntHolder(selectedGrade))
                    complete(currGrade, selectedGrade)
                }
            }

            override fun onOptionsSelected(options: ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>) {
            }
        })
    }
}
