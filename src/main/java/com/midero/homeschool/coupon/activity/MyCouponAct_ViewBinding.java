/*
 * Fills the four @BindView fields of MyCouponAct with required views looked up by id in the
 * source, and sets them back to null on unbind. It holds the target until then.
 */
package com.midero.homeschool.coupon.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.ViewStubCompat;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class MyCouponAct_ViewBinding<T extends MyCouponAct> implements Unbinder {
  protected T target;

  public MyCouponAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of the wrong type fails the lookup, and the quoted field name is used
    // to report which field it was.
    target.couponListSizeView = finder.findRequiredViewAsType(source, R.id.coupon_list_size_view, "field 'couponListSizeView'", TextView.class);
    target.couponListView = finder.findRequiredViewAsType(source, R.id.coupon_list_view, "field 'couponListView'", AdmireListView.class);
    target.contentLayoutView = finder.findRequiredViewAsType(source, R.id.content_layout_view, "field 'contentLayoutView'", CoordinatorLayout.class);
    target.emptyStubView = finder.findRequiredViewAsType(source, R.id.no_data_hint_view, "field 'emptyStubView'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once. The target is set to null at the end, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.couponListSizeView = null;
    target.couponListView = null;
    target.contentLayoutView = null;
    target.emptyStubView = null;

    this.target = null;
  }
}
