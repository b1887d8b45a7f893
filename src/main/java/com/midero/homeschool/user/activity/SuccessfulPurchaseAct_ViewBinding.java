/*
 * Binds the to_use TextView of SuccessfulPurchaseAct into its toUseView field when constructed,
 * and clears it in unbind. There are no click bindings, so unbind only nulls the field and the
 * target.
 */
package com.midero.homeschool.user.activity;

import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of SuccessfulPurchaseAct, as Butter Knife 8.2 generates it.
 */
public class SuccessfulPurchaseAct_ViewBinding<T extends SuccessfulPurchaseAct> implements Unbinder {
  protected T target;


  public SuccessfulPurchaseAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toUseView = finder.findRequiredViewAsType(source, R.id.to_use, "field 'toUseView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toUseView = null;


    this.target = null;
  }
}
