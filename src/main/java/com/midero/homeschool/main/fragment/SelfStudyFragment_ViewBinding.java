/*
 * Assigns SelfStudyFragment's view fields from the inflated root and routes clicks on the "all
 * bookshelf" view to onViewClicked. unbind clears those fields and removes the listener.
 */
package com.midero.homeschool.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SelfStudyFragment_ViewBinding<T extends SelfStudyFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so unbind can detach its listener later.
   */
  private View view2131690245;

  public SelfStudyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups fail if the id is missing from the layout, with a message that names the
    // field.
    target.shimmerLayout = finder.findRequiredViewAsType(source, R.id.shimmer_layout, "field 'shimmerLayout'", ShimmerFrameLayout.class);
    target.bookshelfView = finder.findRequiredView(source, R.id.rl_bookshelf, "field 'bookshelfView'");
    target.bookshelfList = finder.findRequiredViewAsType(source, R.id.lv_bookshelf_list, "field 'bookshelfList'", AdmireListView.class);
    view = finder.findRequiredView(source, R.id.tv_all_bookshelf, "method 'onViewClicked'");
    view2131690245 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not launch
    // BookshelfAct twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.shimmerLayout = null;
    target.bookshelfView = null;
    target.bookshelfList = null;

    view2131690245.setOnClickListener(null);
    view2131690245 = null;


    this.target = null;
  }
}
