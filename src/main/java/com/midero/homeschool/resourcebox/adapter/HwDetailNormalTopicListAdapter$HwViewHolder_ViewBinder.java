/*
 * Creates the binding that fills an HwViewHolder's catalogue name and topic layout fields from the
 * source, and returns it as an Unbinder for later release.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwDetailNormalTopicListAdapter$HwViewHolder_ViewBinder implements ViewBinder<HwDetailNormalTopicListAdapter.HwViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HwDetailNormalTopicListAdapter.HwViewHolder target,
      Object source) {
    return new HwDetailNormalTopicListAdapter$HwViewHolder_ViewBinding<>(target, finder, source);
  }
}
