/*
 * Looks up the empty view and the refresh layout in the source by id, assigns them to the
 * activity's fields, and clears them again on unbind.
 */
package com.midero.homeschool.eagleboy.activity;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class EagleboyActivity_ViewBinding<T extends EagleboyActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails if a view is absent or of another type, so the layout must
   * contain both ids.
   */
  public EagleboyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.mCompatSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.compat_swipe_refresh_layout, "field 'mCompatSwipeRefreshLayout'", CompatSwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_empty = null;
    target.mCompatSwipeRefreshLayout = null;

    this.target = null;
  }
}
