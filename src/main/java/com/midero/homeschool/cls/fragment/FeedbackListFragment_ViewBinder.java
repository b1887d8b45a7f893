/*
 * Makes a FeedbackListFragment_ViewBinding for the given target and source and returns it as the
 * Unbinder that clears those bindings.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackListFragment_ViewBinder implements ViewBinder<FeedbackListFragment> {
  @Override public Unbinder bind(Finder finder, FeedbackListFragment target, Object source) {
    return new FeedbackListFragment_ViewBinding<>(target, finder, source);
  }
}
