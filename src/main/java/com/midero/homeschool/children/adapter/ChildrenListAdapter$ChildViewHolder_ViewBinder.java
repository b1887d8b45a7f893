/*
 * Builds the binding for one child list row: it gets the Context from the row's source through the
 * Finder, takes that Context's Resources, and passes both to the binding constructor, which does
 * the view lookups.
 */
package com.midero.homeschool.children.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildrenListAdapter$ChildViewHolder_ViewBinder implements ViewBinder<ChildrenListAdapter.ChildViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ChildrenListAdapter.ChildViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChildrenListAdapter$ChildViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
