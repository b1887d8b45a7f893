/*
 * Factory that ButterKnife's ViewBinder interface uses to create a
 * RechargeCenterActivity_ViewBinding for the given activity and view source.
 */
package com.midero.homeschool.paycenter.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeCenterActivity_ViewBinder implements ViewBinder<RechargeCenterActivity> {
  @Override
  public Unbinder bind(Finder finder, RechargeCenterActivity rechargeCenterActivity,
      Object source) {
    return new RechargeCenterActivity_ViewBinding<>(rechargeCenterActivity, finder, source);
  }
}
