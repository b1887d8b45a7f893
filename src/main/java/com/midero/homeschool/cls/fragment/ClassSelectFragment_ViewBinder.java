/*
 * Lets Butter Knife bind a ClassSelectFragment by returning a ClassSelectFragment_ViewBinding,
 * which also serves as its Unbinder.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassSelectFragment_ViewBinder implements ViewBinder<ClassSelectFragment> {
  @Override
  public Unbinder bind(Finder finder, ClassSelectFragment target, Object source) {
    return new ClassSelectFragment_ViewBinding<>(target, finder, source);
  }
}
