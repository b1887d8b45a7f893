/*
 * Binds the phone text and the change button of PhoneChangeFragment, and sends debounced clicks on
 * the button to the fragment's onClick, which takes no arguments. The button view is also held in
 * a private field so unbind can clear its listener. Unbind nulls the fragment's fields first, and
 * it throws if it was already called.
 */
package com.midero.homeschool.user.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class PhoneChangeFragment_ViewBinding<T extends PhoneChangeFragment> implements Unbinder {
  protected T target;

  private View btnChangeView;

  public PhoneChangeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_phone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_change, "field 'btn_change' and method 'onClick'");
    // The button is found once and then cast, because the same view serves both the field and the
    // click handler.
    target.btn_change = finder.castView(view, R.id.btn_change, "field 'btn_change'", TextView.class);
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_phone = null;
    target.btn_change = null;

    btnChangeView.setOnClickListener(null);
    btnChangeView = null;

    this.target = null;
  }
}
