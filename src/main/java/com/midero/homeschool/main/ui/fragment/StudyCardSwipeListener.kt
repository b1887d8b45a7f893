/*
 * Once a study-card swipe is released, waits 200 ms, then moves the view model to the next or
 * previous unit. A callback value of 1 from nextUnit clears the first sliding flag, and -1 from
 * prevUnit clears the second; the other flag is set true.
 */
package com.midero.homeschool.main.ui.fragment

import com.midero.homeschool.main.ui.view.StudyCardSlidingView

internal class StudyCardSwipeListener(private val fragment: TabVipStudyFragment) : StudyCardSlidingView.ScrollListener() {
    override fun onSwipeLeftReleased() {
        fragment.handler.postDelayed({
            fragment.viewModel.nextUnit { canSwipeLeft ->
                fragment.studyCardSlidingView.setCanSliding(1 != canSwipeLeft, true)
            }
        }, 200)
    }

    override fun onSwipeRightReleased() {
        fragment.handler.postDelayed({
            fragment.viewModel.prevUnit { canSwipeRight ->
                fragment.studyCardSlidingView.setCanSliding(true, -1 != canSwipeRight)
            }
        }, 200)
    }
}
