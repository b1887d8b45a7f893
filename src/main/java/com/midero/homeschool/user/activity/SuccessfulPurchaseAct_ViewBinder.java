/*
 * Gives ButterKnife the binder for SuccessfulPurchaseAct: bind builds a
 * SuccessfulPurchaseAct_ViewBinding from target, finder and source, and returns it as the
 * Unbinder.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SuccessfulPurchaseAct_ViewBinder implements ViewBinder<SuccessfulPurchaseAct> {
  @Override public Unbinder bind(Finder finder, SuccessfulPurchaseAct target, Object source) {
    return new SuccessfulPurchaseAct_ViewBinding<>(target, finder, source);
  }
}
