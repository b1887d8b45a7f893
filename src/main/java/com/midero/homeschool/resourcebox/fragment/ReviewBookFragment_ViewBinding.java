/*
 * Fills ReviewBookFragment's three view fields and its format string in the constructor, and
 * clears the view fields again in unbind.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ReviewBookFragment_ViewBinding<T extends ReviewBookFragment> implements Unbinder {
  protected T target;

  public ReviewBookFragment_ViewBinding(T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    // Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is missing or
    // the view has a different type.
    target.ll_review_books = finder.findRequiredViewAsType(source, R.id.ll_review_books, "field 'll_review_books'", LinearLayout.class);
    target.sl_content = finder.findRequiredViewAsType(source, R.id.sl_content, "field 'sl_content'", ScrollView.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.child_review_book = res.getString(R.string.child_review_book);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target. The string field is left set,
    // since it holds no view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_review_books = null;
    target.sl_content = null;
    target.ll_empty = null;

    this.target = null;
  }
}
