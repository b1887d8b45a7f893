/*
 * Base activity that connects the player from PlayerBiz to a PlayControlView and an
 * AudioPlayHelper, and passes each of the six ExoPlayer listener callbacks on to that helper.
 * Subclasses assign playControl and then call initAudioPlayHelper. Per-item status changes and the
 * end of playback come back to them through the two abstract hooks. EventBus messages from the
 * media notification toggle play/pause, skip to the next item, or hide the controls and cancel the
 * notification. Every forwarder null-checks the helper because it is null before init and after
 * releasePlayer.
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

public abstract class AudioFoundationActivity extends FoundationActivity
    implements ExoPlayer.EventListener, AudioPlayHelper.CallBack {

  /**
   * Must be assigned by the subclass before initAudioPlayHelper runs, which dereferences it
   * without a null check.
   */
  protected PlayControlView playControl;

  /**
   * Init and release are synchronized on the activity, while the forwarders read this field
   * without a lock; volatile makes them see the latest reference or null.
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
    // A helper is built only when none exists or the old one reports released; otherwise repeated
    // calls keep the existing helper and add no further listener.
    if (audioPlayHelper == null || audioPlayHelper.isReleased()) {
      SimpleExoPlayer player = PlayerBiz.getInstance(this).getPlayer();
      playControl.setPlayer(player);
      // Registers this activity so the player's events reach the forwarding methods below.
      player.addListener(this);
      // The helper gets this activity as its CallBack, so its item-status and ended events arrive
      // through onItemPlayStatusChanged and onPlayStateEnded.
      audioPlayHelper = new AudioPlayHelper(playControl, this);
    }
  }

  @Override public void onItemPlayStatusChanged(int status, int position) {
    setItemPlayStatus(status, position);
  }

  protected abstract void setItemPlayStatus(int status, int position);

  @Override public void onPlayStateEnded() {
    onAllPlayOver();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    releasePlayer();
  }

  protected synchronized void releasePlayer() {
    if (audioPlayHelper != null) {
      audioPlayHelper.release();
    }
    // Cleared even if it was already null, so the next initAudioPlayHelper builds a fresh helper
    // and the forwarders skip in the meantime.
    audioPlayHelper = null;
  }

  @Override public void onTimelineChanged(Timeline timeline, Object o) {
    if (audioPlayHelper != null) {
      audioPlayHelper.onTimelineChanged(timeline, o);
    }
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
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
    // Inverts the current flag. If the player is playing (true), it becomes false and pauses, and
    // the notification is redrawn with false so its button matches.
    boolean playWhenReady = !audioPlayHelper.getPlayer().getPlayWhenReady();
    audioPlayHelper.getPlayer().setPlayWhenReady(playWhenReady);
    MediaNotification.getInstance()
        .showMediaNotification(this, getString(R.string.app_name), getString(R.string.playing_audio),
            playWhenReady);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleNotificationNextMessage(NotificationButtonNextMessage message) {
    if (audioPlayHelper == null) return;
    audioPlayHelper.playNext();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void cancelPlayMessage(PlayerCancelMessage message) {
    // Only the controls and the notification are affected; the helper is not released here.
    hidePlayControl();
    MediaNotification.getInstance().cancelMediaNotification(this);
  }

  protected abstract void onAllPlayOver();
}
