/*
 * Butter Knife entry point for ClassHadActivity: bind passes the target, finder and source to
 * ClassHadActivity_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassHadActivity_ViewBinder implements ViewBinder<ClassHadActivity> {
  @Override
  public Unbinder bind(Finder finder, ClassHadActivity target, Object source) {
    return new ClassHadActivity_ViewBinding<>(target, finder, source);
  }
}
