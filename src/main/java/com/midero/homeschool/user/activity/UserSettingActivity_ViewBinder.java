/*
 * Gives ButterKnife the binder for UserSettingActivity: bind returns a new
 * UserSettingActivity_ViewBinding, which wires the views and later releases them as the Unbinder.
 */
package com.midero.homeschool.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserSettingActivity_ViewBinder implements ViewBinder<UserSettingActivity> {
  @Override public Unbinder bind(Finder finder, UserSettingActivity target, Object source) {
    return new UserSettingActivity_ViewBinding<>(target, finder, source);
  }
}
