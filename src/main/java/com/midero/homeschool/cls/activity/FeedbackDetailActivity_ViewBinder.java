/*
 * Butter Knife view binder whose bind creates a FeedbackDetailActivity_ViewBinding, which assigns
 * the activity's bound views.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackDetailActivity_ViewBinder implements ViewBinder<FeedbackDetailActivity> {
  @Override public Unbinder bind(Finder finder, FeedbackDetailActivity target, Object source) {
    return new FeedbackDetailActivity_ViewBinding<>(target, finder, source);
  }
}
