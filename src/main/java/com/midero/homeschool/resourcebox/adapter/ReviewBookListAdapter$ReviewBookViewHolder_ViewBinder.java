/*
 * Supplies Butter Knife with a ViewBinder for ReviewBookViewHolder. Each bind call creates a
 * ReviewBookViewHolder_ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReviewBookListAdapter$ReviewBookViewHolder_ViewBinder implements ViewBinder<ReviewBookListAdapter.ReviewBookViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ReviewBookListAdapter.ReviewBookViewHolder target, Object source) {
    return new ReviewBookListAdapter$ReviewBookViewHolder_ViewBinding<>(target, finder, source);
  }
}
