/*
 * Butter Knife entry point for ParentLockSettingFragment. It needs no resources and returns a new
 * binding for the target and source.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentLockSettingFragment_ViewBinder implements ViewBinder<ParentLockSettingFragment> {
  @Override
  public Unbinder bind(Finder finder, ParentLockSettingFragment target, Object source) {
    return new ParentLockSettingFragment_ViewBinding<>(target, finder, source);
  }
}
