/*
 * Builds a MyCouponAct_ViewBinding for the target, which fills its view fields from the source
 * through the Finder and returns it as the Unbinder.
 */
package com.midero.homeschool.coupon.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCouponAct_ViewBinder implements ViewBinder<MyCouponAct> {
  @Override public Unbinder bind(Finder finder, MyCouponAct target, Object source) {
    return new MyCouponAct_ViewBinding<>(target, finder, source);
  }
}
