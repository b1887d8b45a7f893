/*
 * Returns a new MyFeedbackActivity_ViewBinding, whose constructor assigns the target's views; the
 * returned object clears them on unbind.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MyFeedbackActivity_ViewBinder implements ViewBinder<MyFeedbackActivity> {
  @Override public Unbinder bind(Finder finder, final MyFeedbackActivity target, Object source) {
    return new MyFeedbackActivity_ViewBinding<>(target, finder, source);
  }
}
