/*
 * Process-wide singleton that owns one SimpleExoPlayer and the list of AudioBeans currently loaded
 * into it. The play overloads turn URLs or beans into ExtractorMediaSources, concatenate them when
 * there are several, and prepare the player. When Wi-Fi is off, they first ask the user through a
 * dialog and post PlayerCancelMessage if the user declines. releasePlayer frees the player and
 * clears the singleton reference, so the next getInstance builds a new one. The bean list keeps
 * the same order as the concatenated source's periods, and AudioPlayHelper uses this to map the
 * player's period index back to a bean.
 */
package com.midero.homeschool.audioplayer.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.bean.AudioBean;
import com.midero.homeschool.eventbus.PlayerCancelMessage;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;

public class PlayerBiz {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlayerBiz _playerBiz;
    private SimpleExoPlayer player;

    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    private DefaultTrackSelector trackSelector;
    /**
     * Static, so the same meter serves the data sources and the track selection across player
     * rebuilds.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Holds only beans with a non-empty url, starting from the chosen index; it stays null until
     * the bean-based play overload runs.
     */
    private ArrayList<AudioBean> audioBeanArrayList;

    private PlayerBiz(Context ctx) {
        initPlayer(ctx);
    }

    /**
     * The context is used only when the instance is first created; contexts passed on later calls
     * are ignored.
     */
    public static PlayerBiz getInstance(Context context) {
        if (_playerBiz == null) {
            synchronized (PlayerBiz.class) {
                if (_playerBiz == null) {
                    _playerBiz = new PlayerBiz(context);
                }
            }
        }
        return _playerBiz;
    }

    public ArrayList<AudioBean> getAudioBeanArrayList() {
        return audioBeanArrayList;
    }

    public void initPlayer(Context ctx) {
        // Any existing player is released before a new one is built.
        if (player != null) {
            releasePlayer();
        }

        mediaDataSourceFactory = buildDataSourceFactory(ctx, BANDWIDTH_METER);
        mainHandler = new Handler();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // No DRM session manager is supplied.
        player = ExoPlayerFactory.newSimpleInstance(ctx, trackSelector, new DefaultLoadControl(), null, 0);
        // Set up front so that playback starts as soon as a source is prepared.
        player.setPlayWhenReady(true);
    }

    /**
     * Does nothing when no player exists; the bean list is kept, and the singleton reference is
     * cleared so that getInstance creates a new instance.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            mediaDataSourceFactory = null;
            mainHandler = null;
            _playerBiz = null;
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayerListener(ExoPlayer.EventListener listener) {
        // Requires a live player; after releasePlayer, player is null.
        player.addListener(listener);
    }

    public void play(final Context ctx, String url) {
        // An empty URL is ignored.
        if (TextUtils.isEmpty(url)) return;
        play(ctx, new String[]{url});
    }

    public void play(final Context ctx, String[] urls) {
        if (urls == null) return;
        // This path empties the bean list without refilling it, because plain URLs carry no beans.
        if (audioBeanArrayList != null) {
            audioBeanArrayList.clear();
        }
        ArrayList<MediaSource> mediaSourceList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            // Empty entries are skipped; if all of them are empty, playAudio receives an empty
            // array and reports an error.
            if (!TextUtils.isEmpty(urls[i])) {
                mediaSourceList.add(buildMediaSource(urls[i]));
            }
        }
        final MediaSource[] mediaSources = new MediaSource[mediaSourceList.size()];
        mediaSourceList.toArray(mediaSources);
        // Off Wi-Fi, ctx must be an Activity, because it is cast in order to show the confirmation
        // dialog.
        if (NetworkUtil.isWifiEnable(ctx)) {
            playAudio(ctx, mediaSources);
        } else {
            CustomDialog2.showCommonYesAndNoDialog((Activity) ctx,
                    R.string.warm_prompt_str, R.string.network_warring,
                    R.string.txt_continue, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playAudio(ctx, mediaSources);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBusHelper.post(new PlayerCancelMessage());
                        }
                    });
        }
    }

    /**
     * Beans before index are dropped. For example, with 5 beans, index 2 and an empty url on bean
     * 3, the list holds beans 2 and 4, so period 1 maps to bean 4.
     */
    public void play(final Context ctx, int index, ArrayList<AudioBean> audioBeanList) {
        if (audioBeanList == null || audioBeanList.size() == 0) return;

        if (audioBeanArrayList == null) {
            audioBeanArrayList = new ArrayList<>();
        }
        audioBeanArrayList.clear();

        int size = audioBeanList == null ? 0 : audioBeanList.size();

        if (size == 0) return;

        AudioBean audioBean;
        ArrayList<MediaSource> mediaSourceList = new ArrayList<>();
        // index must not be negative; an index of size or more leaves the sources empty, which
        // leads to the error toast.
        for (int i = index; i < size; i++) {
            audioBean = audioBeanList.get(i);
            if (audioBean != null && !TextUtils.isEmpty(audioBean.url)) {
                audioBeanArrayList.add(audioBean);
                mediaSourceList.add(buildMediaSource(audioBean.url));
            }
        }

        final MediaSource[] mediaSources = new MediaSource[mediaSourceList.size()];
        mediaSourceList.toArray(mediaSources);

        if (NetworkUtil.isWifiEnable(ctx)) {
            playAudio(ctx, mediaSources);
        } else {
            CustomDialog2.showCommonYesAndNoDialog((Activity) ctx,
                    R.string.warm_prompt_str, R.string.network_warring,
                    R.string.txt_continue, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playAudio(ctx, mediaSources);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining clears the list so that no period index maps to a stale
                            // bean.
                            audioBeanArrayList.clear();
                            EventBusHelper.post(new PlayerCancelMessage());
                        }
                    });
        }
    }

    private void playAudio(Context ctx, MediaSource[] mediaSources) {
        // Nothing playable: the user gets a toast and listeners get a cancel message.
        if (mediaSources == null || mediaSources.length == 0) {
            ToastHelper.showToast(ctx, ctx.getString(R.string.audio_error));
            EventBusHelper.post(new PlayerCancelMessage());
            return;
        }

        // A single source is used directly; several are wrapped so that they play back to back as
        // successive periods.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] :
                new ConcatenatingMediaSource(mediaSources);
        // prepare() replaces whatever source the player had before, and the new one starts playing.
        player.setPlayWhenReady(true);
        player.prepare(mediaSource);
    }

    private MediaSource buildMediaSource(String url) {
        // Returns null for an empty url or when building the source throws.
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri mediaUri = Uri.parse(url);
            return new ExtractorMediaSource(mediaUri, mediaDataSourceFactory,
                    new DefaultExtractorsFactory(), mainHandler, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private DataSource.Factory buildDataSourceFactory(Context ctx, DefaultBandwidthMeter bandwidthMeter) {
        // The user agent is built by Util.getUserAgent from the given name and the app's version,
        // and the shared meter tracks the bandwidth.
        return new DefaultDataSourceFactory(ctx,
                Util.getUserAgent(ctx, "yiqijiao"), bandwidthMeter);
    }
}
