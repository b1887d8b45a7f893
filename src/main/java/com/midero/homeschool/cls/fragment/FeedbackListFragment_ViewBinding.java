/*
 * Assigns the swipe-refresh layout and ll_empty fields of a FeedbackListFragment from the source's
 * views. unbind nulls both fields and target, and a repeated unbind throws IllegalStateException.
 * No listeners are attached, so nothing else needs detaching.
 */
package com.midero.homeschool.cls.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class FeedbackListFragment_ViewBinding<T extends FeedbackListFragment> implements Unbinder {
  protected T target;

  public FeedbackListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both lookups are required and throw when an id is missing or has the wrong type.
    target.mAdmireSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.compat_swipe_refresh_layout, "field 'mAdmireSwipeRefreshLayout'", CompatSwipeRefreshLayout.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdmireSwipeRefreshLayout = null;
    target.ll_empty = null;

    this.target = null;
  }
}
