/*
 * ButterKnife calls this factory to bind the activity; it returns the binding that finds the
 * teacher list, which also serves as its Unbinder.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransferClassTeacherSelActivity_ViewBinder implements ViewBinder<TransferClassTeacherSelActivity> {
  @Override
  public Unbinder bind(Finder finder, TransferClassTeacherSelActivity target, Object source) {
    return new TransferClassTeacherSelActivity_ViewBinding<>(target, finder, source);
  }
}
