/*
 * Lets ButterKnife bind HwBookDirListActivity's views by creating its view binding from the given
 * target, finder and source, returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwBookDirListActivity_ViewBinder implements ViewBinder<HwBookDirListActivity> {
  @Override
  public Unbinder bind(Finder finder, HwBookDirListActivity target, Object source) {
    return new HwBookDirListActivity_ViewBinding<>(target, finder, source);
  }
}
