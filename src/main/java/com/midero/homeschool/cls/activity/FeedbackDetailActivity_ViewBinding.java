/*
 * Fills FeedbackDetailActivity's two @BindView fields by looking up their ids in the source
 * through the Finder, and clears them again on unbind. It keeps the target so that unbind can null
 * those fields.
 */
package com.midero.homeschool.cls.activity;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class FeedbackDetailActivity_ViewBinding<T extends FeedbackDetailActivity> implements Unbinder {
  protected T target;

  public FeedbackDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw when the id is missing or the view has another type; the quoted field
    // name is used in that error message.
    target.mDetailListView = finder.findRequiredViewAsType(source, R.id.detail_list_view, "field 'mDetailListView'", AdmireListView.class);
    target.mLayoutInputView = finder.findRequiredViewAsType(source, R.id.layout_input_fragment, "field 'mLayoutInputView'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding works only once; target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailListView = null;
    target.mLayoutInputView = null;

    this.target = null;
  }
}
