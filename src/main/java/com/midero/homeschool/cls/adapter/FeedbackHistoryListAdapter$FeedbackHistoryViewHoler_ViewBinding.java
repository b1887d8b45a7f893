/*
 * Fills the view and string fields of a FeedbackHistoryViewHoler from its row layout and clears
 * them again on unbind. The constructor looks up each view by id through the Finder, cast to the
 * field's declared type, and reads the comment_creator format string from Resources. unbind nulls
 * the view fields and the stored target, so the binding can be released only once.
 */
package com.midero.homeschool.cls.adapter;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireTextView;

public class FeedbackHistoryListAdapter$FeedbackHistoryViewHoler_ViewBinding<T extends FeedbackHistoryListAdapter.FeedbackHistoryViewHoler> implements Unbinder {
  protected T target;

  public FeedbackHistoryListAdapter$FeedbackHistoryViewHoler_ViewBinding(T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and its
    // message names the field.
    target.headImage = finder.findRequiredViewAsType(source, R.id.define_head_image, "field 'headImage'", HeadImgView.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", AdmireTextView.class);
    target.postTimeAndParent = finder.findRequiredViewAsType(source, R.id.post_time_and_parent, "field 'postTimeAndParent'", TextView.class);
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.praise_logo = finder.findRequiredViewAsType(source, R.id.praise_logo, "field 'praise_logo'", ImageView.class);
    target.tv_comment_title = finder.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.ll_comment = finder.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);

    // This string field is not cleared in unbind; only the view references are.
    target.comment_creator = res.getString(R.string.comment_creator);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headImage = null;
    target.titleView = null;
    target.postTimeAndParent = null;
    target.contentLayout = null;
    target.praise_logo = null;
    target.tv_comment_title = null;
    target.tv_comment = null;
    target.ll_comment = null;

    this.target = null;
  }
}
