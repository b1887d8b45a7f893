/*
 * Builds the feedback holder's binding and hands it the Resources of the source's Context, so that
 * the binding can read string resources as well as find views.
 */
package com.midero.homeschool.cls.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackViewHolder_ViewBinder implements ViewBinder<FeedbackViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FeedbackViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new FeedbackViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
