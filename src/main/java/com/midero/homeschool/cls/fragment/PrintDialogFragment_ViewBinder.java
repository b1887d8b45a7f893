/*
 * Lets ButterKnife bind a PrintDialogFragment by creating its binding for the given finder and
 * source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrintDialogFragment_ViewBinder implements ViewBinder<PrintDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, PrintDialogFragment target, Object source) {
    return new PrintDialogFragment_ViewBinding<>(target, finder, source);
  }
}
