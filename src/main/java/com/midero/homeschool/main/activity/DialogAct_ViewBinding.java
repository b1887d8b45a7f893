/*
 * Looks up the three text views of a DialogAct and sends clicks on root_view to
 * onOutSideViewClicked. unbind clears the fields and removes that listener, and it may run only
 * once, since target is set to null at its end.
 */
package com.midero.homeschool.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class DialogAct_ViewBinding<T extends DialogAct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from root_view.
   */
  private View view2131297300;

  public DialogAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.btnNegative = finder.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", TextView.class);
    target.tvMessageView = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessageView'", TextView.class);
    target.tvTitleView = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleView'", TextView.class);
    View view;
    // root_view has no field of its own; it is found only so the listener can be attached.
    view = finder.findRequiredView(source, R.id.root_view, "method 'onOutSideViewClicked'");
    view2131297300 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNegative = null;
    target.tvMessageView = null;
    target.tvTitleView = null;

    // The listener is removed before the reference is dropped, so a late click cannot reach a
    // target whose fields are null.
    view2131297300.setOnClickListener(null);
    view2131297300 = null;

    this.target = null;
  }
}
