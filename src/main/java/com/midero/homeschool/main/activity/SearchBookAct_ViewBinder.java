/*
 * Hands a SearchBookAct and its view source to a new SearchBookAct_ViewBinding, which binds the
 * views and serves as the returned Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchBookAct_ViewBinder implements ViewBinder<SearchBookAct> {
    @Override
    public Unbinder bind(Finder finder, SearchBookAct target, Object source) {
        return new SearchBookAct_ViewBinding<>(target, finder, source);
    }
}
