/*
 * Connects a PostViewHolder to the views of one post row. The constructor looks up each view by id
 * through the Finder, stores typed views in the holder's fields, and routes clicks on seven views
 * to the holder's single onClick. unbind reverses this: it clears those fields, detaches each
 * listener and drops the holder. It can run only once per binding.
 */
package com.midero.homeschool.cls.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.view.PostItemOptView;
import com.midero.homeschool.common.view.HeadImgView;

/**
 * Keeps the holder and every clickable view so that unbind can later detach the listeners it
 * attached.
 */
public class PostViewHolder_ViewBinding<T extends PostViewHolder> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener; each of the clickable fields below serves
   * the same purpose.
   */
  private View clickableMoreOptBtn;

  private View clickableFeedbackOptView;

  private View clickableHeadLayout;

  private View clickableRootView;

  private View clickableCommentDigestLayout;

  private View clickableCheckDigestLayout;

  private View clickableDelete;

  /**
   * Each lookup is required, so a layout without one of these ids makes the Finder throw, and the
   * quoted description names the missing field or method in that error.
   */
  public PostViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One local is reused for every view that needs both a field and a listener.
    View view;
    view = finder.findRequiredView(source, R.id.more_opt_btn, "field 'moreOptBtn' and method 'onClick'");
    // castView checks the found view against ImageView, so a layout that puts another widget type
    // under this id fails here, not later at use.
    target.moreOptBtn = finder.castView(view, R.id.more_opt_btn, "field 'moreOptBtn'", ImageView.class);
    clickableMoreOptBtn = view;
    // The debouncing listener filters rapid repeat taps before forwarding the view to onClick,
    // which can tell the source apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    // These views have no click handler, so lookup and cast happen in one call and no reference is
    // kept for unbind.
    target.managerName = finder.findRequiredViewAsType(source, R.id.manager_name, "field 'managerName'", TextView.class);
    target.postTime = finder.findRequiredViewAsType(source, R.id.post_time, "field 'postTime'", TextView.class);
    target.postContentLayout = finder.findRequiredViewAsType(source, R.id.post_content_layout, "field 'postContentLayout'", LinearLayout.class);
    target.commentCountView = finder.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
    target.confirmCountView = finder.findRequiredViewAsType(source, R.id.confirm_count_view, "field 'confirmCountView'", TextView.class);
    view = finder.findRequiredView(source, R.id.feedback_opt_view, "field 'feedbackOptView' and method 'onClick'");
    target.feedbackOptView = finder.castView(view, R.id.feedback_opt_view, "field 'feedbackOptView'", PostItemOptView.class);
    clickableFeedbackOptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    // The id is a layout, yet it is cast to HeadImgView and stored as headImgView, and the same
    // view also gets the click listener.
    view = finder.findRequiredView(source, R.id.manager_head_layout, "field 'headImgView' and method 'onClick'");
    target.headImgView = finder.castView(view, R.id.manager_head_layout, "field 'headImgView'", HeadImgView.class);
    clickableHeadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    // These four fields take a plain View, so no type check is made.
    target.partCanSeeView = finder.findRequiredView(source, R.id.part_can_see_view, "field 'partCanSeeView'");
    target.sendOptLayout = finder.findRequiredView(source, R.id.send_opt_layout, "field 'sendOptLayout'");
    target.loadAnimLyaout = finder.findRequiredView(source, R.id.load_anim_layout, "field 'loadAnimLyaout'");
    target.retryBtnView = finder.findRequiredView(source, R.id.retry, "field 'retryBtnView'");
    // root_view, comment_digest_layout, check_digest_layout and delete are bound only to onClick
    // and get no holder field.
    view = finder.findRequiredView(source, R.id.root_view, "method 'onClick'");
    clickableRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.comment_digest_layout, "method 'onClick'");
    clickableCommentDigestLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.check_digest_layout, "method 'onClick'");
    clickableCheckDigestLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'onClick'");
    clickableDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears all twelve holder fields and detaches all seven listeners, so the views no longer call
   * back into the holder.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreOptBtn = null;
    target.managerName = null;
    target.postTime = null;
    target.postContentLayout = null;
    target.commentCountView = null;
    target.confirmCountView = null;
    target.feedbackOptView = null;
    target.headImgView = null;
    target.partCanSeeView = null;
    target.sendOptLayout = null;
    target.loadAnimLyaout = null;
    target.retryBtnView = null;

    clickableMoreOptBtn.setOnClickListener(null);
    clickableMoreOptBtn = null;
    clickableFeedbackOptView.setOnClickListener(null);
    clickableFeedbackOptView = null;
    clickableHeadLayout.setOnClickListener(null);
    clickableHeadLayout = null;
    clickableRootView.setOnClickListener(null);
    clickableRootView = null;
    clickableCommentDigestLayout.setOnClickListener(null);
    clickableCommentDigestLayout = null;
    clickableCheckDigestLayout.setOnClickListener(null);
    clickableCheckDigestLayout = null;
    clickableDelete.setOnClickListener(null);
    clickableDelete = null;

    this.target = null;
  }
}
