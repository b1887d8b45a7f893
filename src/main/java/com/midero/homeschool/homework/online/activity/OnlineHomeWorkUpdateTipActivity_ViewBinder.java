/*
 * Lets ButterKnife bind OnlineHomeWorkUpdateTipActivity by building an
 * OnlineHomeWorkUpdateTipActivity_ViewBinding from target, finder and source and returning it as
 * the Unbinder.
 */
package com.midero.homeschool.homework.online.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OnlineHomeWorkUpdateTipActivity_ViewBinder implements ViewBinder<OnlineHomeWorkUpdateTipActivity> {
  @Override
  public Unbinder bind(Finder finder, OnlineHomeWorkUpdateTipActivity target, Object source) {
    return new OnlineHomeWorkUpdateTipActivity_ViewBinding<>(target, finder, source);
  }
}
