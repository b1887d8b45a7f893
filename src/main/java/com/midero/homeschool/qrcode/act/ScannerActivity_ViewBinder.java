/*
 * Returns a new ScannerActivity_ViewBinding for the target, finder and source, which serves as the
 * Unbinder ButterKnife hands back.
 */
package com.midero.homeschool.qrcode.act;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScannerActivity_ViewBinder implements ViewBinder<ScannerActivity> {
  @Override
  public Unbinder bind(Finder finder, ScannerActivity target, Object source) {
    return new ScannerActivity_ViewBinding<>(target, finder, source);
  }
}
