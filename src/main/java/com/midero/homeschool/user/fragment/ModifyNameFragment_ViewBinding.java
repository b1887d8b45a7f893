/*
 * Looks up the et_name view in the source and stores it, as an EditText, in the fragment's etName.
 * unbind clears that field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.user.fragment;

import android.view.View;
import android.widget.EditText;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ModifyNameFragment, as Butter Knife 8.2 generates it.
 */
public class ModifyNameFragment_ViewBinding<T extends ModifyNameFragment> implements Unbinder {
  protected T target;


  public ModifyNameFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;


    this.target = null;
  }
}
