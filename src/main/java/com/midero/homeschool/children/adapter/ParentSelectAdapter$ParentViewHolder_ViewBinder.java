/*
 * Gives ButterKnife a factory for ParentViewHolder: bind returns the binding that fills its four
 * view fields and can clear them.
 */
package com.midero.homeschool.children.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentSelectAdapter$ParentViewHolder_ViewBinder implements ViewBinder<ParentSelectAdapter.ParentViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final ParentSelectAdapter.ParentViewHolder target, Object source) {
    return new ParentSelectAdapter$ParentViewHolder_ViewBinding<>(target, finder, source);
  }
}
