/*
 * Entry point ButterKnife calls to bind a CityListActivity; it only creates the
 * CityListActivity_ViewBinding that does the lookups.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CityListActivity_ViewBinder implements ViewBinder<CityListActivity> {
  @Override
  public Unbinder bind(Finder finder, CityListActivity target, Object source) {
    return new CityListActivity_ViewBinding<>(target, finder, source);
  }
}
