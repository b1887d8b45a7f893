/*
 * Creates the binding for a ReviewBookFragment, taking Resources from the source's Context so the
 * binding can also read string resources.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReviewBookFragment_ViewBinder implements ViewBinder<ReviewBookFragment> {
  @Override public Unbinder bind(Finder finder, ReviewBookFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ReviewBookFragment_ViewBinding<>(target, finder, source, res);
  }
}
