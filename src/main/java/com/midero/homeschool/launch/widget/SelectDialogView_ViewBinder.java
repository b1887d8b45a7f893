/*
 * Factory that ButterKnife calls to create the SelectDialogView_ViewBinding, which wires the views
 * from source into the target.
 */
package com.midero.homeschool.launch.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectDialogView_ViewBinder implements ViewBinder<SelectDialogView> {
  @Override
  public Unbinder bind(Finder finder, SelectDialogView target, Object source) {
    return new SelectDialogView_ViewBinding<>(target, finder, source);
  }
}
