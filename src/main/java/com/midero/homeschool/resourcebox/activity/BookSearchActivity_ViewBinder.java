/*
 * Gives ButterKnife the binding for BookSearchActivity: bind builds a
 * BookSearchActivity_ViewBinding over target and source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookSearchActivity_ViewBinder implements ViewBinder<BookSearchActivity> {
  @Override public Unbinder bind(Finder finder, BookSearchActivity target, Object source) {
    return new BookSearchActivity_ViewBinding<>(target, finder, source);
  }
}
