/*
 * Builds the binding for the project-book list holder; bind passes target, finder and source to
 * the binding constructor, which looks up the holder's four views.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProjectBookListAdapter$ReviewBookViewHolder_ViewBinder implements ViewBinder<ProjectBookListAdapter.ReviewBookViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ProjectBookListAdapter.ReviewBookViewHolder target, Object source) {
    return new ProjectBookListAdapter$ReviewBookViewHolder_ViewBinding<>(target, finder, source);
  }
}
