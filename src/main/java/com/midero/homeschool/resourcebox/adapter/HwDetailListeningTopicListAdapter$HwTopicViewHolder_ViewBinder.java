/*
 * Creates the binding that attaches the topic row's views and play-icon click handler to an
 * HwTopicViewHolder, and returns it as an Unbinder for later release.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwDetailListeningTopicListAdapter$HwTopicViewHolder_ViewBinder implements ViewBinder<HwDetailListeningTopicListAdapter.HwTopicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HwDetailListeningTopicListAdapter.HwTopicViewHolder target,
      Object source) {
    return new HwDetailListeningTopicListAdapter$HwTopicViewHolder_ViewBinding<>(target, finder, source);
  }
}
