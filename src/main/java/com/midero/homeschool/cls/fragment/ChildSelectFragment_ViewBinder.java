/*
 * ButterKnife entry point for ChildSelectFragment: bind creates a ChildSelectFragment_ViewBinding,
 * whose constructor does every view lookup, and returns it as the Unbinder.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildSelectFragment_ViewBinder
    implements ViewBinder<com.midero.homeschool.cls.fragment.ChildSelectFragment> {
  @Override
  public Unbinder bind(final Finder finder,
      final com.midero.homeschool.cls.fragment.ChildSelectFragment target, Object source) {
    return new com.midero.homeschool.cls.fragment.ChildSelectFragment_ViewBinding<>(target, finder, source);
  }
}
