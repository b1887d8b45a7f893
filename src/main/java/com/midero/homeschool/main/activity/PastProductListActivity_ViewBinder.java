/*
 * ButterKnife's factory for PastProductListActivity: each bind call builds a new
 * PastProductListActivity_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PastProductListActivity_ViewBinder implements ViewBinder<PastProductListActivity> {
  @Override
  public Unbinder bind(Finder finder, PastProductListActivity target, Object source) {
    return new PastProductListActivity_ViewBinding<>(target, finder, source);
  }
}
