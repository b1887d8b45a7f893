/*
 * Gives ButterKnife the binding for BoughtBookAct: bind builds a BoughtBookAct_ViewBinding over
 * target and source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoughtBookAct_ViewBinder implements ViewBinder<BoughtBookAct> {
  @Override public Unbinder bind(Finder finder, BoughtBookAct target, Object source) {
    return new BoughtBookAct_ViewBinding<>(target, finder, source);
  }
}
