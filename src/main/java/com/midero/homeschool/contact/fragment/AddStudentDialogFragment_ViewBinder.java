/*
 * Lets ButterKnife bind an AddStudentDialogFragment by building an
 * AddStudentDialogFragment_ViewBinding over the target and source, returned as its Unbinder.
 */
package com.midero.homeschool.contact.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddStudentDialogFragment_ViewBinder implements ViewBinder<AddStudentDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, AddStudentDialogFragment target, Object source) {
    return new AddStudentDialogFragment_ViewBinding<>(target, finder, source);
  }
}
