/*
 * Builds a ReportNotDialogFragment_ViewBinding from target, finder and source; no Resources are
 * passed, since the dialog binds no strings.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportNotDialogFragment_ViewBinder implements ViewBinder<ReportNotDialogFragment> {
  @Override public Unbinder bind(Finder finder, ReportNotDialogFragment target, Object source) {
    return new ReportNotDialogFragment_ViewBinding<>(target, finder, source);
  }
}
