/*
 * Fills CommentViewHolder's title, time, reply and avatar fields from the source view and connects
 * three listeners: a long press on the title goes to onLongClick, a click on the reply view to
 * onReplyClick, and a click on the avatar to onHeadImgClick. Each view that gets a listener is
 * also held in its own field so unbind can remove that listener. unbind nulls the holder's fields,
 * detaches the listeners and clears target, so it can run only once.
 */
package com.midero.homeschool.cls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireTextView;

public class CommentViewHolder_ViewBinding<T extends CommentViewHolder> implements Unbinder {
  protected T target;

  private View view2131296849;

  private View view2131296843;

  private View view2131297025;

  public CommentViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Found as a plain View first so one reference serves both the cast field and the listener;
    // the view variable is reused for the next two lookups.
    View view = finder.findRequiredView(source, R.id.item_title_view, "field 'mItemTitleView' and method 'onLongClick'");
    target.mItemTitleView = finder.castView(view, R.id.item_title_view, "field 'mItemTitleView'", AdmireTextView.class);
    view2131296849 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value passes straight through, so its true marks the long press as
        // handled.
        return target.onLongClick(p0);
      }
    });
    // The time view gets no listener, so it needs no separate field.
    target.mItemTimeView = finder.findRequiredViewAsType(source, R.id.item_time_view, "field 'mItemTimeView'", TextView.class);
    view = finder.findRequiredView(source, R.id.item_reply_view, "field 'mItemReplyView' and method 'onReplyClick'");
    target.mItemReplyView = finder.castView(view, R.id.item_reply_view, "field 'mItemReplyView'", TextView.class);
    view2131296843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.manager_head_layout, "field 'mHeadImageView' and method 'onHeadImgClick'");
    target.mHeadImageView = finder.castView(view, R.id.manager_head_layout, "field 'mHeadImageView'", HeadImgView.class);
    view2131297025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadImgClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemTitleView = null;
    target.mItemTimeView = null;
    target.mItemReplyView = null;
    target.mHeadImageView = null;

    view2131296849.setOnLongClickListener(null);
    view2131296849 = null;
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
    view2131297025.setOnClickListener(null);
    view2131297025 = null;

    this.target = null;
  }
}
