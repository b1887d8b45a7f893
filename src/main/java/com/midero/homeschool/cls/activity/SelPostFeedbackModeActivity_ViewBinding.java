/*
 * Binds SelPostFeedbackModeActivity's mode_list view into mModeList when constructed, and fails if
 * the view is missing or has the wrong type. unbind clears the field and the target, and calling
 * it a second time throws.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SelPostFeedbackModeActivity_ViewBinding<T extends SelPostFeedbackModeActivity> implements Unbinder {
  protected T target;

  public SelPostFeedbackModeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mModeList = finder.findRequiredViewAsType(source, R.id.mode_list, "field 'mModeList'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mModeList = null;

    this.target = null;
  }
}
