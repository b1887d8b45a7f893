/*
 * Creates the binding for a BookListViewHolder2, which looks up its views in source through finder
 * and is returned as the Unbinder that later clears them.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookListViewHolder2_ViewBinder implements ViewBinder<BookListViewHolder2> {
  @Override
  public Unbinder bind(Finder finder, BookListViewHolder2 target, Object source) {
    return new BookListViewHolder2_ViewBinding<>(target, finder, source);
  }
}
