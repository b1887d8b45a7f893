/*
 * One second after being invoked, shows UpdateFlowFragment, and its callback reloads the
 * fragment's subject data with true.
 */
package com.midero.homeschool.main.ui.fragment

internal class SubjectDelayLambda(private val fragment: TabVipStudyFragment) : () -> Unit {
    override fun invoke() {
        fragment.handler.postDelayed({
            UpdateFlowFragment.show(fragment.baseActivity) {
                fragment.loadSubjectData(true)
            }
        }, 1000)

    }
}
