/*
 * Creates the ClassInfoSettingActivity view binding, whose Unbinder later releases the bound views
 * and the member-row click listener.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassInfoSettingActivity_ViewBinder implements ViewBinder<ClassInfoSettingActivity> {
  @Override public Unbinder bind(Finder finder, ClassInfoSettingActivity target, Object source) {
    return new ClassInfoSettingActivity_ViewBinding<>(target, finder, source);
  }
}
