/*
 * Fills ClassSearchActivity's annotated view fields and routes clicks on four views to its
 * onClick, then undoes all of it in unbind. The constructor looks up each view through Finder and
 * fails with the given description if a required view is missing or has the wrong type. unbind
 * nulls the fields, detaches the listeners and clears target, so calling it a second time throws.
 */
package com.midero.homeschool.cls.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassSearchActivity_ViewBinding<T extends ClassSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept here only so unbind can remove its listener.
   */
  private View view2131296861;

  private View view2131296865;

  private View view2131297630;

  private View view2131296967;

  public ClassSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.iv_search = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.et_search = finder.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // iv_contact is both a field and a click source, so it is found once and then cast for the
    // field.
    view = finder.findRequiredView(source, R.id.iv_contact, "field 'iv_contact' and method 'onClick'");
    target.iv_contact = finder.castView(view, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    view2131296865 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards the click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_help, "field 'll_help' and method 'onClick'");
    target.ll_help = finder.castView(view, R.id.ll_help, "field 'll_help'", LinearLayout.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_child_list = finder.findRequiredViewAsType(source, R.id.ll_child_list, "field 'll_child_list'", LinearLayout.class);
    target.rec_search_list = finder.findRequiredViewAsType(source, R.id.rec_search_list, "field 'rec_search_list'", RecyclerView.class);
    target.fl_empty = finder.findRequiredViewAsType(source, R.id.fl_empty, "field 'fl_empty'", FrameLayout.class);
    // iv_back and tv_search have no field in the activity, only a click route.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    view2131297630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_search = null;
    target.et_search = null;
    target.iv_contact = null;
    target.ll_help = null;
    target.ll_child_list = null;
    target.rec_search_list = null;
    target.fl_empty = null;

    view2131296865.setOnClickListener(null);
    view2131296865 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131297630.setOnClickListener(null);
    view2131297630 = null;

    // Clearing target is what makes the guard above reject a second unbind.
    this.target = null;
  }
}
