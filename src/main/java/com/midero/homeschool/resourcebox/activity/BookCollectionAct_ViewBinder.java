/*
 * Binds a BookCollectionAct by creating a BookCollectionAct_ViewBinding, which does the view
 * lookups and is returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookCollectionAct_ViewBinder implements ViewBinder<BookCollectionAct> {
    @Override
    public Unbinder bind(Finder finder, BookCollectionAct target, Object source) {
        return new BookCollectionAct_ViewBinding<>(target, finder, source);
    }
}
