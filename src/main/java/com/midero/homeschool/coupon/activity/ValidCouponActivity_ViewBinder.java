/*
 * Builds a ValidCouponActivity_ViewBinding for the target, which fills its view fields from the
 * source through the Finder and returns it as the Unbinder.
 */
package com.midero.homeschool.coupon.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ValidCouponActivity_ViewBinder implements ViewBinder<ValidCouponActivity> {
  @Override public Unbinder bind(Finder finder, ValidCouponActivity target, Object source) {
    return new ValidCouponActivity_ViewBinding<>(target, finder, source);
  }
}
