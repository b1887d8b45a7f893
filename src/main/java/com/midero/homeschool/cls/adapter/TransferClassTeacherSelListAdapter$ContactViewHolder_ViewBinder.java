/*
 * Builds the view binding for a ContactViewHolder when ButterKnife binds it, passing the holder,
 * the Finder and the source through.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransferClassTeacherSelListAdapter$ContactViewHolder_ViewBinder implements ViewBinder<TransferClassTeacherSelListAdapter.ContactViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TransferClassTeacherSelListAdapter.ContactViewHolder target,
      Object source) {
    return new TransferClassTeacherSelListAdapter$ContactViewHolder_ViewBinding<>(target, finder, source);
  }
}
