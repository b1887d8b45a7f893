/*
 * Lets Butter Knife bind a MemListAdapter by creating a MemListAdapter_ViewBinding that wires the
 * adapter's click handler to a view found in source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class NoFeedbackListFragment$MemListAdapter_ViewBinder implements ViewBinder<NoFeedbackListFragment.MemListAdapter> {
  @Override
  public Unbinder bind(Finder finder, NoFeedbackListFragment.MemListAdapter target, Object source) {
    return new NoFeedbackListFragment$MemListAdapter_ViewBinding<>(target, finder, source);
  }
}
