/*
 * Binder entry point that the view-binding library looks up for the class-list row holder; bind
 * passes target, finder and source to the binding constructor, which does every view lookup.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassHadListAdapter$ClassHadViewHolder_ViewBinder
    implements ViewBinder<ClassHadListAdapter.ClassHadViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ClassHadListAdapter.ClassHadViewHolder target,
      Object source) {
    return new ClassHadListAdapter$ClassHadViewHolder_ViewBinding<>(target, finder, source);
  }
}
