/*
 * Butter Knife entry point for ClassInfoDetailSettingActivity. bind takes Resources from the
 * source's context and passes them, with the target, finder and source, to
 * ClassInfoDetailSettingActivity_ViewBinding, which the activity's @BindArray string array depends
 * on.
 */
package com.midero.homeschool.cls.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassInfoDetailSettingActivity_ViewBinder implements ViewBinder<ClassInfoDetailSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, ClassInfoDetailSettingActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ClassInfoDetailSettingActivity_ViewBinding<>(target, finder, source, res);
  }
}
