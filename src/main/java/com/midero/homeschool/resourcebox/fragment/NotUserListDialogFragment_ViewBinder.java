/*
 * Lets ButterKnife bind a NotUserListDialogFragment by returning a new
 * NotUserListDialogFragment_ViewBinding for the target and source as its Unbinder.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotUserListDialogFragment_ViewBinder implements ViewBinder<NotUserListDialogFragment> {
  @Override public Unbinder bind(Finder finder, NotUserListDialogFragment target, Object source) {
    return new NotUserListDialogFragment_ViewBinding<>(target, finder, source);
  }
}
