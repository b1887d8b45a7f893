/*
 * Fills only the two @BindView fields ValidCouponActivity declares, the count text and the list,
 * with required views found by id, and clears them on unbind.
 */
package com.midero.homeschool.coupon.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class ValidCouponActivity_ViewBinding<T extends ValidCouponActivity> implements Unbinder {
  protected T target;

  public ValidCouponActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.couponListSizeView = finder.findRequiredViewAsType(source, R.id.coupon_list_size_view, "field 'couponListSizeView'", TextView.class);
    target.couponListView = finder.findRequiredViewAsType(source, R.id.coupon_list_view, "field 'couponListView'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.couponListSizeView = null;
    target.couponListView = null;

    this.target = null;
  }
}
