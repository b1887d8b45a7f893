/*
 * Gives ButterKnife a ClassSearchActivity_ViewBinding for the activity, so ButterKnife.bind in
 * onCreate wires its views and clicks.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassSearchActivity_ViewBinder implements ViewBinder<ClassSearchActivity> {
  @Override public Unbinder bind(Finder finder, ClassSearchActivity target, Object source) {
    return new ClassSearchActivity_ViewBinding<>(target, finder, source);
  }
}
