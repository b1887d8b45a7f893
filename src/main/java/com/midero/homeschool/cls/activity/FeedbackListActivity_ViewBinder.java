/*
 * Returns a new FeedbackListActivity_ViewBinding; its constructor does all the view lookup and
 * click wiring for the target, and its unbind reverses them.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FeedbackListActivity_ViewBinder implements ViewBinder<FeedbackListActivity> {
  @Override public Unbinder bind(Finder finder, final FeedbackListActivity target, Object source) {
    return new FeedbackListActivity_ViewBinding<>(target, finder, source);
  }
}
