/*
 * Lets ButterKnife bind a ChangeNickNameFragment by building a ChangeNickNameFragment_ViewBinding
 * over the target and source, returned as its Unbinder.
 */
package com.midero.homeschool.contact.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeNickNameFragment_ViewBinder implements ViewBinder<ChangeNickNameFragment> {
  @Override
  public Unbinder bind(Finder finder, ChangeNickNameFragment target, Object source) {
    return new ChangeNickNameFragment_ViewBinding<>(target, finder, source);
  }
}
