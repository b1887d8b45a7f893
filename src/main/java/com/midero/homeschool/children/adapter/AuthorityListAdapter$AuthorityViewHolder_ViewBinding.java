/*
 * Connects the three views of an AuthorityViewHolder to its fields by resource id, and unbind
 * clears them again. Each lookup is required, so a layout missing one of the ids, or holding a
 * view of another type there, fails while the holder is built.
 */
package com.midero.homeschool.children.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AuthorityListAdapter$AuthorityViewHolder_ViewBinding<T extends AuthorityListAdapter.AuthorityViewHolder> implements Unbinder {
  protected T target;

  public AuthorityListAdapter$AuthorityViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.flag_view = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flag_view'", RoundedImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_deadline = finder.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tv_deadline'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flag_view = null;
    target.tv_name = null;
    target.tv_deadline = null;

    this.target = null;
  }
}
