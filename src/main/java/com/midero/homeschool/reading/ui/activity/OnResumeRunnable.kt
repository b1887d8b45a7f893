/*
 * Runnable that loads the read red-envelope state and hands the result to a callback bound to this
 * runnable's activity.
 */
package com.midero.homeschool.reading.ui.activity

import com.midero.homeschool.reading.viewmodel.ReadingViewModel

internal class OnResumeRunnable constructor(val activity: ReadResultActivity): Runnable {
    override fun run() {
        ReadingViewModel.loadReadRedEnvelope(activity,OnResumeRedEnvelopeCallback(this))
    }
}
