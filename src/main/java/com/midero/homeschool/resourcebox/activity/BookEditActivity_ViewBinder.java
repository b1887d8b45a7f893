/*
 * Gets Resources from the source's context and passes them to a new BookEditActivity_ViewBinding,
 * which needs them to load BookEditActivity's four @BindString values.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookEditActivity_ViewBinder implements ViewBinder<BookEditActivity> {
  @Override
  public Unbinder bind(Finder finder, BookEditActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new BookEditActivity_ViewBinding<>(target, finder, source, res);
  }
}
