/*
 * Finds the gallery cell's checkbox and image, stores them on the holder, and wires each one
 * through a debounced click listener to its own handler. Taps on the checkbox go to onSelFlagClick
 * and taps on the image go to onImageClick. Unbind nulls both fields, detaches both listeners and
 * refuses to run a second time.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.homeschool.R;

public class GalleryGridAdapter$ImageViewHolder_ViewBinding<T extends GalleryGridAdapter.ImageViewHolder> implements Unbinder {
  protected T target;

  private View checkViewRef;
  private View imgViewRef;

  public GalleryGridAdapter$ImageViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The checkbox gets a click listener, not a checked-change listener, so the holder's own
    // setChecked calls never reach onSelFlagClick; only taps do.
    view = finder.findRequiredView(source, R.id.check_view, "field 'checkView' and method 'onSelFlagClick'");
    target.checkView = finder.castView(view, R.id.check_view, "field 'checkView'", AppCompatCheckBox.class);
    checkViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelFlagClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_view, "field 'imgView' and method 'onImageClick'");
    target.imgView = finder.castView(view, R.id.img_view, "field 'imgView'", SimpleDraweeView.class);
    imgViewRef = view;
    // Uses a separate listener from the checkbox, so a tap on the box does not also count as a tap
    // on the image.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkView = null;
    target.imgView = null;

    // Removing the listeners drops the reference to target that each view holds through its
    // anonymous listener.
    checkViewRef.setOnClickListener(null);
    checkViewRef = null;
    imgViewRef.setOnClickListener(null);
    imgViewRef = null;

    this.target = null;
  }
}
