/*
 * Binder for SettlementCouponFragment: bind returns a new SettlementCouponFragment_ViewBinding,
 * which fills the fragment's views from source and clears them on unbind.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementCouponFragment_ViewBinder implements ViewBinder<SettlementCouponFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementCouponFragment target, Object source) {
    return new SettlementCouponFragment_ViewBinding<>(target, finder, source);
  }
}
