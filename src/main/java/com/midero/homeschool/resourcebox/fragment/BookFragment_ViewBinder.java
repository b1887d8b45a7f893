/*
 * Creates the binding for a BookFragment, taking Resources from the finder's context so the string
 * field can be resolved along with the views.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookFragment_ViewBinder implements ViewBinder<BookFragment> {
  @Override public Unbinder bind(Finder finder, BookFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new BookFragment_ViewBinding<>(target, finder, source, res);
  }
}
