/*
 * Red-envelope result callback that shows RedEnvelopeFragment on the owner's activity only for a
 * nonzero score not yet received.
 */
package com.midero.homeschool.reading.ui.activity

import com.midero.homeschool.user.ui.fragment.RedEnvelopeFragment

internal class OnResumeRedEnvelopeCallback constructor(val owner:OnResumeRunnable):(Int, Boolean) -> Unit {
    override fun invoke(score: Int, isReceive: Boolean) {
        if(score!=0&&!isReceive) {
            RedEnvelopeFragment.show(owner.activity,score)
        }
    }
}
