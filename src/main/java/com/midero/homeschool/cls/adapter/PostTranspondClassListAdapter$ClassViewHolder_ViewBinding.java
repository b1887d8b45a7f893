/*
 * Assigns the four view fields of a class row holder by looking up their ids in source through the
 * Finder, and clears them again on unbind.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class PostTranspondClassListAdapter$ClassViewHolder_ViewBinding<T extends PostTranspondClassListAdapter.ClassViewHolder> implements Unbinder {
  protected T target;

  public PostTranspondClassListAdapter$ClassViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails when the view is missing or of another type; the quoted field name is used
    // in that error message.
    target.flagView = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", HeadImgView.class);
    target.itemNameLeft = finder.findRequiredViewAsType(source, R.id.item_name_left, "field 'itemNameLeft'", TextView.class);
    target.itemNameRight = finder.findRequiredViewAsType(source, R.id.item_name_right, "field 'itemNameRight'", TextView.class);
    target.checkView = finder.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works only once, because target is set to null at the end and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flagView = null;
    target.itemNameLeft = null;
    target.itemNameRight = null;
    target.checkView = null;

    this.target = null;
  }
}
