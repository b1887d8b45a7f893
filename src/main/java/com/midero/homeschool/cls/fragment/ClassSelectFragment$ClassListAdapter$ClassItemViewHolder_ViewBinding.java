/*
 * Fills a ClassItemViewHolder's four row views (class name, school name, teacher and checkbox)
 * from the given source and clears them again in unbind. Every view is required, so a layout
 * lacking any of them fails in the constructor. After unbind, target is null and a second call
 * throws IllegalStateException.
 */
package com.midero.homeschool.cls.fragment;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassSelectFragment$ClassListAdapter$ClassItemViewHolder_ViewBinding<T extends ClassSelectFragment.ClassListAdapter.ClassItemViewHolder> implements Unbinder {
  protected T target;

  public ClassSelectFragment$ClassListAdapter$ClassItemViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.tv_class_name = finder.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tv_class_name'", TextView.class);
    target.tv_school_name = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tv_school_name'", TextView.class);
    target.tv_teacher = finder.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tv_teacher'", TextView.class);
    target.checkView = finder.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is null only after a previous unbind, so this stops a double clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_class_name = null;
    target.tv_school_name = null;
    target.tv_teacher = null;
    target.checkView = null;

    this.target = null;
  }
}
