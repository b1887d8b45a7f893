/*
 * Connects the binding framework to PlayMainActivity: bind passes the target, finder and source to
 * a new PlayMainActivity_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.mediaplayer.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayMainActivity_ViewBinder implements ViewBinder<PlayMainActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayMainActivity target, Object source) {
    return new PlayMainActivity_ViewBinding<>(target, finder, source);
  }
}
