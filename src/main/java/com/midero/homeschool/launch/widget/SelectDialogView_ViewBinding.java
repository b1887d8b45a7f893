/*
 * Fills SelectDialogView's @BindView fields from views found in source, and routes clicks on the
 * OK button to onViewClicked. unbind() undoes all of it. Every lookup is required, so a layout
 * that lacks any of these ids fails at bind time instead of leaving a null field.
 */
package com.midero.homeschool.launch.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class SelectDialogView_ViewBinding<T extends SelectDialogView> implements Unbinder {
  protected T target;

  private View btnOkView;

  public SelectDialogView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.defineHeadBarLayout = finder.findRequiredViewAsType(source, R.id.define_head_bar_layout, "field 'defineHeadBarLayout'", HeadBarSimpleView.class);
    target.tvOptionName = finder.findRequiredViewAsType(source, R.id.tv_option_name, "field 'tvOptionName'", TextView.class);
    target.tvOptionType = finder.findRequiredViewAsType(source, R.id.tv_option_type, "field 'tvOptionType'", TextView.class);
    target.lvOptions = finder.findRequiredViewAsType(source, R.id.lv_options, "field 'lvOptions'", RecyclerView.class);
    View view;
    // One lookup serves both the btnOk field and the click handler; the view is kept in btnOkView
    // so unbind can detach the listener.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.defineHeadBarLayout = null;
    target.tvOptionName = null;
    target.tvOptionType = null;
    target.lvOptions = null;
    target.btnOk = null;

    // Detaching the listener releases the anonymous class's reference to target.
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
