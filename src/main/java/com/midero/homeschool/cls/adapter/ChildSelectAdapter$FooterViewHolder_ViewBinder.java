/*
 * ButterKnife calls this factory to bind a footer holder; it returns the binding that finds the
 * footer's two text views.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildSelectAdapter$FooterViewHolder_ViewBinder implements ViewBinder<ChildSelectAdapter.FooterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ChildSelectAdapter.FooterViewHolder target, Object source) {
    return new ChildSelectAdapter$FooterViewHolder_ViewBinding<>(target, finder, source);
  }
}
