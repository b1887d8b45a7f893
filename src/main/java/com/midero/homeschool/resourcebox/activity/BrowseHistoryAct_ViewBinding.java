/*
 * Sets BrowseHistoryAct's history list and empty-view stub from the given source, failing if
 * either required view is missing. unbind clears both fields and the stored target, so a second
 * unbind throws instead of silently succeeding.
 */
package com.midero.homeschool.resourcebox.activity;

import android.support.v7.widget.ViewStubCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class BrowseHistoryAct_ViewBinding<T extends BrowseHistoryAct> implements Unbinder {
    protected T target;

    public BrowseHistoryAct_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.historyListView = finder.findRequiredViewAsType(source, R.id.history_list_view, "field 'historyListView'", AdmireListView.class);
        target.emptyView = finder.findRequiredViewAsType(source, R.id.sub_empty_view, "field 'emptyView'", ViewStubCompat.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.historyListView = null;
        target.emptyView = null;
        this.target = null;
    }
}
