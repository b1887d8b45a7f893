/*
 * Finds the class list view in source and assigns it to the activity's mClassList; unbind sets
 * that field and the held target to null, and throws if called a second time.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class PostTranspondActivity_ViewBinding<T extends PostTranspondActivity> implements Unbinder {
  protected T target;

  public PostTranspondActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Fails if the layout lacks class_list or that view is not an AdmireListView.
    target.mClassList = finder.findRequiredViewAsType(source, R.id.class_list, "field 'mClassList'", AdmireListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClassList = null;

    this.target = null;
  }
}
