/*
 * Finds the required list view in the source and assigns it to the fragment's rootListView. unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class DealHistoryFragment_ViewBinding<T extends DealHistoryFragment> implements Unbinder {
  protected T target;

  public DealHistoryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rootListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'rootListView'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootListView = null;

    this.target = null;
  }
}
