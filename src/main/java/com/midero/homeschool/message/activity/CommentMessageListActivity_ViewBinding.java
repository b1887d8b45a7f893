/*
 * Fills the activity's mNotiList and tv_empty_msg fields by id lookup in the source, and clears
 * them again on unbind.
 */
package com.midero.homeschool.message.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class CommentMessageListActivity_ViewBinding<T extends CommentMessageListActivity> implements Unbinder {
  protected T target;

  public CommentMessageListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has the wrong type, and its message
    // names the field.
    target.mNotiList = finder.findRequiredViewAsType(source, R.id.noti_list, "field 'mNotiList'", AdmireListView.class);
    target.tv_empty_msg = finder.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotiList = null;
    target.tv_empty_msg = null;

    this.target = null;
  }
}
