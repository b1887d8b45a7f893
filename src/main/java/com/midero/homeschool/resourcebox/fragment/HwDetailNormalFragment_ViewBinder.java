/*
 * Supplies the fragment's binder: each bind call creates a binding object that fills the
 * fragment's view fields and can later clear them.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwDetailNormalFragment_ViewBinder implements ViewBinder<HwDetailNormalFragment> {
  @Override
  public Unbinder bind(Finder finder, HwDetailNormalFragment target, Object source) {
    return new HwDetailNormalFragment_ViewBinding<>(target, finder, source);
  }
}
