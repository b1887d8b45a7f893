/*
 * Lets ButterKnife bind an ExportTopicDialogFragment by returning a new
 * ExportTopicDialogFragment_ViewBinding for the target and source as its Unbinder.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExportTopicDialogFragment_ViewBinder implements ViewBinder<ExportTopicDialogFragment> {
  @Override public Unbinder bind(Finder finder, ExportTopicDialogFragment target, Object source) {
    return new ExportTopicDialogFragment_ViewBinding<>(target, finder, source);
  }
}
