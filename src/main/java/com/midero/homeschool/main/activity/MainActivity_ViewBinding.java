/*
 * Looks up MainActivity's bottom tab layout and its SolidViewPager by id and stores them in the
 * activity's fields. No listeners are set here. unbind nulls both fields and then the target, so
 * calling it twice throws.
 */
package com.midero.homeschool.main.activity;

import android.view.View;
import android.support.design.widget.TabLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.main.view.SolidViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of MainActivity, as Butter Knife 8.2 generates it.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;


  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view is not of the given class.
    target.mBootomTabLayout = finder.findRequiredViewAsType(source, R.id.bootom_tab_layout, "field 'mBootomTabLayout'", TabLayout.class);
    target.mMainViewLayout = finder.findRequiredViewAsType(source, R.id.main_view_layout, "field 'mMainViewLayout'", SolidViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBootomTabLayout = null;
    target.mMainViewLayout = null;


    this.target = null;
  }
}
