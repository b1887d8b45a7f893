/*
 * Returns the binding object that fills this library screen's bound view fields from the given
 * source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwOnlineResLibrary_ViewBinder implements ViewBinder<HwOnlineResLibrary> {
  @Override
  public Unbinder bind(Finder finder, HwOnlineResLibrary target, Object source) {
    return new HwOnlineResLibrary_ViewBinding<>(target, finder, source);
  }
}
