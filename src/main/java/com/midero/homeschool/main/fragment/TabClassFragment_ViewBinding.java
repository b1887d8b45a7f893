/*
 * Binds TabClassFragment's views, click handlers and one string resource from a view source. Each
 * view is found with a required lookup and, where the field has a specific type, cast to it. Six
 * views get debouncing click listeners that forward the tapped view to one of three fragment
 * methods. References to those six views are kept only so that unbind can remove their listeners.
 * unbind nulls the view fields, detaches the listeners and drops target, so it works once.
 */
package com.midero.homeschool.main.fragment;

import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class TabClassFragment_ViewBinding<T extends TabClassFragment> implements Unbinder {
  protected T target;

  /**
   * These six fields hold the clickable views for unbind. Only unbind reads them.
   */
  private View view2131296530;

  private View view2131296531;

  private View view2131297419;

  private View view2131297089;

  private View view2131296341;

  private View view2131297086;

  /**
   * The layout must contain every id looked up below: findRequiredView fails when a view is
   * missing, and castView checks the view's type.
   */
  public TabClassFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mOptMenuLayout = finder.findRequiredViewAsType(source, R.id.class_head_opt_menu_layout, "field 'mOptMenuLayout'", TabLayout.class);
    target.mHeaderBarLayout = finder.findRequiredViewAsType(source, R.id.header_bar_layout, "field 'mHeaderBarLayout'", ConstraintLayout.class);
    // Class id, class name and the switch checkbox all forward to onSwitchClassListClick. The
    // handler gets the tapped view as p0 and can tell them apart by it.
    view = finder.findRequiredView(source, R.id.current_sel_class_id, "field 'mCurrentSelClassId' and method 'onSwitchClassListClick'");
    target.mCurrentSelClassId = finder.castView(view, R.id.current_sel_class_id, "field 'mCurrentSelClassId'", TextView.class);
    view2131296530 = view;
    // Butter Knife's debouncing listener drops a click that arrives while a previous debounced
    // click is still pending, which blocks rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClassListClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.current_sel_class_name, "field 'mCurrentSelClassName' and method 'onSwitchClassListClick'");
    target.mCurrentSelClassName = finder.castView(view, R.id.current_sel_class_name, "field 'mCurrentSelClassName'", TextView.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClassListClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_class_list, "field 'mSwitchClassList' and method 'onSwitchClassListClick'");
    target.mSwitchClassList = finder.castView(view, R.id.switch_class_list, "field 'mSwitchClassList'", CheckBox.class);
    view2131297419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClassListClick(p0);
      }
    });
    target.mPostListRefreshView = finder.findRequiredViewAsType(source, R.id.compat_swipe_refresh_layout, "field 'mPostListRefreshView'", CompatSwipeRefreshLayout.class);
    // These three are bound as plain View, with no cast.
    target.mAddPostView = finder.findRequiredView(source, R.id.add_post, "field 'mAddPostView'");
    target.mNewBigNotiView = finder.findRequiredView(source, R.id.new_big_noti_view, "field 'mNewBigNotiView'");
    target.mBigNotiConver = finder.findRequiredViewAsType(source, R.id.big_noti_conver, "field 'mBigNotiConver'", AdmireImageView.class);
    // The new-post notice is both a TextView field and a click source for onNewPostNotiViewClick.
    view = finder.findRequiredView(source, R.id.new_post_noti_view, "field 'mNewPostNotiView' and method 'onNewPostNotiViewClick'");
    target.mNewPostNotiView = finder.castView(view, R.id.new_post_noti_view, "field 'mNewPostNotiView'", TextView.class);
    view2131297089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewPostNotiViewClick(p0);
      }
    });
    target.mClassListSwitchRedDotView = finder.findRequiredView(source, R.id.class_list_switch_red_dot_view, "field 'mClassListSwitchRedDotView'");
    target.mHeadBarSpanLine = finder.findRequiredView(source, R.id.head_bar_span_line, "field 'mHeadBarSpanLine'");
    target.mMainContentLayout = finder.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainContentLayout'", CoordinatorLayout.class);
    // The next two views get listeners but no fields. Both forward to onClassReportOptClick.
    view = finder.findRequiredView(source, R.id.bit_not_view_opt_btn, "method 'onClassReportOptClick'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClassReportOptClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_big_noti_view_content, "method 'onClassReportOptClick'");
    view2131297086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClassReportOptClick(p0);
      }
    });

    // The resource string is injected once. unbind leaves it set, since it holds no view
    // reference.
    target.selClassLabelStr = res.getString(R.string.sel_class_label_str);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOptMenuLayout = null;
    target.mHeaderBarLayout = null;
    target.mCurrentSelClassId = null;
    target.mCurrentSelClassName = null;
    target.mSwitchClassList = null;
    target.mPostListRefreshView = null;
    target.mAddPostView = null;
    target.mNewBigNotiView = null;
    target.mBigNotiConver = null;
    target.mNewPostNotiView = null;
    target.mClassListSwitchRedDotView = null;
    target.mHeadBarSpanLine = null;
    target.mMainContentLayout = null;

    // Each listener captures target, so it is removed before the view reference is dropped.
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131297419.setOnClickListener(null);
    view2131297419 = null;
    view2131297089.setOnClickListener(null);
    view2131297089 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131297086.setOnClickListener(null);
    view2131297086 = null;

    this.target = null;
  }
}
