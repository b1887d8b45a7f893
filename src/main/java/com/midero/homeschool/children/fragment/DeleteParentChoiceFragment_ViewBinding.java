/*
 * Looks up the header and RecyclerView of a DeleteParentChoiceFragment by id and stores them in
 * its fields; unbind nulls them again, and a second unbind throws.
 */
package com.midero.homeschool.children.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class DeleteParentChoiceFragment_ViewBinding<T extends DeleteParentChoiceFragment> implements Unbinder {
  protected T target;

  public DeleteParentChoiceFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
    target.rec_parent = finder.findRequiredViewAsType(source, R.id.rec_parent, "field 'rec_parent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.header = null;
    target.rec_parent = null;

    this.target = null;
  }
}
