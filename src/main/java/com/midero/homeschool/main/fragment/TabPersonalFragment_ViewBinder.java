/*
 * Binds a TabPersonalFragment by returning a new TabPersonalFragment_ViewBinding built from the
 * given finder, target and source.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabPersonalFragment_ViewBinder implements ViewBinder<TabPersonalFragment> {
  @Override
  public Unbinder bind(Finder finder, TabPersonalFragment target, Object source) {
    return new TabPersonalFragment_ViewBinding<>(target, finder, source);
  }
}
