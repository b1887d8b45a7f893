/*
 * Lets ButterKnife bind a ClassCoverFragment by creating its ClassCoverFragment_ViewBinding for
 * the given finder and source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassCoverFragment_ViewBinder implements ViewBinder<ClassCoverFragment> {
  @Override public Unbinder bind(Finder finder, ClassCoverFragment target, Object source) {
    return new ClassCoverFragment_ViewBinding<>(target, finder, source);
  }
}
