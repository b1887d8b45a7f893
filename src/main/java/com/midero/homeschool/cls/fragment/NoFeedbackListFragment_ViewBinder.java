/*
 * Lets Butter Knife bind a NoFeedbackListFragment by creating a NoFeedbackListFragment_ViewBinding
 * for the target fragment and source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class NoFeedbackListFragment_ViewBinder implements ViewBinder<NoFeedbackListFragment> {
  @Override
  public Unbinder bind(Finder finder, NoFeedbackListFragment target, Object source) {
    return new NoFeedbackListFragment_ViewBinding<>(target, finder, source);
  }
}
