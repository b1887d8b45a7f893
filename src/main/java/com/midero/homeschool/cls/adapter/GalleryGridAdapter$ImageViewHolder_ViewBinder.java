/*
 * Satisfies ButterKnife's ViewBinder lookup for the gallery image cell by returning a ViewBinding
 * that does the lookups and later unbinding.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GalleryGridAdapter$ImageViewHolder_ViewBinder implements ViewBinder<GalleryGridAdapter.ImageViewHolder> {
  @Override
  public Unbinder bind(Finder finder, GalleryGridAdapter.ImageViewHolder target, Object source) {
    return new GalleryGridAdapter$ImageViewHolder_ViewBinding<>(target, finder, source);
  }
}
