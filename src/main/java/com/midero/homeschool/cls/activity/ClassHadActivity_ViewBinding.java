/*
 * Binds ClassHadActivity's only view, class_list_view, by id and clears it again on unbind. The
 * target reference also marks the binding as live, so unbind may be called only once.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class ClassHadActivity_ViewBinding<T extends ClassHadActivity> implements Unbinder {
  protected T target;

  public ClassHadActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.class_list_view = finder.findRequiredViewAsType(source, R.id.class_list_view, "field 'class_list_view'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.class_list_view = null;

    this.target = null;
  }
}
