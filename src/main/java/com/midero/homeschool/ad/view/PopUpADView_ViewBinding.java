/*
 * Looks up the ad image and the close button by id, stores them on the target's fields, and sends
 * clicks on both to the same onViewClicked. unbind undoes all of this once: it clears the fields,
 * removes the listeners and drops the target.
 */
package com.midero.homeschool.ad.view;

import android.view.View;
import android.widget.ImageView;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of PopUpADView, as Butter Knife 8.2 generates it.
 */
public class PopUpADView_ViewBinding<T extends PopUpADView> implements Unbinder {
  protected T target;

  private View view0;
  private View view1;

  public PopUpADView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found; the text names the field and method for
    // that error message.
    view = finder.findRequiredView(source, R.id.iv_popup_ad, "field 'ivPopupAd' and method 'onViewClicked'");
    target.ivPopupAd = finder.castView(view, R.id.iv_popup_ad, "field 'ivPopupAd'", AdmireImageView.class);
    view0 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so one tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPopupAd = null;
    target.ivClose = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // classes.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;

    this.target = null;
  }
}
