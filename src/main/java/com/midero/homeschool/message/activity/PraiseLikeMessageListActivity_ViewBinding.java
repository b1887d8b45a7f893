/*
 * Assigns the activity's mNotiList and tv_empty_msg fields by id lookup in the source, and resets
 * them to null on unbind.
 */
package com.midero.homeschool.message.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class PraiseLikeMessageListActivity_ViewBinding<T extends PraiseLikeMessageListActivity> implements Unbinder {
  protected T target;

  public PraiseLikeMessageListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if its id is absent or of the wrong type, and the message names the field.
    target.mNotiList = finder.findRequiredViewAsType(source, R.id.noti_list, "field 'mNotiList'", AdmireListView.class);
    target.tv_empty_msg = finder.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotiList = null;
    target.tv_empty_msg = null;

    this.target = null;
  }
}
