/*
 * Wires the go-setting button of NotificationSettingActivity to onBtnClick through a debouncing
 * listener, which drops rapid repeat taps. unbind removes that listener and clears the target.
 */
package com.midero.homeschool.main.activity;

import android.view.View;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of NotificationSettingActivity, as Butter Knife 8.2 generates it.
 */
public class NotificationSettingActivity_ViewBinding<T extends NotificationSettingActivity> implements Unbinder {
  protected T target;

  /**
   * The button is kept only so unbind can remove its listener.
   */
  private View view0;

  public NotificationSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.go_setting_btn, "method 'onBtnClick'");
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view0.setOnClickListener(null);
    view0 = null;

    this.target = null;
  }
}
