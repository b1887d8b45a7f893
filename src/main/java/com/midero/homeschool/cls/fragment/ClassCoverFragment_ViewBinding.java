/*
 * Finds the ClassCoverFragment views by id and stores them in its fields. A debounced listener
 * sends set-cover clicks to click(). unbind clears the fields and that listener, and a second call
 * throws.
 */
package com.midero.homeschool.cls.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassCoverFragment_ViewBinding<T extends ClassCoverFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the set-cover button so that unbind can detach its listener.
   */
  private View view2131296399;

  public ClassCoverFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_set_cover, "field 'btn_set_cover' and method 'click'");
    target.btn_set_cover = finder.castView(view, R.id.btn_set_cover, "field 'btn_set_cover'", Button.class);
    view2131296399 = view;
    // Debouncing drops fast repeated taps, so the cover chooser is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    target.fl_cover = finder.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.mTvClassName = finder.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mTvClassName'", TextView.class);
    target.mTvSchoolName = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mTvSchoolName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_set_cover = null;
    target.fl_cover = null;
    target.iv_cover = null;
    target.mTvClassName = null;
    target.mTvSchoolName = null;

    view2131296399.setOnClickListener(null);
    view2131296399 = null;

    this.target = null;
  }
}
