/*
 * ButterKnife ViewBinder for BooksListAdapter.BookViewHolder. It gets the Resources from the
 * source's context through the Finder and passes them, with everything else, to a new
 * BooksListAdapter$BookViewHolder_ViewBinding, which does the binding and is returned as the
 * Unbinder.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BooksListAdapter$BookViewHolder_ViewBinder implements ViewBinder<BooksListAdapter.BookViewHolder> {
    @Override
    public Unbinder bind(Finder finder, BooksListAdapter.BookViewHolder target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        return new BooksListAdapter$BookViewHolder_ViewBinding<>(target, finder, source, res);
    }
}
