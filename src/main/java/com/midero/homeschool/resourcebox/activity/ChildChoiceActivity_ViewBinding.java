/*
 * Connects ChildChoiceActivity to its layout by storing the required root FrameLayout from source
 * in target.fl_root. unbind clears that field and then the target.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;
import android.widget.FrameLayout;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ChildChoiceActivity, as Butter Knife 8.2 generates it.
 */
public class ChildChoiceActivity_ViewBinding<T extends ChildChoiceActivity> implements Unbinder {
  protected T target;


  public ChildChoiceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.fl_root = finder.findRequiredViewAsType(source, R.id.fl_root, "field 'fl_root'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl_root = null;


    this.target = null;
  }
}
