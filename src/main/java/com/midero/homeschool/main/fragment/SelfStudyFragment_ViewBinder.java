/*
 * ButterKnife's factory for SelfStudyFragment: each bind creates the SelfStudyFragment_ViewBinding
 * that does the lookups and serves as the Unbinder.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelfStudyFragment_ViewBinder implements ViewBinder<SelfStudyFragment> {
  @Override
  public Unbinder bind(Finder finder, SelfStudyFragment target, Object source) {
    return new SelfStudyFragment_ViewBinding<>(target, finder, source);
  }
}
