/*
 * Butter Knife binding for LoginActivity. The constructor finds rl_root and assigns it to
 * target.rootView; unbind clears that field and drops the target.
 */
package com.midero.homeschool.launch.activity;

import android.view.View;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of LoginActivity, as Butter Knife 8.2 generates it.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;


  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.rootView = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", View.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;


    this.target = null;
  }
}
