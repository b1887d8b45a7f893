/*
 * Makes a ClassShareFragment_ViewBinding for the given target and source and returns it as the
 * Unbinder that clears those bindings.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassShareFragment_ViewBinder implements ViewBinder<ClassShareFragment> {
  @Override public Unbinder bind(Finder finder, ClassShareFragment target, Object source) {
    return new ClassShareFragment_ViewBinding<>(target, finder, source);
  }
}
