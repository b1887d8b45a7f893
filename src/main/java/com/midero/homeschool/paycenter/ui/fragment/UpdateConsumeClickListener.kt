/*
 * Click handler that chooses the next settlement page. When the product's sourcePoint is 2, it
 * opens the topic directory chooser. Otherwise, with exactly one sales pack (spCount 1), it loads
 * catalog directories for the first copied pack and shows the directory chooser from the callback.
 * With any other count it shows the sales pack chooser.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.view.View
import com.midero.homeschool.user.bean.PreProductBean

class UpdateConsumeClickListener(
    private val fragment: SettlementBoardFragment,
    private val preProductBean: PreProductBean?,
    private val spCount: Int
) : (View) -> Unit {

    override fun invoke(p1: View) {
        // The constant 2 is compared against sourcePoint, and a null preProductBean throws here
        // before any branch is chosen.
        when (2) {
            preProductBean!!.sourcePoint -> {
                fragment.settlementViewModel.showFragment(fragment.baseActivity, SettlementTopicDirChooseFragment())
            }
            else -> {
                if (1 == spCount) {
                    fragment.settlementViewModel.loadCatalogDirs(fragment.settlementViewModel.copySalesPacks()?.get(0)) {
                        fragment.settlementViewModel.showFragment(fragment.baseActivity, SettlementDirChooseFragment())
                    }
                } else {
                    fragment.settlementViewModel.showFragment(fragment.baseActivity, SettlementSalePackChooseFragment())
                }
            }
        }
    }

}
