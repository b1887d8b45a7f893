/*
 * Butter Knife binder for TabClassFragment. It first gets Resources from the source's context,
 * because the binding injects a string resource as well as views and click handlers.
 */
package com.midero.homeschool.main.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabClassFragment_ViewBinder implements ViewBinder<TabClassFragment> {
  @Override public Unbinder bind(Finder finder, TabClassFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new TabClassFragment_ViewBinding<>(target, finder, source, res);
  }
}
