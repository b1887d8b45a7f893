/*
 * Binds TabDiscoveryFragment's web view, tab view and title from the source with required,
 * type-checked lookups. Both header buttons are routed to onViewClicked through debouncing
 * listeners. unbind nulls the fields, removes the listeners and drops target.
 */
package com.midero.homeschool.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.main.view.DiscoveryWebView;
import com.midero.homeschool.main.view.TabView;

public class TabDiscoveryFragment_ViewBinding<T extends TabDiscoveryFragment> implements Unbinder {
  protected T target;

  private View view2131297074;

  private View view2131297073;

  public TabDiscoveryFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.wvContent = finder.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", DiscoveryWebView.class);
    target.ivRightTabView = finder.findRequiredViewAsType(source, R.id.iv_right_tab_view, "field 'ivRightTabView'", TabView.class);
    target.titleNameView = finder.findRequiredViewAsType(source, R.id.title_name_view, "field 'titleNameView'", TextView.class);
    // Search and left header buttons share onViewClicked, which switches on the view id. They are
    // kept in fields only for unbind.
    view = finder.findRequiredView(source, R.id.nav_header_search, "method 'onViewClicked'");
    view2131297074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_header_left, "method 'onViewClicked'");
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // The unbinder is single-use: a second call throws after target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvContent = null;
    target.ivRightTabView = null;
    target.titleNameView = null;

    // Listeners capture target, so they are removed before the view references are dropped.
    view2131297074.setOnClickListener(null);
    view2131297074 = null;
    view2131297073.setOnClickListener(null);
    view2131297073 = null;

    this.target = null;
  }
}
