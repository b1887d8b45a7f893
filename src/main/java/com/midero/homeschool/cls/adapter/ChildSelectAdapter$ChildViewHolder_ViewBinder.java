/*
 * Gets Resources from the source view's context, so the row's binding can load a string resource
 * as well as its views.
 */
package com.midero.homeschool.cls.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildSelectAdapter$ChildViewHolder_ViewBinder implements ViewBinder<ChildSelectAdapter.ChildViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ChildSelectAdapter.ChildViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChildSelectAdapter$ChildViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
