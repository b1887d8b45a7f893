/*
 * Creates the binding for a BookRackFragment; no Resources are needed because only views and a
 * click are bound.
 */
package com.midero.homeschool.resourcebox.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookRackFragment_ViewBinder implements ViewBinder<BookRackFragment> {
  @Override public Unbinder bind(Finder finder, BookRackFragment target, Object source) {
    return new BookRackFragment_ViewBinding<>(target, finder, source);
  }
}
