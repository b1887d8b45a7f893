/*
 * Connects PastProductListActivity to its layout: the constructor assigns the required swipe list
 * and empty-view stub to the target's public fields, and unbind nulls them and drops the target. A
 * missing view or a wrong type fails in the Finder lookup, and calling unbind twice throws
 * IllegalStateException.
 */
package com.midero.homeschool.main.activity;

import android.support.v7.widget.ViewStubCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class PastProductListActivity_ViewBinding<T extends PastProductListActivity> implements Unbinder {
  protected T target;

  public PastProductListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_list_view, "field 'swipeRefreshLayout'", CompatSwipeRefreshLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.emptyView = null;

    this.target = null;
  }
}
