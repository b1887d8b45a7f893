/*
 * Fills the three @BindView fields of SettlementChoosePaymentMethodFragment from the given source
 * and clears them again on unbind. Each lookup uses findRequiredViewAsType, so a missing or
 * wrongly typed view fails at bind time. unbind may run only once: it nulls target, and a second
 * call throws IllegalStateException.
 */
package com.midero.homeschool.user.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SettlementChoosePaymentMethodFragment_ViewBinding<T extends SettlementChoosePaymentMethodFragment> implements Unbinder {
  protected T target;

  public SettlementChoosePaymentMethodFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.paymentMethodListView = finder.findRequiredViewAsType(source, R.id.payment_method_list_view,
        "field 'paymentMethodListView'", AdmireListView.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.coinInfoView = finder.findRequiredViewAsType(source, R.id.coin_info_view, "field 'coinInfoView'",
        TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.paymentMethodListView = null;
    target.titleView = null;
    target.coinInfoView = null;
    // Dropping target marks the bindings as cleared for the null check above.
    this.target = null;
  }
}
