/*
 * Finds the activity's contact list by id and stores it in the target's field. unbind nulls that
 * field and the target, and it may run only once.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class TransferClassTeacherSelActivity_ViewBinding<T extends TransferClassTeacherSelActivity> implements Unbinder {
  protected T target;

  public TransferClassTeacherSelActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mContactList = finder.findRequiredViewAsType(source, R.id.contact_list, "field 'mContactList'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContactList = null;

    this.target = null;
  }
}
