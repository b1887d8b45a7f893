/*
 * ButterKnife's factory for MainActivity: each bind call creates a new MainActivity_ViewBinding,
 * which is returned as the Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(Finder finder, MainActivity target, Object source) {
    return new MainActivity_ViewBinding<>(target, finder, source);
  }
}
