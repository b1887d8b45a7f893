/*
 * Supplies AdmireSwipeRefreshLayout with a SimpleHeadRefreshView as its pull-to-refresh header.
 */
package com.midero.homeschool.common.view;

import android.content.Context;

import com.midero.homeschool.widget.AdmireSwipeRefreshLayout;

/**
 * Shows the refresh state with SimpleHeadRefreshView.
 */
public class SimpleSwipeAdapter extends AdmireSwipeRefreshLayout.Adapter {
    @Override
    public AdmireSwipeRefreshLayout.CsView createHeadView(Context context) {
        // A new view is built on each call.
        return new SimpleHeadRefreshView(context);
    }
}
