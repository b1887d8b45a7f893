/*
 * Lets ButterKnife bind a TabStudyFragment by creating a TabStudyFragment_ViewBinding for the
 * given target and view source.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabStudyFragment_ViewBinder implements ViewBinder<TabStudyFragment> {
  @Override
  public Unbinder bind(Finder finder, TabStudyFragment target, Object source) {
    return new TabStudyFragment_ViewBinding<>(target, finder, source);
  }
}
