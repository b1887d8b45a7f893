/*
 * Butter Knife binder for HotSearchFragment. bind returns a HotSearchFragment_ViewBinding, and
 * that Unbinder is what later clears the fragment's view field.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HotSearchFragment_ViewBinder implements ViewBinder<HotSearchFragment> {
  @Override public Unbinder bind(Finder finder, HotSearchFragment target, Object source) {
    return new HotSearchFragment_ViewBinding<>(target, finder, source);
  }
}
