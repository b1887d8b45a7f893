package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the TabMessageFragment_ViewBinding that wires views for the given target and source.
 */
public final class TabMessageFragment_ViewBinder implements ViewBinder<TabMessageFragment> {
  @Override
  public Unbinder bind(Finder finder, TabMessageFragment target, Object source) {
    return new TabMessageFragment_ViewBinding<>(target, finder, source);
  }
}
