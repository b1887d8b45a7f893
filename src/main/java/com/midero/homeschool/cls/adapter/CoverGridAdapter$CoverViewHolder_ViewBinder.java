/*
 * Binder entry point for CoverGridAdapter's cover holder; bind only creates the binding that
 * assigns the holder's views.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CoverGridAdapter$CoverViewHolder_ViewBinder
    implements ViewBinder<CoverGridAdapter.CoverViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CoverGridAdapter.CoverViewHolder target, Object source) {
    return new CoverGridAdapter$CoverViewHolder_ViewBinding<>(target, finder, source);
  }
}
