/*
 * Makes a tap on the activity's root view call onOutSideViewClicked, which closes the sheet. The
 * root view is kept in a private field so unbind can remove the listener.
 */
package com.midero.homeschool.user.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class SettlementBoardActivity_ViewBinding<T extends SettlementBoardActivity> implements Unbinder {
  protected T target;

  private View settlementRootView;

  public SettlementBoardActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookup, so a layout without settlement_root_view fails at bind time.
    view = finder.findRequiredView(source, R.id.settlement_root_view, "method 'onOutSideViewClicked'");
    settlementRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOutSideViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of reaching the already-nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    settlementRootView.setOnClickListener(null);
    settlementRootView = null;

    this.target = null;
  }
}
