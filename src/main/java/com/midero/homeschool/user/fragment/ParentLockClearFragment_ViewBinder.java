/*
 * Butter Knife entry point for ParentLockClearFragment. It takes the Resources from the context of
 * the given source and passes them to the binding constructor, which becomes the returned
 * Unbinder.
 */
package com.midero.homeschool.user.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParentLockClearFragment_ViewBinder implements ViewBinder<ParentLockClearFragment> {
  @Override
  public Unbinder bind(Finder finder, ParentLockClearFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ParentLockClearFragment_ViewBinding<>(target, finder, source, res);
  }
}
