/*
 * ButterKnife calls this to bind a PersonInfoPerfectionFragment; it builds the matching
 * ViewBinding over the given source and returns it as the Unbinder.
 */
package com.midero.homeschool.launch.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PersonInfoPerfectionFragment_ViewBinder implements ViewBinder<PersonInfoPerfectionFragment> {
  @Override
  public Unbinder bind(Finder finder, PersonInfoPerfectionFragment target, Object source) {
    return new PersonInfoPerfectionFragment_ViewBinding<>(target, finder, source);
  }
}
