/*
 * Creates the ButterKnife unbinder for a non-activated parent row by handing the target holder,
 * the view finder and the source to the matching ViewBinding class, which does every view lookup.
 */
package com.midero.homeschool.contact.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentListAdapter$ParentNonactivatedViewHolder_ViewBinder implements ViewBinder<ParentListAdapter.ParentNonactivatedViewHolder> {
  @Override public Unbinder bind(Finder finder, ParentListAdapter.ParentNonactivatedViewHolder target, Object source) {
    return new ParentListAdapter$ParentNonactivatedViewHolder_ViewBinding<>(target, finder, source);
  }
}
