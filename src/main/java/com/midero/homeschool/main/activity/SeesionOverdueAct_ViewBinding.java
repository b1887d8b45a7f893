/*
 * Finds SeesionOverdueAct's title, message and negative-button views by id and stores them in the
 * activity's fields. No clicks are wired here. unbind nulls the three fields and then the target.
 */
package com.midero.homeschool.main.activity;

import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of SeesionOverdueAct, as Butter Knife 8.2 generates it.
 */
public class SeesionOverdueAct_ViewBinding<T extends SeesionOverdueAct> implements Unbinder {
  protected T target;


  public SeesionOverdueAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitleView = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleView'", TextView.class);
    target.tvMessageView = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessageView'", TextView.class);
    // The negative button is bound as a TextView, so the layout's view at btn_negative must be
    // one.
    target.btnNegative = finder.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This check fires only on a second unbind, after the target was nulled at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleView = null;
    target.tvMessageView = null;
    target.btnNegative = null;


    this.target = null;
  }
}
