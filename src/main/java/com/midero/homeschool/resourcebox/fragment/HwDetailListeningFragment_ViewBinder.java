/*
 * Creates a HwDetailListeningFragment_ViewBinding for the target fragment, which looks up its
 * views from source through finder.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwDetailListeningFragment_ViewBinder implements ViewBinder<HwDetailListeningFragment> {
  @Override
  public Unbinder bind(Finder finder, HwDetailListeningFragment target, Object source) {
    return new HwDetailListeningFragment_ViewBinding<>(target, finder, source);
  }
}
