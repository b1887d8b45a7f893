/*
 * Used by ButterKnife to bind a ChildInfoActivity. It reads Resources from the finder's context
 * for the source and hands all the work to ChildInfoActivity_ViewBinding, whose Unbinder it
 * returns.
 */
package com.midero.homeschool.children.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildInfoActivity_ViewBinder implements ViewBinder<ChildInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, ChildInfoActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChildInfoActivity_ViewBinding<>(target, finder, source, res);
  }
}
