/*
 * Lets ButterKnife bind a ClassCardFragment by creating its ClassCardFragment_ViewBinding for the
 * given finder and source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassCardFragment_ViewBinder implements ViewBinder<ClassCardFragment> {
  @Override public Unbinder bind(Finder finder, ClassCardFragment target, Object source) {
    return new ClassCardFragment_ViewBinding<>(target, finder, source);
  }
}
