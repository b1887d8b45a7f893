/*
 * Finds the four views of a feedback-mode list row inside the source and stores them on the
 * holder's fields, then clears those fields on unbind. No listeners are attached here, so unbind
 * only has to null the fields.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class FeedbackModeListAdapter$ItemViewHolder_ViewBinding<T extends FeedbackModeListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public FeedbackModeListAdapter$ItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error message.
    target.flagImg = finder.findRequiredViewAsType(source, R.id.flag_img, "field 'flagImg'", ImageView.class);
    target.checkView = finder.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
    target.itemTxt = finder.findRequiredViewAsType(source, R.id.item_txt, "field 'itemTxt'", TextView.class);
    target.itemTxtDes = finder.findRequiredViewAsType(source, R.id.item_txt_des, "field 'itemTxtDes'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flagImg = null;
    target.checkView = null;
    target.itemTxt = null;
    target.itemTxtDes = null;

    this.target = null;
  }
}
