/*
 * Lets ButterKnife bind a StudentInfoActivity by building a StudentInfoActivity_ViewBinding for
 * the target and source, and returns it as the Unbinder the caller keeps.
 */
package com.midero.homeschool.contact.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StudentInfoActivity_ViewBinder implements ViewBinder<StudentInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, StudentInfoActivity target, Object source) {
    return new StudentInfoActivity_ViewBinding<>(target, finder, source);
  }
}
