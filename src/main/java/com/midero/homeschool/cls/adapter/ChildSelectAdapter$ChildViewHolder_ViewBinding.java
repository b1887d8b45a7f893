/*
 * Binds a child row's name, info text, radio button and head image, and copies one format string
 * from resources into the holder. unbind clears only the four views. The string stays set, since
 * it holds no view reference.
 */
package com.midero.homeschool.cls.adapter;

import android.content.res.Resources;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ChildSelectAdapter$ChildViewHolder_ViewBinding<T extends ChildSelectAdapter.ChildViewHolder> implements Unbinder {
  protected T target;

  public ChildSelectAdapter$ChildViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_info = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.cb_flag = finder.findRequiredViewAsType(source, R.id.check_view, "field 'cb_flag'", RadioButton.class);
    target.iv_head = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'iv_head'", HeadImgView.class);
    // Loaded once per holder, so every bind reuses the same format string without reading
    // resources again.
    target.class_joined_count = res.getString(R.string.class_joined_count);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_info = null;
    target.cb_flag = null;
    target.iv_head = null;

    this.target = null;
  }
}
