/*
 * Finds the footer's two text views by id and stores them in the holder. unbind nulls both views
 * and the target, and it may run only once.
 */
package com.midero.homeschool.cls.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ChildSelectAdapter$FooterViewHolder_ViewBinding<T extends ChildSelectAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  public ChildSelectAdapter$FooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_first_text = finder.findRequiredViewAsType(source, R.id.tv_first_text, "field 'tv_first_text'", TextView.class);
    target.tv_second_text = finder.findRequiredViewAsType(source, R.id.tv_second_text, "field 'tv_second_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target acts as the bound flag, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_first_text = null;
    target.tv_second_text = null;

    this.target = null;
  }
}
