/*
 * Gives ButterKnife a factory that wraps SettlementDialogActivity in
 * SettlementDialogActivity_ViewBinding, which does the view lookups and click wiring.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementDialogActivity_ViewBinder implements ViewBinder<SettlementDialogActivity> {
  @Override
  public Unbinder bind(Finder finder, SettlementDialogActivity target, Object source) {
    return new SettlementDialogActivity_ViewBinding<>(target, finder, source);
  }
}
