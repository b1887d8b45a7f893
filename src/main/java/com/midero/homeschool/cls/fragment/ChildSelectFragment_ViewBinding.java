/*
 * Fills ChildSelectFragment's annotated view fields from the given source and routes taps on
 * cancel and continue to the fragment's click method. It keeps the two clickable views so that
 * unbind can detach their listeners and null every field again.
 */
package com.midero.homeschool.cls.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ChildSelectFragment_ViewBinding<T extends ChildSelectFragment> implements Unbinder {
  protected T target;

  private View cancelView;

  private View continueView;

  public ChildSelectFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing one of these ids fails here, with this text
    // naming the field and method.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'click'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    cancelView = view;
    // Both buttons call the same click method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_continue, "field 'tv_continue' and method 'click'");
    target.tv_continue = finder.castView(view, R.id.tv_continue, "field 'tv_continue'", TextView.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.tv_add_class_tips = finder.findRequiredViewAsType(source, R.id.tv_add_class_tips, "field 'tv_add_class_tips'", TextView.class);
    target.tv_select_child_tips = finder.findRequiredViewAsType(source, R.id.tv_select_child_tips, "field 'tv_select_child_tips'", TextView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rec_children = finder.findRequiredViewAsType(source, R.id.rec_children, "field 'rec_children'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's null check on tvTitle in initDatas relies on these fields being cleared here.
    target.tv_cancel = null;
    target.tv_continue = null;
    target.tv_add_class_tips = null;
    target.tv_select_child_tips = null;
    target.tvTitle = null;
    target.rec_children = null;

    // Listeners are removed so the views no longer refer to the fragment after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;

    continueView.setOnClickListener(null);
    continueView = null;

    this.target = null;
  }
}
