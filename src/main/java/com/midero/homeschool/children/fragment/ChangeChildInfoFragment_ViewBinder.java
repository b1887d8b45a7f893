/*
 * Binds ChangeChildInfoFragment by creating its ChangeChildInfoFragment_ViewBinding. It passes the
 * Resources from the source's context, which array bindings such as the gender labels need.
 */
package com.midero.homeschool.children.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeChildInfoFragment_ViewBinder implements ViewBinder<ChangeChildInfoFragment> {
  @Override public Unbinder bind(Finder finder, ChangeChildInfoFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ChangeChildInfoFragment_ViewBinding<>(target, finder, source, res);
  }
}
