/*
 * Lets ButterKnife bind a SchoolListActivity by creating a SchoolListActivity_ViewBinding, whose
 * unbind later undoes those bindings.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchoolListActivity_ViewBinder implements ViewBinder<SchoolListActivity> {
  @Override public Unbinder bind(Finder finder, SchoolListActivity target, Object source) {
    return new SchoolListActivity_ViewBinding<>(target, finder, source);
  }
}
