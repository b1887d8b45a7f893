/*
 * Gives ButterKnife the entry point for SettlementBoardActivity. Each bind call returns a new
 * SettlementBoardActivity_ViewBinding, which the caller later unbinds.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementBoardActivity_ViewBinder implements ViewBinder<SettlementBoardActivity> {
  @Override
  public Unbinder bind(Finder finder, SettlementBoardActivity target, Object source) {
    return new SettlementBoardActivity_ViewBinding<>(target, finder, source);
  }
}
