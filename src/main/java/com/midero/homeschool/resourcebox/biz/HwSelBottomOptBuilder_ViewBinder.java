/*
 * Lets ButterKnife bind an HwSelBottomOptBuilder by creating its HwSelBottomOptBuilder_ViewBinding
 * for the given finder and source.
 */
package com.midero.homeschool.resourcebox.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwSelBottomOptBuilder_ViewBinder implements ViewBinder<HwSelBottomOptBuilder> {
  @Override
  public Unbinder bind(Finder finder, HwSelBottomOptBuilder target, Object source) {
    return new HwSelBottomOptBuilder_ViewBinding<>(target, finder, source);
  }
}
