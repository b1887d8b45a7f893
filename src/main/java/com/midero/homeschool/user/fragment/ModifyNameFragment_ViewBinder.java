/*
 * Factory that gives the binding machinery a ModifyNameFragment_ViewBinding for the fragment and
 * its view source, returned as its Unbinder.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyNameFragment_ViewBinder implements ViewBinder<ModifyNameFragment> {
  @Override
  public Unbinder bind(Finder finder, ModifyNameFragment target, Object source) {
    return new ModifyNameFragment_ViewBinding<>(target, finder, source);
  }
}
