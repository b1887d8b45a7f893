/*
 * ButterKnife's factory for NotificationSettingActivity: every bind call builds a fresh
 * NotificationSettingActivity_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationSettingActivity_ViewBinder implements ViewBinder<NotificationSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, NotificationSettingActivity target, Object source) {
    return new NotificationSettingActivity_ViewBinding<>(target, finder, source);
  }
}
