package com.midero.homeschool.paycenter.ui.fragment

import android.view.View
import com.midero.homeschool.user.bean.PreProductBean

class UpdateConsumeClickListener(
    private val fragment: SettlementBoardFragment,
    private val preProductBean: PreProductBean?,
    private val spCount: Int
) : (View) -> Unit {

    override fun invoke(p1: View) {
        // The first branch runs only when sourcePoint equals 2. Otherwise the next screen depends
        // on spCount.
        when (2) {
            preProductBean!!.sourcePoint -> {
                fragment.viewModel.showFragment(fragment.baseActivity, SettlementTopicDirChooseFragment())
            }
            else -> {
                // With exactly one sales pack, its catalog dirs are loaded first and the
                // pack-choice step is skipped.
                if (1 == spCount) {
                    fragment.viewModel.loadCatalogDirs(fragment.viewModel.copySalesPacks()?.get(0)) {
                        fragment.viewModel.showFragment(fragment.baseActivity, SettlementDirChooseFragment())
                    }
                } else {
                    fragment.viewModel.showFragment(fragment.baseActivity, SettlementSalePackChooseFragment())
                }
            }
        }
    }

}
