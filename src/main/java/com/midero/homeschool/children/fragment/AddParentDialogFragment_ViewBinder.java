/*
 * Binds AddParentDialogFragment by creating an AddParentDialogFragment_ViewBinding over source,
 * which also serves as the Unbinder that is returned.
 */
package com.midero.homeschool.children.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddParentDialogFragment_ViewBinder implements ViewBinder<AddParentDialogFragment> {
  @Override public Unbinder bind(Finder finder, AddParentDialogFragment target, Object source) {
    return new AddParentDialogFragment_ViewBinding<>(target, finder, source);
  }
}
