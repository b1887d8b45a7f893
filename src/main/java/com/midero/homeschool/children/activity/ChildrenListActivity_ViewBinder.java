/*
 * Used by ButterKnife to bind a ChildrenListActivity. It takes Resources from the finder's context
 * for the source and passes everything to ChildrenListActivity_ViewBinding, returning it as the
 * Unbinder.
 */
package com.midero.homeschool.children.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildrenListActivity_ViewBinder implements ViewBinder<ChildrenListActivity> {
  @Override
  public Unbinder bind(Finder finder, ChildrenListActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChildrenListActivity_ViewBinding<>(target, finder, source, res);
  }
}
