/*
 * Gets Resources from the finder's context for source and passes them, with target and source, to
 * a new ProjectBookFragment_ViewBinding, which is returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProjectBookFragment_ViewBinder implements ViewBinder<ProjectBookFragment> {
  @Override public Unbinder bind(Finder finder, ProjectBookFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ProjectBookFragment_ViewBinding<>(target, finder, source, res);
  }
}
