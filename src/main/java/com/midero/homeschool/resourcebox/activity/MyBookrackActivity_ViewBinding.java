/*
 * Connects MyBookrackActivity to its layout by storing the required AdmireListView with id list in
 * target.mListView. unbind clears the field and the target.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of MyBookrackActivity, as Butter Knife 8.2 generates it.
 */
public class MyBookrackActivity_ViewBinding<T extends MyBookrackActivity> implements Unbinder {
  protected T target;


  public MyBookrackActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mListView'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;


    this.target = null;
  }
}
