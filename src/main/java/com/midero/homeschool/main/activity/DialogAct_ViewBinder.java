/*
 * Lets ButterKnife bind a DialogAct by returning a new DialogAct_ViewBinding, which the caller
 * keeps as its Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogAct_ViewBinder implements ViewBinder<DialogAct> {
  @Override
  public Unbinder bind(Finder finder, DialogAct target, Object source) {
    return new DialogAct_ViewBinding<>(target, finder, source);
  }
}
