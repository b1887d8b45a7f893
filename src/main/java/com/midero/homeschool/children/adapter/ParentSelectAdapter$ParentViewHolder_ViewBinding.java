/*
 * Connects the name, identity text, head image and radio button of a ParentViewHolder to its
 * fields, and unbind clears them. The radio button field cb_flag is looked up by the id
 * check_view. Every lookup is required and fails for a missing view or a wrong type.
 */
package com.midero.homeschool.children.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ParentSelectAdapter$ParentViewHolder_ViewBinding<T extends ParentSelectAdapter.ParentViewHolder> implements Unbinder {
  protected T target;

  public ParentSelectAdapter$ParentViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_info = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.flag_view = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flag_view'", HeadImgView.class);
    target.cb_flag = finder.findRequiredViewAsType(source, R.id.check_view, "field 'cb_flag'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_info = null;
    target.flag_view = null;
    target.cb_flag = null;

    this.target = null;
  }
}
