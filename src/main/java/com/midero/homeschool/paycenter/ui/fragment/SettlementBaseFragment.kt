/*
 * Gives settlement fragments directional slide animations: opening transitions slide the entering
 * fragment in from the right and the leaving one out to the left, and closing transitions reverse
 * both directions.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentTransaction
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R

/**
 * 说明：结算屏的BaseFragment
 */
abstract class SettlementBaseFragment : BaseFragment() {

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return if (enter) {
                AnimationUtils.loadAnimation(baseActivity, R.anim.in_from_right)
            } else AnimationUtils.loadAnimation(baseActivity, R.anim.out_to_left)
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return if (enter) {
                AnimationUtils.loadAnimation(baseActivity, R.anim.in_from_left)
            } else AnimationUtils.loadAnimation(baseActivity, R.anim.out_to_right)
        }
        // Any other transit returns null, leaving the fragment manager's default behavior.
        return null
    }
}
