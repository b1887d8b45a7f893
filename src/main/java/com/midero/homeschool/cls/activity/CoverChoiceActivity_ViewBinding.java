/*
 * Binds CoverChoiceActivity's cover list and the navigation bar's "other" text. Clicks on that
 * text and on the back button both go to the same target.click(View). Each call passes the clicked
 * view, so click must tell the two apart by that view. unbind() clears the fields and both
 * listeners, and it throws if called twice.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of CoverChoiceActivity, as Butter Knife 8.2 generates it.
 */
public class CoverChoiceActivity_ViewBinding<T extends CoverChoiceActivity> implements Unbinder {
  protected T target;

  private View view1;
  private View view2;

  public CoverChoiceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.rec_cover = finder.findRequiredViewAsType(source, R.id.rec_cover, "field 'rec_cover'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.navigation_bar_other, "field 'navigation_bar_other' and method 'click'");
    target.navigation_bar_other = finder.castView(view, R.id.navigation_bar_other, "field 'navigation_bar_other'", TextView.class);
    view1 = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous click has been
    // handled, so a quick double tap runs click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // The back button has no field on the activity, so view2 is its only reference, and unbind()
    // uses it to remove the listener.
    view = finder.findRequiredView(source, R.id.navigation_bar_back_ib, "method 'click'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rec_cover = null;
    target.navigation_bar_other = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
