/*
 * Creates the binding object that fills PicturePreviewActivity's bound view field from the given
 * source.
 */
package com.midero.homeschool.media.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PicturePreviewActivity_ViewBinder implements ViewBinder<PicturePreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, PicturePreviewActivity target, Object source) {
    return new PicturePreviewActivity_ViewBinding<>(target, finder, source);
  }
}
