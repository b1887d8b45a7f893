/*
 * Gives ButterKnife a factory that creates a ParentLockAct_ViewBinding for the target activity.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentLockAct_ViewBinder implements ViewBinder<ParentLockAct> {
  @Override public Unbinder bind(Finder finder, ParentLockAct target, Object source) {
    return new ParentLockAct_ViewBinding<>(target, finder, source);
  }
}
