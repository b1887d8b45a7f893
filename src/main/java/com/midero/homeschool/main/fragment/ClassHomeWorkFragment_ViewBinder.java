/*
 * Creates a ClassHomeWorkFragment_ViewBinding for the fragment, passing along the Finder and the
 * source that the views are looked up in.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassHomeWorkFragment_ViewBinder implements ViewBinder<ClassHomeWorkFragment> {
  @Override
  public Unbinder bind(Finder finder, ClassHomeWorkFragment target, Object source) {
    return new ClassHomeWorkFragment_ViewBinding<>(target, finder, source);
  }
}
