/*
 * Binder entry point for CommentViewHolder; bind creates the binding, which performs every lookup
 * and wires the listeners.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentViewHolder_ViewBinder implements ViewBinder<CommentViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CommentViewHolder target, Object source) {
    return new CommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
