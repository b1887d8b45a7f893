/*
 * Wires a review-book holder to its row layout. The constructor looks up each required view by id
 * and stores it in the holder's fields, gives the delete icon a debounced click handler that calls
 * the holder's onClick, and reads the count format string from resources. unbind reverses this by
 * clearing the fields and the listener, and it works only once.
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

public class ReviewBooksGridAdapter$ReviewBookViewHolder_ViewBinding<T extends ReviewBooksGridAdapter.ReviewBookViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the delete icon so that unbind can still detach its listener after the holder's own
   * field has been cleared.
   */
  private View view2131296867;

  public ReviewBooksGridAdapter$ReviewBookViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // The lookup fails with an error if the layout lacks this id, and the description names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_del, "field 'iv_del' and method 'onClick'");
    target.iv_del = finder.castView(view, R.id.iv_del, "field 'iv_del'", ImageView.class);
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tv_subject_name = finder.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'tv_subject_name'", TextView.class);
    target.tv_topic_count = finder.findRequiredViewAsType(source, R.id.tv_topic_count, "field 'tv_topic_count'", TextView.class);
    target.ll_name = finder.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundedImageView.class);

    // Read once for each holder, and bind later formats it with each book's topic count.
    target.topic_count = res.getString(R.string.topic_count);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_del = null;
    target.tv_subject_name = null;
    target.tv_topic_count = null;
    target.ll_name = null;
    target.iv_cover = null;

    // The click listener holds the target, so it is removed before the reference is dropped.
    view2131296867.setOnClickListener(null);
    view2131296867 = null;

    this.target = null;
  }
}
