/*
 * Creates the binding for a StartFragment; the returned StartFragment_ViewBinding is also the
 * Unbinder that clears it.
 */
package com.midero.homeschool.launch.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartFragment_ViewBinder implements ViewBinder<StartFragment> {
  @Override public Unbinder bind(Finder finder, StartFragment target, Object source) {
    return new StartFragment_ViewBinding<>(target, finder, source);
  }
}
