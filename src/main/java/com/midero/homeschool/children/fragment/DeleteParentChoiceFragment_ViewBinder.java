/*
 * Entry point ButterKnife calls to bind a DeleteParentChoiceFragment; it only creates the binding
 * object that does the view lookups.
 */
package com.midero.homeschool.children.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeleteParentChoiceFragment_ViewBinder implements ViewBinder<DeleteParentChoiceFragment> {
  @Override
  public Unbinder bind(Finder finder, DeleteParentChoiceFragment target, Object source) {
    return new DeleteParentChoiceFragment_ViewBinding<>(target, finder, source);
  }
}
