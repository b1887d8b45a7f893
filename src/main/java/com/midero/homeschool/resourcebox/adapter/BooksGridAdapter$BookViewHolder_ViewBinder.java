/*
 * Binds a BooksGridAdapter.BookViewHolder by passing the source context's Resources to its
 * ViewBinding, which needs them for the string fields.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BooksGridAdapter$BookViewHolder_ViewBinder implements ViewBinder<BooksGridAdapter.BookViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BooksGridAdapter.BookViewHolder target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new BooksGridAdapter$BookViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
