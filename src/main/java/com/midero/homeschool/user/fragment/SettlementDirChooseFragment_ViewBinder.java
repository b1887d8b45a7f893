/*
 * Binder for SettlementDirChooseFragment: bind returns a new
 * SettlementDirChooseFragment_ViewBinding, which fills the fragment's views from source and clears
 * them on unbind.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementDirChooseFragment_ViewBinder implements ViewBinder<SettlementDirChooseFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementDirChooseFragment target, Object source) {
    return new SettlementDirChooseFragment_ViewBinding<>(target, finder, source);
  }
}
