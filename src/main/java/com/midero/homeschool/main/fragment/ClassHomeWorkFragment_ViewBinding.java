/*
 * Binds ClassHomeWorkFragment's fields to views found in the source and routes clicks on the
 * add-class button to onViewClicked. unbind nulls those fields and removes the listener, and it
 * may run only once.
 */
package com.midero.homeschool.main.fragment;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.midero.homeschool.R;

public class ClassHomeWorkFragment_ViewBinding<T extends ClassHomeWorkFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the button so that unbind can detach its click listener.
   */
  private View view2131690219;

  public ClassHomeWorkFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.llRoot = finder.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.llHomework = finder.findRequiredViewAsType(source, R.id.ll_homework, "field 'llHomework'", LinearLayoutCompat.class);
    target.shimmerLayout = finder.findRequiredViewAsType(source, R.id.shimmer_layout, "field 'shimmerLayout'", ShimmerFrameLayout.class);
    View view;
    // Required lookups throw if the view is missing from the layout, so a layout without this id
    // fails at bind time.
    view = finder.findRequiredView(source, R.id.btn_add_class, "field 'btnAddClass' and method 'onViewClicked'");
    target.btnAddClass = finder.castView(view, R.id.btn_add_class, "field 'btnAddClass'", TextView.class);
    view2131690219 = view;
    // The debouncing listener drops rapid repeat taps, so one tap launches the class search only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llAddClass = finder.findRequiredViewAsType(source, R.id.ll_add_class, "field 'llAddClass'", LinearLayout.class);
    target.llNoHomework = finder.findRequiredViewAsType(source, R.id.ll_no_homework, "field 'llNoHomework'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llRoot = null;
    target.llHomework = null;
    target.shimmerLayout = null;
    target.btnAddClass = null;
    target.llAddClass = null;
    target.llNoHomework = null;

    // Removing the listener stops the button from calling into the fragment after unbinding.
    view2131690219.setOnClickListener(null);
    view2131690219 = null;

    this.target = null;
  }
}
