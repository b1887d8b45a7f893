/*
 * Finds the required flag_view in source and routes its debounced clicks to the adapter's
 * onClick(). unbind removes that listener and drops both references.
 */
package com.midero.homeschool.cls.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

// Generated code from Butter Knife. Do not modify!
public class NoFeedbackListFragment$MemListAdapter_ViewBinding<T extends NoFeedbackListFragment.MemListAdapter> implements Unbinder {
  protected T target;

  private View view2131296714;

  public NoFeedbackListFragment$MemListAdapter_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.flag_view, "method 'onClick'");
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: unbind sets it to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296714.setOnClickListener(null);
    view2131296714 = null;

    this.target = null;
  }
}
