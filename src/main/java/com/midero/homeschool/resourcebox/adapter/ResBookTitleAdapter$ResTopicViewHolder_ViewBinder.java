/*
 * Supplies Butter Knife with a ViewBinder for ResTopicViewHolder. Each bind call creates a new
 * ResTopicViewHolder_ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResBookTitleAdapter$ResTopicViewHolder_ViewBinder implements ViewBinder<ResBookTitleAdapter.ResTopicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ResBookTitleAdapter.ResTopicViewHolder target, Object source) {
    return new ResBookTitleAdapter$ResTopicViewHolder_ViewBinding<>(target, finder, source);
  }
}
