/*
 * Fills the fragment's five annotated view fields from the view source and attaches debouncing
 * click listeners to three views. All three listeners call onViewClicked, which then switches on
 * the clicked view's id. unbind undoes both steps: it clears the fields, detaches the listeners
 * and drops the target, so a binding can be cleared only once.
 */
package com.midero.homeschool.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class TabStudyFragment_ViewBinding<T extends TabStudyFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  private View navHeaderLeftView;

  private View llCollectionView;

  private View llBoughtView;

  public TabStudyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field that the required lookup was filling, for use in the
    // error raised when the view is absent.
    target.titleNameView = finder.findRequiredViewAsType(source, R.id.title_name_view, "field 'titleNameView'", TextView.class);
    target.navHeaderSearch = finder.findRequiredViewAsType(source, R.id.nav_header_search, "field 'navHeaderSearch'", TextView.class);
    target.boughtProductListView = finder.findRequiredViewAsType(source, R.id.bought_product_list_view, "field 'boughtProductListView'", RecyclerView.class);
    target.collectionNumberView = finder.findRequiredViewAsType(source, R.id.collection_number_view, "field 'collectionNumberView'", TextView.class);
    target.boughtProductEmpytView = finder.findRequiredViewAsType(source, R.id.bought_product_empyt_view, "field 'boughtProductEmpytView'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.nav_header_left, "method 'onViewClicked'");
    navHeaderLeftView = view;
    // DebouncingOnClickListener passes clicks through doClick, which forwards the clicked view so
    // the fragment can tell the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_collection, "method 'onViewClicked'");
    llCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bought, "method 'onViewClicked'");
    llBoughtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails at this point instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleNameView = null;
    target.navHeaderSearch = null;
    target.boughtProductListView = null;
    target.collectionNumberView = null;
    target.boughtProductEmpytView = null;

    // Detaching each listener breaks the link from the view back to the fragment before the
    // references are dropped.
    navHeaderLeftView.setOnClickListener(null);
    navHeaderLeftView = null;
    llCollectionView.setOnClickListener(null);
    llCollectionView = null;
    llBoughtView.setOnClickListener(null);
    llBoughtView = null;

    this.target = null;
  }
}
