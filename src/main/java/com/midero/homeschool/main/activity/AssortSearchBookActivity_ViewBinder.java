/*
 * ButterKnife binder for AssortSearchBookActivity: it returns AssortSearchBookActivity_ViewBinding
 * as the Unbinder and needs no Resources.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AssortSearchBookActivity_ViewBinder implements ViewBinder<AssortSearchBookActivity> {
  @Override public Unbinder bind(Finder finder, AssortSearchBookActivity target, Object source) {
    return new AssortSearchBookActivity_ViewBinding<>(target, finder, source);
  }
}
