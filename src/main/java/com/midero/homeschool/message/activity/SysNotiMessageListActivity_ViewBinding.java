/*
 * Fills mNotiList and tv_empty_msg on the activity by id lookup in the source, and nulls them out
 * on unbind.
 */
package com.midero.homeschool.message.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SysNotiMessageListActivity_ViewBinding<T extends SysNotiMessageListActivity> implements Unbinder {
  protected T target;

  public SysNotiMessageListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing or wrongly typed view makes the lookup fail, with the field named in the message.
    target.mNotiList = finder.findRequiredViewAsType(source, R.id.noti_list, "field 'mNotiList'", AdmireListView.class);
    target.tv_empty_msg = finder.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotiList = null;
    target.tv_empty_msg = null;

    this.target = null;
  }
}
