/*
 * Creates a ResBookDirListActivity_ViewBinding for the given target, finder and source, and
 * returns it as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResBookDirListActivity_ViewBinder implements ViewBinder<ResBookDirListActivity> {
  @Override
  public Unbinder bind(Finder finder, ResBookDirListActivity target, Object source) {
    return new ResBookDirListActivity_ViewBinding<>(target, finder, source);
  }
}
