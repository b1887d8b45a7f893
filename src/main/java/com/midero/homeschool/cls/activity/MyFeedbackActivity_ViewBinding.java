/*
 * Assigns MyFeedbackActivity's list view, swipe-refresh layout and empty view from the source. A
 * required lookup fails if its id is missing from the layout. unbind clears all three fields; no
 * listeners are attached here.
 */
package com.midero.homeschool.cls.activity;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSwipeRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class MyFeedbackActivity_ViewBinding<T extends MyFeedbackActivity> implements Unbinder {
  protected T target;

  public MyFeedbackActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", AdmireListView.class);
    target.mAdmireSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.compat_swipe_refresh_layout, "field 'mAdmireSwipeRefreshLayout'", AdmireSwipeRefreshLayout.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mAdmireSwipeRefreshLayout = null;
    target.ll_empty = null;

    this.target = null;
  }
}
