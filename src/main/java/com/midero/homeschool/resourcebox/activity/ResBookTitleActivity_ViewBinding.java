/*
 * Binds and clears ResBookTitleActivity's lvTopic for ButterKnife. The constructor looks up
 * R.id.lv_topic in source as a required AdmireListView. unbind nulls that field and the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class ResBookTitleActivity_ViewBinding<T extends ResBookTitleActivity> implements Unbinder {
  protected T target;

  public ResBookTitleActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.lvTopic = finder.findRequiredViewAsType(source, R.id.lv_topic, "field 'lvTopic'", AdmireListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvTopic = null;

    this.target = null;
  }
}
