/*
 * Builds the binding for an activated parent row, first resolving Resources from the source's
 * Context because that binding also loads a string array and a string, not just views.
 */
package com.midero.homeschool.contact.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentListAdapter$ParentViewHolder_ViewBinder implements ViewBinder<ParentListAdapter.ParentViewHolder> {
  @Override public Unbinder bind(Finder finder, ParentListAdapter.ParentViewHolder target,
      Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ParentListAdapter$ParentViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
