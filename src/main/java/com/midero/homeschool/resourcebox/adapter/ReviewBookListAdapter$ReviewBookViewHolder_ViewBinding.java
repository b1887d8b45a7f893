/*
 * Fills the four view fields of a ReviewBookViewHolder from source when it is constructed, without
 * attaching any click listeners. unbind sets those fields to null and clears target, so it can run
 * only once per binding.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ReviewBookListAdapter$ReviewBookViewHolder_ViewBinding<T extends ReviewBookListAdapter.ReviewBookViewHolder> implements Unbinder {
  protected T target;

  public ReviewBookListAdapter$ReviewBookViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view of the wrong type makes construction
    // fail, and the error message includes the quoted field name.
    target.flagView = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", HeadImgView.class);
    target.itemNameLeft = finder.findRequiredViewAsType(source, R.id.item_name_left, "field 'itemNameLeft'", TextView.class);
    target.itemNameRight = finder.findRequiredViewAsType(source, R.id.item_name_right, "field 'itemNameRight'", TextView.class);
    target.checkView = finder.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flagView = null;
    target.itemNameLeft = null;
    target.itemNameRight = null;
    target.checkView = null;

    this.target = null;
  }
}
