/*
 * Makes a FeedbackSendFragment_ViewBinding for the given target and source and returns it as the
 * Unbinder that clears those bindings.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackSendFragment_ViewBinder implements ViewBinder<FeedbackSendFragment> {
  @Override public Unbinder bind(Finder finder, FeedbackSendFragment target, Object source) {
    return new FeedbackSendFragment_ViewBinding<>(target, finder, source);
  }
}
