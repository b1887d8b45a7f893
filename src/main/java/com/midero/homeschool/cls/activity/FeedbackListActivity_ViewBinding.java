/*
 * Assigns FeedbackListActivity's tab layout, pager and menu button from the source's views. Clicks
 * on the menu button go to onMenuBtnClick through a debouncing listener, which drops rapid repeat
 * clicks. unbind clears the fields and detaches the listener. A required lookup fails if its view
 * id is missing from the layout.
 */
package com.midero.homeschool.cls.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

// Generated code from Butter Knife. Do not modify!
public class FeedbackListActivity_ViewBinding<T extends FeedbackListActivity> implements Unbinder {
  protected T target;

  private View view2131296551;

  public FeedbackListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.selTabView = finder.findRequiredViewAsType(source, R.id.sel_tab_view, "field 'selTabView'", TabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    view = finder.findRequiredView(source, R.id.define_btn_menu, "field 'mMenuBtn' and method 'onMenuBtnClick'");
    target.mMenuBtn = finder.castView(view, R.id.define_btn_menu, "field 'mMenuBtn'", TextView.class);
    // The clicked view is kept so unbind can remove its listener after the target's field has been
    // cleared.
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selTabView = null;
    target.viewPager = null;
    target.mMenuBtn = null;

    view2131296551.setOnClickListener(null);
    view2131296551 = null;

    this.target = null;
  }
}
