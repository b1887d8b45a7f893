/*
 * Butter Knife binder for the history row holder: it takes the Resources of the context that the
 * Finder yields for source and passes them with target, finder and source to the ViewBinding that
 * assigns the fields.
 */
package com.midero.homeschool.cls.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackHistoryListAdapter$FeedbackHistoryViewHoler_ViewBinder implements ViewBinder<FeedbackHistoryListAdapter.FeedbackHistoryViewHoler> {
  @Override
  public Unbinder bind(Finder finder, FeedbackHistoryListAdapter.FeedbackHistoryViewHoler target,
      Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new FeedbackHistoryListAdapter$FeedbackHistoryViewHoler_ViewBinding<>(target, finder, source, res);
  }
}
