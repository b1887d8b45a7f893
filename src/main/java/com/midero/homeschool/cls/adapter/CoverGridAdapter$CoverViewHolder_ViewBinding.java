/*
 * Assigns the cover holder's image view and selection radio button from the source view, and nulls
 * both on unbind. No listeners are attached, so unbind only clears the fields and target.
 */
package com.midero.homeschool.cls.adapter;

import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class CoverGridAdapter$CoverViewHolder_ViewBinding<T extends CoverGridAdapter.CoverViewHolder> implements Unbinder {
  protected T target;

  public CoverGridAdapter$CoverViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundedImageView.class);
    target.rb_flag = finder.findRequiredViewAsType(source, R.id.rb_flag, "field 'rb_flag'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_cover = null;
    target.rb_flag = null;

    this.target = null;
  }
}
