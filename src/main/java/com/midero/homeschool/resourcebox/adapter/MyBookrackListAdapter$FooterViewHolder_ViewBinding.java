/*
 * Fills the footer holder's two TextView fields from the item view when constructed and clears
 * them on unbind; the binding keeps the holder as target so unbind can reach it.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class MyBookrackListAdapter$FooterViewHolder_ViewBinding<T extends MyBookrackListAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  public MyBookrackListAdapter$FooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_first_text = finder.findRequiredViewAsType(source, R.id.tv_first_text, "field 'tv_first_text'", TextView.class);
    target.tv_second_text = finder.findRequiredViewAsType(source, R.id.tv_second_text, "field 'tv_second_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.tv_first_text = null;
    target.tv_second_text = null;

    this.target = null;
  }
}
