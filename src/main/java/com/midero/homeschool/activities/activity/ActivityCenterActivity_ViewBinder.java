/*
 * ButterKnife entry point for ActivityCenterActivity: bind creates the
 * ActivityCenterActivity_ViewBinding, which fills the activity's views and holds them until
 * unbind.
 */
package com.midero.homeschool.activities.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCenterActivity_ViewBinder implements ViewBinder<ActivityCenterActivity> {
  @Override
  public Unbinder bind(Finder finder, ActivityCenterActivity target, Object source) {
    return new ActivityCenterActivity_ViewBinding<>(target, finder, source);
  }
}
