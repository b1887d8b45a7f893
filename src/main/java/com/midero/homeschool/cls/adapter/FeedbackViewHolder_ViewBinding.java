/*
 * Connects a feedback item's layout to FeedbackViewHolder: it finds the views and stores them on
 * the holder's fields, routes taps and long presses to the holder's onClick and onLongClick, and
 * copies five format strings from resources. Views that get a listener are also kept in private
 * Ref fields, which unbind uses to detach those listeners after it has nulled the holder's view
 * fields. The lookups throw when a required id is absent or has the wrong type. Once unbind has
 * run, the binding cannot be used again.
 */
package com.midero.homeschool.cls.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireTextView;

public class FeedbackViewHolder_ViewBinding<T extends FeedbackViewHolder> implements Unbinder {
  protected T target;

  /**
   * These fields hold only the views that got listeners, so unbind can remove the listeners even
   * from views the holder has no field for.
   */
  private View headImageRef;
  private View moreOptBtnRef;
  private View titleViewRef;
  private View llCommentRef;
  private View rootViewRef;
  private View commentLayoutRef;
  private View deleteRef;

  public FeedbackViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // The view is found once and used twice, to set the holder's field and to attach its click
    // listener.
    view = finder.findRequiredView(source, R.id.define_head_image, "field 'headImage' and method 'onClick'");
    target.headImage = finder.castView(view, R.id.define_head_image, "field 'headImage'", HeadImgView.class);
    headImageRef = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled. This stops double taps from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click listener in this binding calls the same onClick, so the holder must tell the
        // views apart by the view it is passed.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more_opt_btn, "field 'moreOptBtn' and method 'onClick'");
    target.moreOptBtn = finder.castView(view, R.id.more_opt_btn, "field 'moreOptBtn'", ImageView.class);
    moreOptBtnRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A plain field with no listener, so no Ref is kept for it.
    target.praiseLogo = finder.findRequiredViewAsType(source, R.id.praise_logo, "field 'praiseLogo'", ImageView.class);
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView' and method 'onLongClick'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'", AdmireTextView.class);
    titleViewRef = view;
    // Long presses go through a plain listener with no debounce.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's result is returned to Android; true consumes the press, so no click follows
        // when the finger lifts.
        return target.onLongClick(p0);
      }
    });
    target.postTimeAndParent = finder.findRequiredViewAsType(source, R.id.post_time_and_parent, "field 'postTimeAndParent'", TextView.class);
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.likeCountView = finder.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeIconView = finder.findRequiredViewAsType(source, R.id.like_icon_view, "field 'likeIconView'", ImageView.class);
    target.commentIconView = finder.findRequiredViewAsType(source, R.id.comment_icon_view, "field 'commentIconView'", ImageView.class);
    target.commentCountView = finder.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
    // Bound as a plain View, so no cast and no type check is made.
    target.commentPraiseLayout = finder.findRequiredView(source, R.id.comment_praise_layout, "field 'commentPraiseLayout'");
    target.praiseIconView = finder.findRequiredViewAsType(source, R.id.praise_icon_view, "field 'praiseIconView'", ImageView.class);
    target.praiseTxtView = finder.findRequiredViewAsType(source, R.id.praise_txt_view, "field 'praiseTxtView'", TextView.class);
    target.tv_comment_title = finder.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'll_comment' and method 'onLongClick'");
    target.ll_comment = finder.castView(view, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    llCommentRef = view;
    // The comment row shares onLongClick with the title view.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.sendOptLayout = finder.findRequiredView(source, R.id.send_opt_layout, "field 'sendOptLayout'");
    target.loadAnimLyaout = finder.findRequiredView(source, R.id.load_anim_layout, "field 'loadAnimLyaout'");
    target.retryBtnView = finder.findRequiredView(source, R.id.retry, "field 'retryBtnView'");
    target.likeBtnLayout = finder.findRequiredView(source, R.id.like_layout, "field 'likeBtnLayout'");
    // root_view, comment_layout and delete have no field on the holder; they exist here only so
    // that clicks on them reach onClick.
    view = finder.findRequiredView(source, R.id.root_view, "method 'onClick'");
    rootViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.comment_layout, "method 'onClick'");
    commentLayoutRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'onClick'");
    deleteRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The strings are read once, when binding, from the Resources the binder passed in; unbind
    // leaves them set because they hold no view.
    target.contact_name_and_nickname = res.getString(R.string.contact_name_and_nickname);
    target.comment_creator = res.getString(R.string.comment_creator);
    target.comment1 = res.getString(R.string.comment1);
    target.comment2 = res.getString(R.string.comment2);
    target.comment_title = res.getString(R.string.comment_title);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the view fields means the holder no longer keeps the views alive.
    target.headImage = null;
    target.moreOptBtn = null;
    target.praiseLogo = null;
    target.titleView = null;
    target.postTimeAndParent = null;
    target.contentLayout = null;
    target.likeCountView = null;
    target.likeIconView = null;
    target.commentIconView = null;
    target.commentCountView = null;
    target.commentPraiseLayout = null;
    target.praiseIconView = null;
    target.praiseTxtView = null;
    target.tv_comment_title = null;
    target.tv_comment = null;
    target.ll_comment = null;
    target.sendOptLayout = null;
    target.loadAnimLyaout = null;
    target.retryBtnView = null;
    target.likeBtnLayout = null;

    // Each listener captures target, so it is removed from its view and the Ref cleared, which
    // drops the view's hold on the holder.
    headImageRef.setOnClickListener(null);
    headImageRef = null;
    moreOptBtnRef.setOnClickListener(null);
    moreOptBtnRef = null;
    titleViewRef.setOnLongClickListener(null);
    titleViewRef = null;
    llCommentRef.setOnLongClickListener(null);
    llCommentRef = null;
    rootViewRef.setOnClickListener(null);
    rootViewRef = null;
    commentLayoutRef.setOnClickListener(null);
    commentLayoutRef = null;
    deleteRef.setOnClickListener(null);
    deleteRef = null;

    // Marks the binding as used, so a later unbind throws at the check above.
    this.target = null;
  }
}
