/*
 * Lets the binding lookup create a BookshelfAct_ViewBinding for a BookshelfAct, which then
 * performs every view lookup and click wiring itself.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookshelfAct_ViewBinder implements ViewBinder<BookshelfAct> {
    @Override public Unbinder bind(Finder finder, BookshelfAct target, Object source) {
        return new BookshelfAct_ViewBinding<>(target, finder, source);
    }
}
