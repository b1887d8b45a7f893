/*
 * Binds the activity's update button to its btnUpdate field and routes debounced clicks to
 * onViewClicked, which receives no view. unbind nulls the field, removes the listener and releases
 * the target, and throws if called a second time.
 */
package com.midero.homeschool.homework.online.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class OnlineHomeWorkUpdateTipActivity_ViewBinding<T extends OnlineHomeWorkUpdateTipActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View view2131558979;

  public OnlineHomeWorkUpdateTipActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = finder.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    view2131558979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnUpdate = null;

    view2131558979.setOnClickListener(null);
    view2131558979 = null;

    this.target = null;
  }
}
