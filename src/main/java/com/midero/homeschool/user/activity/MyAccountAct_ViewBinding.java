/*
 * Binds MyAccountAct's balance text, tab layout and pager fields, and routes clicks on go_to_pay
 * to onClickEvent. The constructor does all wiring when ButterKnife.bind runs. unbind clears the
 * fields and the listener, and it may run only once.
 */
package com.midero.homeschool.user.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.main.view.SolidViewPager;

public class MyAccountAct_ViewBinding<T extends MyAccountAct> implements Unbinder {
  protected T target;

  private View view2131296734;

  public MyAccountAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing or has the wrong type, and the
    // description string names the field in that error.
    target.myAccountBalance = finder.findRequiredViewAsType(source, R.id.my_account_balance, "field 'myAccountBalance'", TextView.class);
    target.dealHistoryTab = finder.findRequiredViewAsType(source, R.id.deal_history_tab, "field 'dealHistoryTab'", TabLayout.class);
    target.dealHistoryVp = finder.findRequiredViewAsType(source, R.id.deal_history_vp, "field 'dealHistoryVp'", SolidViewPager.class);
    view = finder.findRequiredView(source, R.id.go_to_pay, "method 'onClickEvent'");
    // Kept so unbind can detach the click listener from the same view.
    view2131296734 = view;
    // The debouncing listener filters rapid repeat taps before calling onClickEvent, so a double
    // tap does not open the recharge center twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myAccountBalance = null;
    target.dealHistoryTab = null;
    target.dealHistoryVp = null;

    view2131296734.setOnClickListener(null);
    view2131296734 = null;

    this.target = null;
  }
}
