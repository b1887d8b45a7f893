/*
 * Satisfies ButterKnife's ViewBinder lookup for the feedback-mode row holder by returning a
 * ViewBinding that does the view lookups and later unbinding.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackModeListAdapter$ItemViewHolder_ViewBinder implements ViewBinder<FeedbackModeListAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FeedbackModeListAdapter.ItemViewHolder target, Object source) {
    return new FeedbackModeListAdapter$ItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
