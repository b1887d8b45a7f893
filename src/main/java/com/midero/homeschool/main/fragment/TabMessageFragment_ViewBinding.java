/*
 * Binds a TabMessageFragment's view fields to views found in `source` and wires three clickable
 * views to the fragment's single `onClick` handler. `unbind` reverses the constructor's work: it
 * clears every bound field, detaches the three listeners and drops the target. Because `target` is
 * set to null last, a second `unbind` call throws instead of silently repeating. The string passed
 * with each lookup names the field or method in the error that ButterKnife's Finder raises when a
 * required view is absent.
 */
package com.midero.homeschool.main.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class TabMessageFragment_ViewBinding<T extends TabMessageFragment> implements Unbinder {
  /**
   * Held from construction until unbind; a null value is how unbind detects that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set on this view; the same holds for the
   * next two fields.
   */
  private View view2131297465;

  private View view2131297466;

  private View view2131297467;

  public TabMessageFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup here is required, and the AsType variants also cast the found view to the given
    // class.
    target.mApplyNotificationList = finder.findRequiredViewAsType(source, R.id.apply_notification_list, "field 'mApplyNotificationList'", AdmireListView.class);
    target.mMainContentLayout = finder.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainContentLayout'", CoordinatorLayout.class);
    target.mCommentNotiDigestView = finder.findRequiredViewAsType(source, R.id.comment_noti_digest_view, "field 'mCommentNotiDigestView'", TextView.class);
    target.mSysNotiView = finder.findRequiredViewAsType(source, R.id.sys_noti_view, "field 'mSysNotiView'", TextView.class);
    // The red-dot views are bound as plain View because only their visibility is used.
    target.mCommitNotificationRedDot = finder.findRequiredView(source, R.id.commit_notification_red_dot, "field 'mCommitNotificationRedDot'");
    target.mNotificationRedDot = finder.findRequiredView(source, R.id.notification_red_dot, "field 'mNotificationRedDot'");
    target.mPraiseAndLikeView = finder.findRequiredViewAsType(source, R.id.praise_and_like_view, "field 'mPraiseAndLikeView'", TextView.class);
    target.mPraiseAndLikeRedDot = finder.findRequiredView(source, R.id.praise_and_like_red_dot, "field 'mPraiseAndLikeRedDot'");
    target.mAppBarMainLayout = finder.findRequiredViewAsType(source, R.id.app_bar_main_layout, "field 'mAppBarMainLayout'", LinearLayoutCompat.class);
    target.mApplyNotiTitleView = finder.findRequiredViewAsType(source, R.id.apply_noti_title_view, "field 'mApplyNotiTitleView'", TextView.class);
    target.mApplyNotiParentView = finder.findRequiredView(source, R.id.apply_notification_title, "field 'mApplyNotiParentView'");
    view2131297465 = finder.findRequiredView(source, R.id.to_noti_comment, "method 'onClick'");
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding the view to
    // doClick.
    view2131297465.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All three listeners call the same target.onClick, so that method has to tell the views apart
    // by their ids.
    view2131297466 = finder.findRequiredView(source, R.id.to_noti_sys, "method 'onClick'");
    view2131297466.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131297467 = finder.findRequiredView(source, R.id.to_praise_and_like, "method 'onClick'");
    view2131297467.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the guard and the field clearing below work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mApplyNotificationList = null;
    target.mMainContentLayout = null;
    target.mCommentNotiDigestView = null;
    target.mSysNotiView = null;
    target.mCommitNotificationRedDot = null;
    target.mNotificationRedDot = null;
    target.mPraiseAndLikeView = null;
    target.mPraiseAndLikeRedDot = null;
    target.mAppBarMainLayout = null;
    target.mApplyNotiTitleView = null;
    target.mApplyNotiParentView = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds a
    // listener that points back at the fragment.
    view2131297465.setOnClickListener(null);
    view2131297465 = null;
    view2131297466.setOnClickListener(null);
    view2131297466 = null;
    view2131297467.setOnClickListener(null);
    view2131297467 = null;

    this.target = null;
  }
}
