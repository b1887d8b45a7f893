/*
 * Fills ScannerActivity's scanner view, back button and flash toggle from the layout and wires the
 * back button to onViewClicked; unbind clears all of them again.
 */
package com.midero.homeschool.qrcode.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.qrcode.view.QrScannerView;

public class ScannerActivity_ViewBinding<T extends ScannerActivity> implements Unbinder {
  protected T target;

  private View backClickView;

  public ScannerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw if the id is absent, and the quoted field name is used in the error
    // message.
    target.scannerView = finder.findRequiredViewAsType(source, R.id.scannerView, "field 'scannerView'", QrScannerView.class);
    // The back view is looked up once, cast for the field and kept in backClickView so unbind can
    // detach its listener. The debouncing listener drops rapid repeat clicks.
    View view = finder.findRequiredView(source, R.id.define_btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = finder.castView(view, R.id.define_btn_back, "field 'btnBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tbLight = finder.findRequiredViewAsType(source, R.id.tb_light, "field 'tbLight'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scannerView = null;
    target.btnBack = null;
    target.tbLight = null;

    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
