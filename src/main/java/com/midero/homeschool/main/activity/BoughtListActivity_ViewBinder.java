/*
 * Lets ButterKnife bind a BoughtListActivity by returning a new BoughtListActivity_ViewBinding,
 * which the caller keeps as its Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoughtListActivity_ViewBinder implements ViewBinder<BoughtListActivity> {
  @Override
  public Unbinder bind(Finder finder, BoughtListActivity target, Object source) {
    return new BoughtListActivity_ViewBinding<>(target, finder, source);
  }
}
