/*
 * Fills the activity's tab layout and view pager fields from the source on construction and nulls
 * them on unbind. No listeners are attached, so unbind only clears these fields and the target,
 * and it throws if the target was already cleared.
 */
package com.midero.homeschool.cls.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class PostCheckStatusActivity_ViewBinding<T extends PostCheckStatusActivity> implements Unbinder {
  protected T target;



  public PostCheckStatusActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.selTabView = finder.findRequiredViewAsType(source, R.id.sel_tab_view, "field 'selTabView'", TabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.selTabView = null;
    target.viewPager = null;

    this.target = null;
  }
}
