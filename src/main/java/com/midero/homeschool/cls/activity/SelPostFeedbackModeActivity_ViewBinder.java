/*
 * Lets ButterKnife bind a SelPostFeedbackModeActivity by creating a
 * SelPostFeedbackModeActivity_ViewBinding for the given target and source.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelPostFeedbackModeActivity_ViewBinder implements ViewBinder<SelPostFeedbackModeActivity> {
  @Override public Unbinder bind(Finder finder, SelPostFeedbackModeActivity target, Object source) {
    return new SelPostFeedbackModeActivity_ViewBinding<>(target, finder, source);
  }
}
