/*
 * Finds AboutActivity's version label and red dot, and wires four rows to the activity's click
 * handlers through debouncing listeners. It also copies two share strings from resources into the
 * activity. unbind drops the view references and listeners and clears the target, so it can run
 * only once: a second call throws.
 */
package com.midero.homeschool.main.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of AboutActivity, as Butter Knife 8.2 generates it.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so unbind can detach its listener.
   */
  private View view2;
  private View view3;
  private View view4;
  private View view5;

  public AboutActivity_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mTvAppVersion = finder.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.red_dot = finder.findRequiredViewAsType(source, R.id.red_dot, "field 'red_dot'", View.class);
    // findRequiredView fails at bind time if the id is absent from the layout. The message names
    // the method being bound.
    view = finder.findRequiredView(source, R.id.item_official_website, "method 'onClick'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The website row calls the no-argument onClick. The other three rows pass the clicked
        // view to onClick(View), so that handler receives which row was tapped.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.item_introduction, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_new_version, "method 'onClick'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.check_update, "method 'onClick'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    // Both strings are read once while binding, and unbind leaves them in place.
    target.mShareName = res.getString(R.string.app_share_name_str);

    target.mShareDigest = res.getString(R.string.app_share_digest_str);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind sets the target to null as its last step, so this check makes a second unbind fail
    // instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAppVersion = null;
    target.red_dot = null;

    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;

    this.target = null;
  }
}
