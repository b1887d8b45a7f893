/*
 * Fills the three view fields of a ClassicQuestionViewHolder from its item view and later clears
 * them. Each binding can be unbound only once, because unbind nulls its own target.
 */
package com.midero.homeschool.main.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class ClassicQuestionListAdapter$ClassicQuestionViewHolder_ViewBinding<T extends ClassicQuestionListAdapter.ClassicQuestionViewHolder> implements Unbinder {
  protected T target;

  public ClassicQuestionListAdapter$ClassicQuestionViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout that lacks one of these ids, or holds
    // a different view class under it, makes the finder throw with the quoted field name in its
    // message.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", AdmireImageView.class);
    target.tvBookName = finder.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.tvBookDescription = finder.findRequiredViewAsType(source, R.id.tv_book_description, "field 'tvBookDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvBookName = null;
    target.tvBookDescription = null;

    this.target = null;
  }
}
