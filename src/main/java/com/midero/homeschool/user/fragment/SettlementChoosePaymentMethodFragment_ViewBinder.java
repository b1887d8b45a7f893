/*
 * Binder for SettlementChoosePaymentMethodFragment: bind returns a new
 * SettlementChoosePaymentMethodFragment_ViewBinding, which fills the fragment's views from source
 * and is also the Unbinder that clears them.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementChoosePaymentMethodFragment_ViewBinder implements ViewBinder<SettlementChoosePaymentMethodFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementChoosePaymentMethodFragment target, Object source) {
    return new SettlementChoosePaymentMethodFragment_ViewBinding<>(target, finder, source);
  }
}
