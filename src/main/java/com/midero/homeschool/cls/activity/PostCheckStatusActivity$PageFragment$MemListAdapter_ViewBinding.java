/*
 * Finds flag_view in the given source and routes clicks on it to the list adapter's onClick
 * through a debounced listener. The view is kept so that unbind can detach the listener and drop
 * both references.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class PostCheckStatusActivity$PageFragment$MemListAdapter_ViewBinding<T extends PostCheckStatusActivity.PageFragment.MemListAdapter> implements Unbinder {
  protected T target;

  private View flagView;

  public PostCheckStatusActivity$PageFragment$MemListAdapter_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.flag_view, "method 'onClick'");
    flagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, because the first one clears target at its end.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");


    flagView.setOnClickListener(null);
    flagView = null;

    this.target = null;
  }
}
