/*
 * Butter Knife view binder that takes the context from the finder and hands its resources and
 * theme, together with the target and source, to a new FAQFeedbackAct_ViewBinding.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FAQFeedbackAct_ViewBinder implements ViewBinder<FAQFeedbackAct> {
  @Override
  public Unbinder bind(Finder finder, FAQFeedbackAct target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The returned binding is the Unbinder that later clears the bound view.
    return new FAQFeedbackAct_ViewBinding<>(target, finder, source, res, theme);
  }
}
