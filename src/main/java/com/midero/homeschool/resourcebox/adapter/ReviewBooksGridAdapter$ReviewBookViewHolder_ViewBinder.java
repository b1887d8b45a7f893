/*
 * Creates the binding for a review-book grid holder and returns it as the Unbinder that later
 * releases the holder's views.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReviewBooksGridAdapter$ReviewBookViewHolder_ViewBinder implements ViewBinder<ReviewBooksGridAdapter.ReviewBookViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ReviewBooksGridAdapter.ReviewBookViewHolder target,
      Object source) {
    // The context behind the source object supplies the resources used for the holder's string
    // fields.
    Resources res = finder.getContext(source).getResources();
    return new ReviewBooksGridAdapter$ReviewBookViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
