/*
 * Butter Knife binder for TabDiscoveryFragment. bind returns the TabDiscoveryFragment_ViewBinding
 * that later unbinds it.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabDiscoveryFragment_ViewBinder implements ViewBinder<TabDiscoveryFragment> {
  @Override public Unbinder bind(Finder finder, TabDiscoveryFragment target, Object source) {
    return new TabDiscoveryFragment_ViewBinding<>(target, finder, source);
  }
}
