/*
 * Butter Knife view binder that creates the ScanImageFeedbackAct_ViewBinding, which wires the
 * activity's views and click handlers.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScanImageFeedbackAct_ViewBinder implements ViewBinder<ScanImageFeedbackAct> {
  @Override
  public Unbinder bind(Finder finder, ScanImageFeedbackAct target, Object source) {
    return new ScanImageFeedbackAct_ViewBinding<>(target, finder, source);
  }
}
