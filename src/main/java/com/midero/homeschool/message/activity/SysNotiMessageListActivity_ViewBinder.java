/*
 * Hands ButterKnife the binding for SysNotiMessageListActivity by constructing a
 * SysNotiMessageListActivity_ViewBinding with the finder and source.
 */
package com.midero.homeschool.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SysNotiMessageListActivity_ViewBinder implements ViewBinder<SysNotiMessageListActivity> {
  @Override public Unbinder bind(Finder finder, SysNotiMessageListActivity target, Object source) {
    return new SysNotiMessageListActivity_ViewBinding<>(target, finder, source);
  }
}
