/*
 * Gives ButterKnife a factory that creates a MyAccountAct_ViewBinding for the target activity.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAccountAct_ViewBinder implements ViewBinder<MyAccountAct> {
  @Override public Unbinder bind(Finder finder, MyAccountAct target, Object source) {
    return new MyAccountAct_ViewBinding<>(target, finder, source);
  }
}
