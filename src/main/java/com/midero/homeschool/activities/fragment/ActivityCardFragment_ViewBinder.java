/*
 * ButterKnife entry point for ActivityCardFragment: bind returns the
 * ActivityCardFragment_ViewBinding, which assigns the card's views and click handlers.
 */
package com.midero.homeschool.activities.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCardFragment_ViewBinder implements ViewBinder<ActivityCardFragment> {
  @Override
  public Unbinder bind(Finder finder, ActivityCardFragment target, Object source) {
    return new ActivityCardFragment_ViewBinding<>(target, finder, source);
  }
}
