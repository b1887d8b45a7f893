/*
 * ButterKnife calls this to bind a RoleChoiceFragment; it creates a RoleChoiceFragment_ViewBinding
 * over the given source and returns it as the Unbinder.
 */
package com.midero.homeschool.launch.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoleChoiceFragment_ViewBinder implements ViewBinder<RoleChoiceFragment> {
  @Override
  public Unbinder bind(Finder finder, RoleChoiceFragment target, Object source) {
    return new RoleChoiceFragment_ViewBinding<>(target, finder, source);
  }
}
