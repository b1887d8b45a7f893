/*
 * Lets ButterKnife bind HwBookTitleListActivity's views by creating its view binding from the
 * given target, finder and source, returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwBookTitleListActivity_ViewBinder implements ViewBinder<HwBookTitleListActivity> {
  @Override
  public Unbinder bind(Finder finder, HwBookTitleListActivity target, Object source) {
    return new HwBookTitleListActivity_ViewBinding<>(target, finder, source);
  }
}
