/*
 * Binds SchoolListActivity's view fields by id and routes clicks on four views to the activity's
 * click method. The constructor looks up each required view, checks its type, and attaches a
 * debounced listener where needed. unbind reverses this: it nulls the activity's fields, detaches
 * every listener, and clears the target. A second unbind call throws.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class SchoolListActivity_ViewBinding<T extends SchoolListActivity> implements Unbinder {
  protected T target;

  /**
   * These fields keep the views that got click listeners so unbind can detach them. Each holds the
   * view looked up just before its assignment; for example, view2131296994 holds the ll_search_tip
   * view.
   */
  private View view2131297278;

  private View view2131296994;

  private View view2131296378;

  private View view2131296864;

  public SchoolListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view is not of
    // the given class. The description string names the field in that error.
    target.school_list_view = finder.findRequiredViewAsType(source, R.id.school_list_view, "field 'school_list_view'", CompatSwipeRefreshLayout.class);
    target.ll_create = finder.findRequiredViewAsType(source, R.id.ll_create, "field 'll_create'", LinearLayout.class);
    target.ll_error = finder.findRequiredViewAsType(source, R.id.ll_error, "field 'll_error'", LinearLayout.class);
    target.tv_city = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.pb_locating = finder.findRequiredViewAsType(source, R.id.pb_locating, "field 'pb_locating'", ProgressBar.class);
    target.tv_now_tips = finder.findRequiredViewAsType(source, R.id.tv_now_tips, "field 'tv_now_tips'", TextView.class);
    target.et_search = finder.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ll_search = finder.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.ll_search_tip, "field 'll_search_tip' and method 'click'");
    target.ll_search_tip = finder.castView(view, R.id.ll_search_tip, "field 'll_search_tip'", LinearLayout.class);
    view2131296994 = view;
    // DebouncingOnClickListener drops rapid repeated clicks. doClick passes the clicked view, so
    // click() can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.header = finder.findRequiredViewAsType(source, R.id.define_head_bar_layout, "field 'header'", HeadBarSimpleView.class);
    view = finder.findRequiredView(source, R.id.rl_location, "field 'rl_location' and method 'click'");
    target.rl_location = finder.castView(view, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
    view2131297278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // btn_create_school and iv_close have no field in the activity, only a listener.
    view = finder.findRequiredView(source, R.id.btn_create_school, "method 'click'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "method 'click'");
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.school_list_view = null;
    target.ll_create = null;
    target.ll_error = null;
    target.tv_city = null;
    target.pb_locating = null;
    target.tv_now_tips = null;
    target.et_search = null;
    target.ll_search = null;
    target.ll_search_tip = null;
    target.header = null;
    target.rl_location = null;

    // Detaching the listeners drops the references the anonymous listeners hold to the activity.
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
    view2131297278.setOnClickListener(null);
    view2131297278 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;

    this.target = null;
  }
}
