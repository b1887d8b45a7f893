/*
 * Holds the target while its indicator field is bound, and clears both on unbind.
 */
package com.midero.homeschool.media.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.IndicatorView;

public class PicturePreviewActivity_ViewBinding<T extends PicturePreviewActivity> implements Unbinder {
  protected T target;

  public PicturePreviewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    // Looks up R.id.indicator_view as a required IndicatorView in the source and assigns it to the
    // target's field.
    target.mIndicatorView = finder.findRequiredViewAsType(source, R.id.indicator_view, "field 'mIndicatorView'", IndicatorView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mIndicatorView = null;
    this.target = null;
  }
}
