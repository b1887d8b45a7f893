package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point ButterKnife.bind uses to create this fragment's binding.
 */
public final class SettlementSalePackChooseFragment_ViewBinder implements ViewBinder<SettlementSalePackChooseFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementSalePackChooseFragment target, Object source) {
    return new SettlementSalePackChooseFragment_ViewBinding<>(target, finder, source);
  }
}
