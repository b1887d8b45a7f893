/*
 * Assigns the four views of SettlementCouponFragment from source. The title, the OK button and the
 * coupon list are type-checked, while the loading layout is a plain View lookup. unbind nulls all
 * four fields and the target, and throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.midero.homeschool.user.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SettlementCouponFragment_ViewBinding<T extends SettlementCouponFragment> implements Unbinder {
  protected T target;

  public SettlementCouponFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.defineBtnOkView = finder.findRequiredViewAsType(source, R.id.define_btn_ok, "field 'defineBtnOkView'",
        TextView.class);
    target.loadAnimLayout = finder.findRequiredView(source, R.id.load_anim_layout, "field 'loadAnimLayout'");
    target.couponListView = finder.findRequiredViewAsType(source, R.id.coupon_list_view, "field 'couponListView'",
        AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.titleView = null;
    target.defineBtnOkView = null;
    target.loadAnimLayout = null;
    target.couponListView = null;
    // Nulling target is what the guard at the top of unbind tests.
    this.target = null;
  }
}
