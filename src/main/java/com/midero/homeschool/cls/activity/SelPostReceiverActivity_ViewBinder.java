/*
 * Creates the SelPostReceiverActivity binding, whose constructor finds the views and wires the
 * check-all click, and returns it so the caller can unbind later.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelPostReceiverActivity_ViewBinder implements ViewBinder<SelPostReceiverActivity> {
  @Override
  public Unbinder bind(Finder finder, SelPostReceiverActivity target, Object source) {
    return new SelPostReceiverActivity_ViewBinding<>(target, finder, source);
  }
}
