/*
 * Binds ActivityCenterActivity's tab layout, title bar and fragment container from the given
 * source and routes back-button clicks to target.onClick; unbind reverses every assignment.
 */
package com.midero.homeschool.activities.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ActivityCenterActivity_ViewBinding<T extends ActivityCenterActivity> implements Unbinder {
  protected T target;

  private View defineBtnBackView;

  public ActivityCenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.tabTitle = finder.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", TabLayout.class);
    target.rlTabTitleBar = finder.findRequiredViewAsType(source, R.id.rl_tab_title_bar, "field 'rlTabTitleBar'", RelativeLayout.class);
    target.flFragment = finder.findRequiredViewAsType(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.define_btn_back, "method 'onClick'");
    defineBtnBackView = view;
    // A click that arrives before the main thread has run the re-enable step posted by the
    // previous click is ignored, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabTitle = null;
    target.rlTabTitleBar = null;
    target.flFragment = null;

    defineBtnBackView.setOnClickListener(null);
    defineBtnBackView = null;

    this.target = null;
  }
}
