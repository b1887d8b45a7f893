/*
 * Butter Knife entry point for PhoneChangeFragment. It returns a binding for the target and source
 * and loads no resources.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhoneChangeFragment_ViewBinder implements ViewBinder<PhoneChangeFragment> {
  @Override
  public Unbinder bind(Finder finder, PhoneChangeFragment target, Object source) {
    return new PhoneChangeFragment_ViewBinding<>(target, finder, source);
  }
}
