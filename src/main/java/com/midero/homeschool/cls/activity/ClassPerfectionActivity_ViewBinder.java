/*
 * Connects ButterKnife to ClassPerfectionActivity: bind returns a
 * ClassPerfectionActivity_ViewBinding built from the target, finder and source as the Unbinder.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassPerfectionActivity_ViewBinder
    implements ViewBinder<ClassPerfectionActivity> {
  @Override
  public Unbinder bind(Finder finder, ClassPerfectionActivity target, Object source) {
    return new ClassPerfectionActivity_ViewBinding<>(target, finder, source);
  }
}
