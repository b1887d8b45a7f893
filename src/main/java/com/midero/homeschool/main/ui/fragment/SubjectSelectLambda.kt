/*
 * Switches the view model to the chosen subject name, then refreshes the fragment's empty state.
 */
package com.midero.homeschool.main.ui.fragment

internal class SubjectSelectLambda(private val fragment: TabVipStudyFragment) : (String) -> Unit {
    override fun invoke(name: String) {
        fragment.viewModel.switchSubject(name) {
            fragment.updateEmptyState()
        }
    }
}
