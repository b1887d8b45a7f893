/*
 * Binder for SettlementCompletedFragment: bind returns a new
 * SettlementCompletedFragment_ViewBinding, which fills the fragment's views from source and clears
 * them on unbind.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementCompletedFragment_ViewBinder implements ViewBinder<SettlementCompletedFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementCompletedFragment target, Object source) {
    return new SettlementCompletedFragment_ViewBinding<>(target, finder, source);
  }
}
