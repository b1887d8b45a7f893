/*
 * Looks up the views that SearchBookAct declares with BindView, assigns them to its fields, and
 * attaches click listeners to the back and search views. Each required lookup fails if its view is
 * missing or has the wrong type, and reports the description string passed with it. The two
 * clickable views are kept in fields so that unbind can detach their listeners. unbind also clears
 * the activity fields, and it throws if called a second time.
 */
package com.midero.homeschool.main.activity;

import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class SearchBookAct_ViewBinding<T extends SearchBookAct> implements Unbinder {
  protected T target;

  private View view2131296861;

  private View view2131297630;

  public SearchBookAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296861 = view;
    // DebouncingOnClickListener forwards to onViewClicked, which switches on the view id to go
    // back or to search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AdmireSearchView.class);
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view2131297630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_list_view, "field 'swipeRefreshLayout'", CompatSwipeRefreshLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.etSearch = null;
    target.tvSearch = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;

    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131297630.setOnClickListener(null);
    view2131297630 = null;

    this.target = null;
  }
}
