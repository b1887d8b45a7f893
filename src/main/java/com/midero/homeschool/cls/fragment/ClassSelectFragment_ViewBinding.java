/*
 * Assigns ClassSelectFragment's class list and no-data stub from the given source and clears both
 * in unbind. Both views are required, so a layout without either fails in the constructor. After
 * unbind, target is null and calling it again throws IllegalStateException.
 */
package com.midero.homeschool.cls.fragment;

import android.support.v7.widget.ViewStubCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class ClassSelectFragment_ViewBinding<T extends ClassSelectFragment> implements Unbinder {
  protected T target;

  public ClassSelectFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mClassList = finder.findRequiredViewAsType(source, R.id.class_list, "field 'mClassList'", AdmireListView.class);
    target.emptyStubView = finder.findRequiredViewAsType(source, R.id.no_data_hint_view, "field 'emptyStubView'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClassList = null;
    target.emptyStubView = null;

    this.target = null;
  }
}
