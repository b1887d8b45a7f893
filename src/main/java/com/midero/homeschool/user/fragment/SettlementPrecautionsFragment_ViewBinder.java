/*
 * Factory that ButterKnife calls to bind a SettlementPrecautionsFragment; the returned Unbinder is
 * the object later used to release the bound views.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementPrecautionsFragment_ViewBinder implements ViewBinder<SettlementPrecautionsFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementPrecautionsFragment target, Object source) {
    return new SettlementPrecautionsFragment_ViewBinding<>(target, finder, source);
  }
}
