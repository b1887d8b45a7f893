/*
 * Wraps an AliyunVodPlayer in a FrameLayout and routes its events to a TipsView overlay and to
 * listeners the host registers. The constructor creates the player, hooks its prepared, completion
 * and error callbacks, and adds the tips; the ControlView is added only when initPlayerControls is
 * called. setLocalSource shows loading and prepares the source asynchronously; the prepared
 * callback hides loading and forwards to the host, and errors show the error tip. Tip buttons call
 * back into retry, resume, stop and buy, and onResume/onStop tie the orientation watch and
 * playback to the host's lifecycle.
 */
package com.midero.homeschool.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.midero.homeschool.mediaplayer.view.control.ControlView;
import com.midero.homeschool.mediaplayer.view.tipsview.TipsView;

/**
 * The app's video player view: the Aliyun VOD player with its control bar and tips (loading,
 * error, not purchased).
 */
public class AliyunPlayerView extends FrameLayout {

    /**
     * Only Blue is applied here, to the tips when they are created.
     */
    public enum Theme { Blue, Green, Orange, Red }

    public interface OnBuyEvent {
        void onBuyClick();
    }

    /** Follows the device's orientation while the player is shown. */
    public static class OrientationWatchDog {
        /**
         * The whole watch state is this flag: startWatch sets it, stopWatch clears it and
         * isWatching reports it.
         */
        private boolean watching;

        public void startWatch() {
            watching = true;
        }

        public void stopWatch() {
            watching = false;
        }

        public boolean isWatching() {
            return watching;
        }
    }

    public ControlView mControlView;
    public OrientationWatchDog mOrientationWatchDog;
    /**
     * Created once in the constructor and never replaced; release() and onDestroy() both release
     * this same instance.
     */
    private final AliyunVodPlayer player;
    private TipsView tipsView;
    /**
     * The last source given to setLocalSource, kept so that the error tip's retry can prepare it
     * again.
     */
    private AliyunLocalSource localSource;
    private String referer;
    /**
     * Only stored: changeScreenMode sets it and getScreenMode reads it, and no layout is changed
     * here.
     */
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private OnBuyEvent onBuyEvent;
    private OnClickListener faqFeedbackBtnClickListener;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;

    public AliyunPlayerView(Context context) {
        this(context, null);
    }

    public AliyunPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayer(context);
        // The callbacks read the listener fields when they fire, so the host can set or replace
        // listeners at any time after construction; null fields are skipped.
        player.setOnPreparedListener(() -> {
            if (tipsView != null) {
                tipsView.hideLoading();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(() -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        // Every player error shows the error tip with type 0 and the player's code and message;
        // nothing here retries playback on its own.
        player.setOnErrorListener((code, extra, msg) -> {
            if (tipsView != null) {
                tipsView.showError(0, code, msg);
            }
        });
        // Must run here, because setLocalSource, showPurchaseView and
        // setFaqFeedbackBtnClickListener use tipsView without a null check.
        initPlayerViews();
    }

    /** Adds the tips and the orientation watch; calling it again changes nothing. */
    public void initPlayerViews() {
        // tipsView being non-null marks the views as already created.
        if (tipsView != null) {
            return;
        }
        tipsView = new TipsView(getContext());
        tipsView.setTheme(Theme.Blue);
        tipsView.setOnTipClickListener(new TipsView.TipsListener() {
            @Override
            public void onRetryPlay() {
                // Retry reruns setLocalSource with the last source, which resets the tips and
                // prepares it again; before any source is set, it does nothing.
                if (localSource != null) {
                    setLocalSource(localSource);
                }
            }

            @Override
            public void onContinuePlay() {
                // resumePlayback restarts only a paused player, so continuing from the network tip
                // does nothing in any other state.
                resumePlayback();
            }

            @Override
            public void onStopPlay() {
                stopPlayback();
            }

            @Override
            public void onBuyClick() {
                if (onBuyEvent != null) {
                    onBuyEvent.onBuyClick();
                }
            }

            @Override
            public void onCancelBuy() {
                if (onBuyEvent != null) {
                    onBuyEvent.onBuyClick();
                }
            }
        });
        // The tips fill the whole view and are added first, so the control bar added later by
        // initPlayerControls draws above them.
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mOrientationWatchDog = new OrientationWatchDog();
    }

    /** Adds the control bar; calling it again changes nothing. */
    public void initPlayerControls() {
        if (mControlView != null) {
            return;
        }
        // Until this runs mControlView stays null, so callers that use mControlView directly must
        // call this method first.
        mControlView = new ControlView(getContext());
        addView(mControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        this.screenMode = mode;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public AliyunLocalSource getLocalSource() {
        return localSource;
    }

    /** Prepares the source; the prepared listener decides whether playback starts. */
    public void setLocalSource(AliyunLocalSource source) {
        this.localSource = source;
        // Clearing the tips first removes any error or purchase tip left from an earlier source
        // before loading shows.
        tipsView.hideAllTips();
        tipsView.showLoading();
        player.prepareAsync(source);
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * start and startPlayback make the same call on the player, as do stop and stopPlayback.
     */
    public void start() {
        player.start();
    }

    public void startPlayback() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void stopPlayback() {
        player.stop();
    }

    public void pausePlayback() {
        player.pause();
    }

    public void resumePlayback() {
        // Only a paused player is started again; in any other state the call does nothing, so
        // onResume never starts playback that was not paused.
        if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
            player.start();
        }
    }

    /** Stops at the trial's end and asks the user to buy. */
    public void pauseForPurchase() {
        // Pausing keeps the position, so resumePlayback can continue from it.
        player.pause();
        showPurchaseView();
    }

    public void showPurchaseView() {
        tipsView.showNotPurchase();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getCurrentPosition() {
        // The player's long value is narrowed with a plain cast, as in getDuration.
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return player.getPlayerState();
    }

    public void onResume() {
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog.startWatch();
        }
        resumePlayback();
    }

    /**
     * Pauses rather than stops, so resumePlayback in onResume can continue the same video from
     * where it was.
     */
    public void onStop() {
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog.stopWatch();
        }
        player.pause();
    }

    /**
     * release and onDestroy both release the player, and this view has no way to create a new one
     * afterwards.
     */
    public void release() {
        player.release();
    }

    public void onDestroy() {
        player.release();
    }

    /** Back is left to the activity; the player takes no other key. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back leaves the event unhandled, so it goes on to the activity; any
        // other key returns true and is reported as handled.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnBuyEvent(OnBuyEvent event) {
        this.onBuyEvent = event;
    }

    public OnClickListener getFaqFeedbackBtnClickListener() {
        return faqFeedbackBtnClickListener;
    }

    /**
     * Kept here and passed on to the tips; tipsView exists from construction, so this can be
     * called at any time.
     */
    public void setFaqFeedbackBtnClickListener(OnClickListener listener) {
        this.faqFeedbackBtnClickListener = listener;
        tipsView.setFaqFeedbackBtnClickListener(listener);
    }
}
