/*
 * Supplies ButterKnife with the binder for VideoPlayActivity. Its bind method returns a
 * VideoPlayActivity_ViewBinding, which looks up the views at once and later acts as the Unbinder.
 */
package com.midero.homeschool.mediaplayer.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayActivity_ViewBinder implements ViewBinder<VideoPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoPlayActivity target, Object source) {
    return new VideoPlayActivity_ViewBinding<>(target, finder, source);
  }
}
