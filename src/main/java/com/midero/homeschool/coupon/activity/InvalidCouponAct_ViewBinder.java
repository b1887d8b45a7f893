/*
 * Builds an InvalidCouponAct_ViewBinding for the target, which fills its view fields from the
 * source through the Finder and returns it as the Unbinder.
 */
package com.midero.homeschool.coupon.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvalidCouponAct_ViewBinder implements ViewBinder<InvalidCouponAct> {
  @Override public Unbinder bind(Finder finder, InvalidCouponAct target, Object source) {
    return new InvalidCouponAct_ViewBinding<>(target, finder, source);
  }
}
