/*
 * Provides ButterKnife's ViewBinder for LoginActivity: bind creates a LoginActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.midero.homeschool.launch.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override
  public Unbinder bind(final Finder finder, final LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
