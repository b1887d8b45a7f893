/*
 * Looks up the content list and input container in source and stores them in the
 * PostDetailActivity's fields; unbind clears both fields and the held target.
 */
package com.midero.homeschool.cls.activity;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
  protected T target;

  public PostDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if either id is missing or has another view type, so the layout
    // must contain both.
    target.mContentList = finder.findRequiredViewAsType(source, R.id.content_list, "field 'mContentList'", AdmireListView.class);
    target.mLayoutInputView = finder.findRequiredViewAsType(source, R.id.layout_input_fragment, "field 'mLayoutInputView'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContentList = null;
    target.mLayoutInputView = null;

    this.target = null;
  }
}
