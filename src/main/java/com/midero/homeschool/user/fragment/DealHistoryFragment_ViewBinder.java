/*
 * Factory that gives the binding machinery a DealHistoryFragment_ViewBinding for the fragment and
 * its view source, returned as its Unbinder.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealHistoryFragment_ViewBinder implements ViewBinder<DealHistoryFragment> {
  @Override
  public Unbinder bind(Finder finder, DealHistoryFragment target, Object source) {
    return new DealHistoryFragment_ViewBinding<>(target, finder, source);
  }
}
