/*
 * Lets ButterKnife bind a PraiseTagDialogFragment by creating the matching binding for the given
 * finder and source, and returns it as the Unbinder.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PraiseTagDialogFragment_ViewBinder implements ViewBinder<PraiseTagDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, PraiseTagDialogFragment target, Object source) {
    return new PraiseTagDialogFragment_ViewBinding<>(target, finder, source);
  }
}
