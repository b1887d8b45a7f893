/*
 * Fills HwOnlineDirListAct's two bound view fields by id when it is constructed, and sets them
 * back to null on unbind. After unbind the target reference is dropped.
 */
package com.midero.homeschool.resourcebox.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class HwOnlineDirListAct_ViewBinding<T extends HwOnlineDirListAct> implements Unbinder {
  protected T target;

  public HwOnlineDirListAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type; the string names the
    // field in that error.
    target.mDirListView = finder.findRequiredViewAsType(source, R.id.book_dir_list_view, "field 'mDirListView'", AdmireListView.class);
    target.mBookNameView = finder.findRequiredViewAsType(source, R.id.book_name_view, "field 'mBookNameView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDirListView = null;
    target.mBookNameView = null;

    this.target = null;
  }
}
