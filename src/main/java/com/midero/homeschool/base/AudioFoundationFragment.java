/*
 * Fragment version of the same player wiring. It takes the player and the notification context
 * from the host activity. The item-status and end-of-playback hooks are empty defaults rather than
 * abstract. The helper is released when the view is destroyed rather than the fragment. As in the
 * activity, subclasses assign playControl, call initAudioPlayHelper, and may override the hooks,
 * while notification messages arriving over EventBus toggle, skip or cancel playback.
 */
package com.midero.homeschool.base;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.biz.AudioPlayHelper;
import com.midero.homeschool.audioplayer.biz.PlayerBiz;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.eventbus.NotificationButtonNextMessage;
import com.midero.homeschool.eventbus.NotificationButtonPauseMessage;
import com.midero.homeschool.eventbus.PlayerCancelMessage;
import com.midero.homeschool.notificaton.MediaNotification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AudioFoundationFragment extends BaseFragment
    implements ExoPlayer.EventListener, AudioPlayHelper.CallBack {

  protected PlayControlView playControl;

  /**
   * Volatile because the synchronized init and release write it while the unsynchronized listener
   * and EventBus handlers read it.
   */
  protected volatile AudioPlayHelper audioPlayHelper;

  protected void showPlayControl() {
    if (playControl != null) {
      playControl.setShowTimeoutMs(0);
      playControl.show();
    }
  }

  protected void hidePlayControl() {
    if (playControl != null) {
      playControl.hide();
    }
  }

  protected synchronized void initAudioPlayHelper() {
    // Re-creates the helper only when it is absent or released, so a second call on a live helper
    // changes nothing.
    if (audioPlayHelper == null || audioPlayHelper.isReleased()) {
      // Uses the host activity as the context for PlayerBiz, so the fragment must be attached when
      // this is called.
      SimpleExoPlayer player = PlayerBiz.getInstance(getActivity()).getPlayer();
      playControl.setPlayer(player);
      player.addListener(this);
      audioPlayHelper = new AudioPlayHelper(playControl, this);
    }
  }

  @Override public void onItemPlayStatusChanged(int status, int position) {
    setItemPlayStatus(status, position);
  }

  /**
   * No-op by default, so only subclasses that mark list items need to override it.
   */
  protected void setItemPlayStatus(int status,int position) {}

  @Override public void onPlayStateEnded() {
     onAllPlayOver();
  }

  /**
   * Called when the helper reports playback ended; empty unless a subclass overrides it.
   */
  protected void onAllPlayOver() {

  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Tied to the view's lifetime. After the view is recreated, the helper is null and the
    // subclass must call initAudioPlayHelper again before playing.
    releasePlayer();
  }

  protected synchronized void releasePlayer() {
    if (audioPlayHelper != null) {
      audioPlayHelper.release();
    }
    audioPlayHelper = null;
  }

  @Override public void onTimelineChanged(Timeline timeline, Object o) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onTimelineChanged(timeline, o);
    }
  }

  @Override public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onTracksChanged(trackGroupArray, trackSelectionArray);
    }
  }

  @Override public void onLoadingChanged(boolean b) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onLoadingChanged(b);
    }
  }

  @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }

  @Override public void onPlayerError(ExoPlaybackException e) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onPlayerError(e);
    }
  }

  @Override public void onPositionDiscontinuity() {
    if (audioPlayHelper != null) {
      audioPlayHelper.onPositionDiscontinuity();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleNotificationPauseMessage(NotificationButtonPauseMessage message) {
    if (audioPlayHelper == null || audioPlayHelper.getPlayer() == null) return;
    // Flips play-when-ready. For example, paused (false) becomes true and resumes, and the
    // notification is redrawn with the new state.
    boolean playWhenReady = !audioPlayHelper.getPlayer().getPlayWhenReady();
    audioPlayHelper.getPlayer().setPlayWhenReady(playWhenReady);
    MediaNotification.getInstance()
        .showMediaNotification(getActivity(), getString(R.string.app_name), getString(R.string.playing_audio),
            playWhenReady);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleNotificationNextMessage(NotificationButtonNextMessage message) {
    // Does nothing when the helper is missing, such as after the view has been destroyed.
    if (audioPlayHelper == null) return;
    audioPlayHelper.playNext();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void cancelPlayMessage(PlayerCancelMessage message) {
    hidePlayControl();
    MediaNotification.getInstance().cancelMediaNotification(mActivity);
  }
}
