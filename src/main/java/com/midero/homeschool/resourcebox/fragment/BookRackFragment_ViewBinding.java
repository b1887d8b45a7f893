/*
 * Binds the six required views of BookRackFragment's layout to its fields and routes taps on
 * tv_edit to onClick; unbind reverses both. The tv_edit view is kept here so its click listener
 * can be removed later.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BookRackFragment_ViewBinding<T extends BookRackFragment> implements Unbinder {
  protected T target;

  private View tvEditView;

  public BookRackFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.rec_book_rack = finder.findRequiredViewAsType(source, R.id.rec_book_rack, "field 'rec_book_rack'", RecyclerView.class);
    target.sl_content = finder.findRequiredViewAsType(source, R.id.sl_content, "field 'sl_content'", ScrollView.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    View view;
    // tv_edit is fetched once as a plain View, then cast for the field and kept for the listener.
    // The message names both uses, for the error raised if the view is missing.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a rapid
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rec_book_rack = null;
    target.sl_content = null;
    target.ll_empty = null;
    target.rlTitle = null;
    target.tvInfo = null;
    target.tvEdit = null;

    // Removing the listener stops later taps from calling onClick on a fragment whose view fields
    // are now null.
    tvEditView.setOnClickListener(null);
    tvEditView = null;

    this.target = null;
  }
}
