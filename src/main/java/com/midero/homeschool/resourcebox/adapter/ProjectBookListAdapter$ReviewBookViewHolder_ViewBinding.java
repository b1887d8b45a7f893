/*
 * Looks up the review-book holder's flag view, two name views and check box in the item view and
 * stores them on the holder; unbind later clears all four and drops the target.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ProjectBookListAdapter$ReviewBookViewHolder_ViewBinding<T extends ProjectBookListAdapter.ReviewBookViewHolder> implements Unbinder {
  protected T target;

  public ProjectBookListAdapter$ReviewBookViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup finds the id in the source view and casts it to the given class; the quoted text
    // names the field being filled.
    target.flagView = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", HeadImgView.class);
    target.itemNameLeft = finder.findRequiredViewAsType(source, R.id.item_name_left, "field 'itemNameLeft'", TextView.class);
    target.itemNameRight = finder.findRequiredViewAsType(source, R.id.item_name_right, "field 'itemNameRight'", TextView.class);
    target.checkView = finder.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target is null, another unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.flagView = null;
    target.itemNameLeft = null;
    target.itemNameRight = null;
    target.checkView = null;

    this.target = null;
  }
}
