/*
 * Builds the binding for the project-book grid holder, first getting Resources through the Context
 * the finder reads from the source, so the binding can load the topic count string.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProjectBooksGridAdapter$ProjectBookViewHolder_ViewBinder implements ViewBinder<ProjectBooksGridAdapter.ProjectBookViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ProjectBooksGridAdapter.ProjectBookViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ProjectBooksGridAdapter$ProjectBookViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
