/*
 * Wires the grid holder to its item view: looks up six views, sets a click listener on the delete
 * icon and loads the topic count format string. unbind clears the fields, removes that listener
 * and drops the target.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProjectBooksGridAdapter$ProjectBookViewHolder_ViewBinding<T extends ProjectBooksGridAdapter.ProjectBookViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the delete icon after the holder field is
   * cleared.
   */
  private View ivDelView;

  public ProjectBooksGridAdapter$ProjectBookViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // The delete icon is found as a plain View first so the same reference can take the listener
    // and be cast into the field.
    view = finder.findRequiredView(source, R.id.iv_del, "field 'iv_del' and method 'onClick'");
    target.iv_del = finder.castView(view, R.id.iv_del, "field 'iv_del'", ImageView.class);
    ivDelView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.tv_subject_name = finder.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tv_subject_name'", TextView.class);
    target.tv_topic_count = finder.findRequiredViewAsType(source, R.id.tv_topic_count, "field 'tv_topic_count'", TextView.class);
    target.tv_review_book = finder.findRequiredViewAsType(source, R.id.tv_review_book, "field 'tv_review_book'", TextView.class);
    target.ll_name = finder.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundedImageView.class);

    target.topic_count = res.getString(R.string.topic_count);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.iv_del = null;
    target.tv_subject_name = null;
    target.tv_topic_count = null;
    target.tv_review_book = null;
    target.ll_name = null;
    target.iv_cover = null;

    ivDelView.setOnClickListener(null);
    ivDelView = null;

    this.target = null;
  }
}
