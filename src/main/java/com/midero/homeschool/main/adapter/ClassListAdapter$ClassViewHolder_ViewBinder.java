/*
 * Creates the ClassViewHolder binding; it needs no resources because only views are bound.
 */
package com.midero.homeschool.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassListAdapter$ClassViewHolder_ViewBinder implements ViewBinder<ClassListAdapter.ClassViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ClassListAdapter.ClassViewHolder target, Object source) {
    return new ClassListAdapter$ClassViewHolder_ViewBinding<>(target, finder, source);
  }
}
