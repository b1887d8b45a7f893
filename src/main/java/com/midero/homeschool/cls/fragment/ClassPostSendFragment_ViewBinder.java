/*
 * Lets ButterKnife bind a ClassPostSendFragment by creating its ClassPostSendFragment_ViewBinding
 * for the given finder and source.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassPostSendFragment_ViewBinder implements ViewBinder<ClassPostSendFragment> {
  @Override public Unbinder bind(Finder finder, ClassPostSendFragment target, Object source) {
    return new ClassPostSendFragment_ViewBinding<>(target, finder, source);
  }
}
