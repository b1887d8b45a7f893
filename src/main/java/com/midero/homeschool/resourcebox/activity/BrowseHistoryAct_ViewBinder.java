/*
 * Lets the binding lookup create a BrowseHistoryAct_ViewBinding for a BrowseHistoryAct, which does
 * the actual view lookups.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BrowseHistoryAct_ViewBinder implements ViewBinder<BrowseHistoryAct> {
    @Override public Unbinder bind(Finder finder, BrowseHistoryAct target, Object source) {
        return new BrowseHistoryAct_ViewBinding<>(target, finder, source);
    }
}
