/*
 * Drives the audio player screen. It loads a product's play list, either from MediaBiz over the
 * network or, when the intent has no product id, from a JSON copy kept in shared preferences. It
 * flattens the catalogs into title rows and audio rows for the RecyclerView and pushes matching
 * MediaMetadataCompat items into the app's play queue. Playback runs behind a media session: the
 * activity connects a MediaControllerCompat with the session token, at once or once the media
 * browser hands over the token, and sends transport commands. Controller callbacks come back
 * through applyPlaybackState and bindMetadata to update the button, seek bar, speed, lyrics and
 * highlighted row. handleIntentExtras sets autoPlay, localMode and audioId, which
 * connectMediaController reads later.
 */
package com.midero.homeschool.mediaplayer.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import androidx.recyclerview.widget.DefaultItemAnimator

import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.PreProductWrapper
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.mediaplayer.LrcBoard
import com.midero.homeschool.mediaplayer.adapter.PlayListAdapter
import com.midero.homeschool.mediaplayer.bean.PlayListResultBean
import com.midero.homeschool.mediaplayer.bean.PlayTitleBean
import com.midero.homeschool.mediaplayer.bean.ProductInfo
import com.midero.homeschool.mediaplayer.biz.MediaBiz
import com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.RecyclerViewHelper
import com.midero.homeschool.util.showToastText
import com.midero.mediaplayer.AlbumArtCache
import com.midero.mediaplayer.MediaNotificationManager
import com.midero.mediaplayer.model.AudioInfo
import com.midero.mediaplayer.model.MusicProviderSource
import com.midero.mediaplayer.playback.PlaybackManager
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.PreferenceUtil
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.setPTClick
import com.midero.toolkit.util.toJsonString
import com.midero.toolkit.view.BaseRecyclerView

import kotlinx.android.synthetic.main.activity_play_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des 播放器主界面
 */
class PlayMainActivity : BaseActivity(), PlayListAdapter.OptListener {
    /**
     * Product of the bound play list, set by bindPlayList; it supplies the header, the purchase
     * flow and the product fields stamped onto every audio.
     */
    private var productInfo: ProductInfo? = null
    /**
     * Whole play list as last bound; savePlayListCache serialises it and resetPlayData clears it.
     */
    private var playListResult: PlayListResultBean? = null
    /**
     * Last state applied from the controller; connectMediaController syncs the UI from the
     * controller only while this is still null.
     */
    private var playbackState: PlaybackStateCompat? = null
    /**
     * True while the user drags the seek bar and for 3 s after release; updateProgress does
     * nothing meanwhile, so an older position report cannot pull the thumb back.
     */
    private var seeking = false
    lateinit var app: App
    /**
     * False only when the launching intent carries play_type 1; then highlightAudio pauses and
     * rewinds instead of scrolling to a playing row, and connectMediaController starts no
     * playback.
     */
    private var autoPlay = true
    /**
     * Audio the screen treats as current: chosen in bindPlayList, and replaced from the metadata
     * JSON whenever the session reports a different media id.
     */
    @Volatile
    private var currentAudio: AudioInfo? = null
    private var lrcView: LrcBoard? = null
    private var mediaController: MediaControllerCompat? = null
    /**
     * Set when the intent names a different product; it makes connectMediaController resend the
     * queue even when the session is already playing or paused.
     */
    private var loadingNewProduct = false
    /**
     * Keeps a second purchase dialog from opening while one is on screen; either dialog button
     * clears it.
     */
    private var lockDialogShown = false
    private var extraIntent: Intent? = null
    /**
     * Adapter rows with title rows and audio rows interleaved; extra marks the selected row, and
     * indexes here are adapter positions.
     */
    private var allPlayList = ArrayList<BaseRecyclerView.TripleHolder<Any, Boolean>>()
    /**
     * Compared case-insensitively with an incoming product_id to decide whether to refetch.
     */
    private var productId: String? = ""
    /**
     * Audios only, in catalog order without title rows; buildMetadataList builds the play queue in
     * this same order.
     */
    private var audioList = ArrayList<AudioInfo>();
    /**
     * Audio requested by the intent; when empty, bindPlayList falls back to the list's
     * currentPlaying or the first audio.
     */
    private var audioId = ""
    private var playListAdapter: PlayListAdapter? = null;
    /**
     * onMetadataChanged moves the row highlight only while this is false; every user-driven play
     * clears it.
     */
    private var skipping = false;
    private var transportControls: MediaControllerCompat.TransportControls? = null;
    /**
     * True when the intent has no product_id and the list was restored from the preference cache.
     */
    private var localMode = false;
    private var recyclerHelper = RecyclerViewHelper()
    /**
     * Picks the lock dialog title: trial-ended text when true, buy-all text when false; user taps
     * set it false and checkAudioLocked sets it back to true after each check.
     */
    private var trialMode = true//非手动点击都认为是试听模式。
    /**
     * Shared index into speeds and speedLabelIds, so both arrays must keep the same length and
     * order; index 0 (1.0x) shows the plain icon, the others the highlighted one.
     */
    private var speedIndex = 0;
    private val speeds = floatArrayOf(1.0f, 1.2f, 0.8f)
    private val speedLabelIds =
        intArrayOf(R.string.speed_1, R.string.speed_1_2, R.string.speed_0_8);
    /**
     * Last speed reported by the session; it starts at 1.0 to agree with speedIndex 0.
     */
    private var speedValue = 1.0f;

    /**
     * The first call creates the adapter and wires the decoration, animator and scroll listener;
     * later calls only swap rows in. resetPlayData nulls the adapter on a product change, so a
     * fresh adapter is built then.
     */
    private fun initPlayList() {
        if (playListAdapter == null) {
            playListAdapter = PlayListAdapter(this)
            playListAdapter!!.replaceItems(allPlayList)
            playListAdapter!!.setAudioList(audioList);
            playListAdapter!!.setOptListener(this)

            playList.setHasFixedSize(true);
            playList.itemAnimator = DefaultItemAnimator()
            playList.addItemDecoration(
                BaseRecyclerView.DividerDecoration(
                    this, (0.6f)
                ).apply { showDivider() }
            )
            playList.adapter = playListAdapter
            playList.addOnScrollListener(recyclerHelper.scrollListener)
        } else {
            playListAdapter?.replaceItems(allPlayList)
        }
    }

    /**
     * Flattens catalogs into rows. A catalog gets a title row only if title1 or title2 is
     * non-empty, then one row per audio. Example: catalog A titled with two audios and catalog B
     * untitled with one audio give rows [titleA, a1, a2, b1] and audioList [a1, a2, b1]. When the
     * list or its catalogs are null it returns empty and leaves audioList untouched.
     */
    private fun buildPlayListItems(): ArrayList<BaseRecyclerView.TripleHolder<Any, Boolean>> {
        val temp = ArrayList<BaseRecyclerView.TripleHolder<Any, Boolean>>()
        if (playListResult?.playList == null) return temp
        val catalogs = playListResult?.playList?.catalogs
        if (catalogs == null) {
            return temp;
        }
        val catalegoryCount = catalogs.size;
        // audioList is refilled here as a side effect, so it always matches the rows returned by
        // this call.
        audioList.clear();
        for (i in 0 until catalegoryCount) {
            val catalog = catalogs.get(i)
            if (!TextUtils.isEmpty(catalog?.title1) || !TextUtils.isEmpty(catalog?.title2)) {
                val holder = BaseRecyclerView.TripleHolder<Any, Boolean>();
                val title = PlayTitleBean()
                title.title1 = catalog?.title1 ?: ""
                title.title2 = catalog?.title2 ?: ""
                holder.item = title
                holder.position = PlayListAdapter.titleType
                holder.extra = false
                temp.add(holder)
            }
            val audioCount = catalog?.audios?.size ?: 0
            // The same AudioInfo objects go into audioList, so the fields stamped in the loop
            // below are visible there as well.
            audioList.addAll(catalog?.audios ?: emptyList<AudioInfo>());
            for (j in 0 until audioCount) {
                val audioHolder = BaseRecyclerView.TripleHolder<Any, Boolean>()
                val audioInfo = catalog?.audios?.get(j)
                // Catalog id, product id and product title travel with the audio into the metadata
                // JSON and the detail page URL.
                audioInfo?.catalogId = catalog?.catalogId;
                audioInfo?.productId = productInfo?.productId;
                audioInfo?.productTitle = productInfo?.title;
                audioHolder.item = audioInfo
                audioHolder.position = PlayListAdapter.audioType
                audioHolder.extra = false
                temp.add(audioHolder)
            }
        }
        return temp;
    }

    /**
     * Builds one metadata item per audioList entry in the same order, so a queue index matches an
     * audioList index. The whole AudioInfo text goes under EXTRAS_AUDIO, and bindMetadata and
     * onMetadataChanged parse it back as JSON. The audio URL is stored both as the media URI and
     * as the track source.
     */
    private fun buildMetadataList(): List<MediaMetadataCompat> {
        val temp = ArrayList<MediaMetadataCompat>();
        for (it in audioList) {
            val item = MediaMetadataCompat.Builder()
                .putString(PlaybackManager.EXTRAS_AUDIO, it.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.audioId)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.audioUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, it.productTitle)
                .putString(MusicProviderSource.CUSTOM_METADATA_TRACK_SOURCE, it.audioUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, productInfo?.coverUrl
                    ?: "")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
                .build()
            temp.add(item);
        }
        return temp;
    }

    companion object {
        /**
         * Initial seek bar range; bindMetadata replaces it with the track duration in
         * milliseconds.
         */
        private const val MAX_PROGRESS = 1000

        /**
         * Puts product_id and audio_id into the extras only when non-empty, and always puts
         * play_type. The default Int.MAX_VALUE means autoplay and 1 means no autoplay; an empty
         * product id makes handleIntentExtras use the cached list.
         */
        fun start(
            activity: android.app.Activity,
            productId: String,
            audioId: String? = null,
            playType: Int = Int.MAX_VALUE
        ) {
            val bundle = Bundle()
            if (!TextUtils.isEmpty(productId)) {
                bundle.putString("product_id", productId);
            }
            if (!TextUtils.isEmpty(audioId)) {
                bundle.putString("audio_id", audioId);
            }
            bundle.putInt("play_type", playType)
            ActivityStack.startActivity(activity, PlayMainActivity::class.java, bundle, -1);
        }

        /** J5's (Java) screens open the player from their own activities. */
        @JvmStatic
        @JvmOverloads
        fun launch(activity: android.app.Activity, productId: String?, audioId: String? = null,
                   playType: Int = Int.MAX_VALUE) = start(activity, productId ?: "", audioId, playType)
    }


    /**
     * Stores the whole list as JSON under play_list_data, which handleIntentExtras reads back in
     * local mode. reportNowPlaying calls it after updating currentPlaying, so the cache remembers
     * the last played audio.
     */
    private fun savePlayListCache() {
        if (playListResult != null) {
            PreferenceUtil.SharedPrefsUtil.putValue(
                this,
                "play_list_data",
                if (playListResult != null) playListResult?.toJsonString() else null
            )
        }

    }


    /**
     * Advances with wraparound, 0 → 1 → 2 → 0, that is 1.0x → 1.2x → 0.8x → 1.0x, updates label
     * and icon right away, and asks the session to apply the speed through a custom action.
     */
    private fun cycleSpeed() {
        speedIndex = (speedIndex + 1)
        if (speedIndex >= speeds.size) speedIndex = 0;
        tvSpeed.setText(speedLabelIds[speedIndex]);
        ivSpeed.setImageResource(if (speedIndex == 0) R.mipmap.ic_media_speed else R.mipmap.ic_media_speed_light)
        val bundle = Bundle();
        bundle.putFloat(PlaybackManager.EXTRAS_SPEED, speeds[speedIndex]);
        transportControls?.sendCustomAction(PlaybackManager.ACTION_SPEED, bundle)
    }

    /**
     * Returns the audio's lock flag, or false for null. For a locked audio it shows the purchase
     * dialog unless one is already open; Buy opens settlement with the product id, its saleType (0
     * when unknown), false and 3. trialMode is reset on every non-null call, so only the check
     * right after a user tap uses the buy-all title.
     */
    private fun checkAudioLocked(audioInfo: AudioInfo?): Boolean {
        if (audioInfo == null) {
            return false;
        }

        if (audioInfo.isLock && !lockDialogShown) {
            val title = if (trialMode) R.string.try_listen_end_str else R.string.buy_all_str;
            CustomDialog2.showResDialog(this,
                title,
                R.string.buy_all_tips,
                R.string.buy_str,
                R.string.wait_str,
                DialogInterface.OnClickListener { dialog, which ->
                    lockDialogShown = false;
                    SettlementBoardActivity.startWithProduct(
                        productInfo?.productId
                            ?: "",
                        productInfo?.saleType ?: 0, false, 3
                    )
                },
                DialogInterface.OnClickListener { dialog, which ->
                    lockDialogShown = false;
                })
            lockDialogShown = true;
        }
        trialMode = true;
        return audioInfo.isLock;
    }

    /**
     * Only a product that is neither purchased nor online gets the dialog, and its single button
     * leaves the screen through goBack.
     */
    private fun checkProductOnline() {
        if (productInfo == null) return;
        if (productInfo!!.isPurchased) return;
        if (productInfo!!.isOnline) return;
        CustomDialog2.showSingleResDialog(this,
            R.string.product_offline_str,
            R.string.product_offline_tips,
            R.string.good,
            DialogInterface.OnClickListener { dialog, which -> goBack() })
    }

    /**
     * Empties both lists and tells the old adapter before dropping it, so the visible list clears
     * until initPlayList builds a new adapter.
     */
    private fun resetPlayData() {
        playListResult = null
        allPlayList.clear();
        audioList.clear();
        if (playListAdapter != null) {
            playListAdapter?.notifyDataSetChanged();
            playListAdapter = null;
        }
    }

    /**
     * Needs bindPlayList to have filled audioList, and returns at once otherwise. Any earlier
     * callback is unregistered first so events do not arrive twice. After prepare it stops when no
     * product id is set. Otherwise it can sync the UI from the controller, then either plays
     * currentAudio, holds or rewinds in local mode, or just calls play when no current audio
     * exists.
     */
    private fun connectMediaController(token: MediaSessionCompat.Token) {
        if (audioList.isEmpty()) {
            return;
        }
        mediaController?.unregisterCallback(mediaControllerCallback)
        val controller = MediaControllerCompat(this, token)
        mediaController = controller
        MediaControllerCompat.setMediaController(this, controller)
        mediaController?.registerCallback(mediaControllerCallback)
        val playbackState = mediaController?.playbackState;
        // Keeps a running session's queue when the screen reopens on the same product. Example:
        // product A is paused and the intent names product B, so loadingNewProduct is true and the
        // queue is replaced with B's audios.
        if (loadingNewProduct || (playbackState?.state != PlaybackStateCompat.STATE_PLAYING && playbackState?.state != PlaybackStateCompat.STATE_PAUSED)) {
            sendNowMetadata()
        }
        transportControls = mediaController?.transportControls
        transportControls?.prepare();
        mediaController?.queue;
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // this.playbackState is the cached field, not the local read above; it is null only before
        // any state was applied, so this UI sync runs on the first connect. applyPlaybackState
        // fills the field, so the checks below can see it.
        if (autoPlay && this.playbackState == null) {
            bindMetadata(mediaController?.metadata)
            applyPlaybackState(playbackState)
            highlightFromMetadata(mediaController?.metadata)
            highlightByMetadata(mediaController?.metadata)
            updateProgress()
        }

        if (currentAudio != null) {
            if (autoPlay && checkAudioLocked(currentAudio)) {
                return;
            }
            if (autoPlay && this.playbackState != null) {
                val state = this.playbackState?.state
                // In local mode a paused session stays paused, so reopening from the cache does
                // not resume on its own.
                if (localMode && state == PlaybackStateCompat.STATE_PAUSED) {
                    return;
                }
                // A session with no state in local mode rewinds the queue to the first audio and
                // zeroes the bar without starting playback.
                if (localMode && state == PlaybackStateCompat.STATE_NONE) {
                    restartPlayList();
                    progress.progress = 0;
                    return;
                }
            }
            if (autoPlay) {
                val playQueueMgr = app.playQueueManager();
                // The queue is looked up by id, so the item played matches currentAudio even when
                // the queue cursor points elsewhere.
                val metadata = playQueueMgr.getMetadataById(currentAudio?.audioId ?: "");
                playWithSession(metadata)
            }
            highlightAudio(currentAudio?.audioId)
        } else {
            transportControls?.play();
        }

    }

    /**
     * Case-insensitive linear search of audioList; returns null when the list is empty, the id is
     * absent or the id is null.
     */
    private fun findAudioById(audioId: String?): AudioInfo? {
        if (audioList.isEmpty()) return null;
        for (it in audioList) {
            if (audioId.equals(it.audioId!!, true)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Shows loading around the MediaBiz request; a null result shows the empty state, whose
     * refresh button calls this again.
     */
    private fun loadAllMedias() {
        showLoading();
        MediaBiz.INSTANCE.loadPlayList(this, productId ?: "") { result ->
            hideLoading()
            if (result != null) {
                bindPlayList(result)
            } else {
                headInfoEmpty.visibility = View.VISIBLE
                playList.visibility = View.GONE;
                llEmpty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns the row position in allPlayList with title rows counted, or -1. Example: rows
     * [title, a1, a2] give 2 for a2's id. Title rows are skipped before the cast to AudioInfo.
     */
    private fun indexOfAudio(audioId: String?): Int {
        val count = allPlayList.size;
        for (i in 0 until count) {
            val it = allPlayList.get(i);
            if (PlayListAdapter.titleType == it.position) continue
            if ((it.item as AudioInfo).audioId!!.equals(audioId!!, true)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Seek bar values are milliseconds, so the label divides by 1000: 75000 shows 01:15. Releasing
     * the thumb seeks to that millisecond position and keeps seeking true for 3 s.
     */
    private fun initViews() {
        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvCurrent.setText(DateUtils.formatElapsedTime((progress / 1000).toLong()))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true;
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (transportControls != null) {
                    transportControls?.seekTo(seekBar.progress.toLong());
                    handler.postDelayed({
                        seeking = false;
                    }, 3000);
                }
            }
        });
        // Placeholder range until bindMetadata sets the real duration.
        progress.max = MAX_PROGRESS;
        val onClickListener = fun(v: View) {
            when (v.id) {
                R.id.btnRefresh -> {
                    loadAllMedias()
                }

                // Toggles by the session's current state. Any other state (none, stopped, error)
                // counts as a fresh user start: it clears trialMode and skipping, checks the lock
                // and plays currentAudio from the queue.
                R.id.ivPlayOrPause -> {
                    if (transportControls == null) return;
                    if (PlaybackStateCompat.STATE_PLAYING == mediaController!!.playbackState.state) {
                        transportControls?.pause();
                        ivPlayOrPause.setImageResource(R.mipmap.ic_media_play)
                    } else if (PlaybackStateCompat.STATE_PAUSED == mediaController!!.playbackState.state) {
                        transportControls?.play();
                        ivPlayOrPause.setImageResource(R.mipmap.ic_media_pause)
                    } else {
                        trialMode = false
                        skipping = false
                        if (!checkAudioLocked(currentAudio)) {
                            val playQueueMgr = app.playQueueManager();
                            val metadata =
                                playQueueMgr.getMetadataById(currentAudio?.audioId ?: "");
                            playWithSession(metadata)
                            ivPlayOrPause.setImageResource(R.mipmap.ic_media_pause)
                        }
                    }
                }

                R.id.ivNext -> {
                    if (transportControls == null) return;
                    val playQueueMgr = app.playQueueManager();
                    // Example: a queue of 5 at index 4 gives 4 + 1 == 5, so the last-song toast
                    // shows; a queue of one always shows it.
                    if (playQueueMgr.getQueueSize() == 1
                        || (playQueueMgr.getQueueSize() > 0
                                && playQueueMgr.getCurrentIndex() + 1 == playQueueMgr.getQueueSize())
                    ) {
                        showToastText(this, getString(R.string.str_last_song))
                    } else {
                        skipping = false
                        trialMode = false
                        transportControls?.skipToNext()
                    }

                }

                R.id.ivPrevious -> {
                    if (transportControls == null) return;
                    val playQueueMgr = app.playQueueManager();
                    // At index 0 or with a single item the first-song toast shows; an index of -1
                    // in a longer queue still skips back.
                    if (playQueueMgr.getQueueSize() == 1 || (playQueueMgr.getCurrentIndex() != -1 && playQueueMgr.getCurrentIndex() == 0)) {
                        showToastText(this, getString(R.string.str_first_song))
                    } else {
                        skipping = false
                        trialMode = false
                        transportControls?.skipToPrevious()
                    }

                }

                R.id.llSpeed -> {
                    if (transportControls == null) return;
                    cycleSpeed()
                }

                // Lyrics toggling works without a media controller, unlike the branches above.
                R.id.llLrc -> {
                    toggleLrc();
                }

            }
        }

        ivPlayOrPause.setPTClick { onClickListener(it) }
        ivPrevious.setPTClick { onClickListener(it) }
        ivNext.setPTClick { onClickListener(it) }
        llSpeed.setPTClick { onClickListener(it) }
        llLrc.setPTClick { onClickListener(it) }
        headInfoBoard.setPTClick { onClickListener(it) }
        btnRefresh.setPTClick { onClickListener(it) }

    }

    /**
     * play_type 1 disables autoplay and any other or missing value enables it; audio_id replaces
     * audioId only when it differs ignoring case. Then one of three paths runs: no product_id
     * means local mode (highlight the bound list, or restore the cache), a different product
     * resets and refetches, and the same product plays the requested audio or just highlights the
     * current one.
     */
    private fun handleIntentExtras() {
        val playType = extraIntent?.getIntExtra("play_type", Int.MAX_VALUE)
        if (1 == playType) {
            autoPlay = false;
        } else {
            autoPlay = true;
        }
        val playAudioId: String
        if (extraIntent!!.hasExtra("audio_id")) {
            playAudioId = extraIntent!!.getStringExtra("audio_id") ?: ""
            if (!playAudioId.equals(audioId, true)) {
                audioId = playAudioId;
            }
        } else {
            playAudioId = ""
        }
        if (extraIntent != null && !extraIntent!!.hasExtra("product_id")) {
            localMode = true;
            // A list already bound in local mode is kept; only the highlight follows the session.
            if (playListResult != null) {
                highlightFromMetadata(mediaController!!.metadata)
                return;
            }
            val value = PreferenceUtil.SharedPrefsUtil.getValue(
                this@PlayMainActivity,
                "play_list_data",
                ""
            ) as String?
            if (!TextUtils.isEmpty(value)) {
                playListResult = null
                // Restores the list saved by savePlayListCache and binds it as if it came from the
                // network.
                playListResult = GsonHelper.fromJson2(PlayListResultBean::class.java, value)
                bindPlayList(playListResult)
            }
            return;
        }
        localMode = false;
        val copyVal = extraIntent?.getStringExtra("product_id")
        // Case-insensitive: a current id of A12 and an intent id of a12 count as the same product,
        // so nothing is refetched.
        val newData = !copyVal.equals(productId!!, true);
        if (newData) {
            loadingNewProduct = true;
            productId = copyVal;
            resetPlayData()
            loadAllMedias()
        } else {
            if (!TextUtils.isEmpty(playAudioId)) {
                val playAudio = findAudioById(playAudioId);
                // Same product with a requested audio is handled like a tap on that row.
                onItemClick(playAudio);
            } else {
                highlightFromMetadata(mediaController!!.metadata)
            }

        }
    }

    /**
     * A null list shows the empty state. Otherwise it records the product, fills the header,
     * rebuilds the rows and picks currentAudio: the requested audioId when set (null if not in the
     * list), else the list's currentPlaying, else the first audio. It then connects to the
     * session, at once when the browser is connected or later from the token callback.
     */
    private fun bindPlayList(playList: PlayListResultBean?) {
        if (playList == null) {
            headInfoEmpty.visibility = View.VISIBLE
            this.playList.visibility = View.GONE;
            llEmpty.visibility = View.VISIBLE
            return;
        }
        headInfoEmpty.visibility = View.GONE
        llEmpty.visibility = View.GONE
        this.playList.visibility = View.VISIBLE;
        this.productInfo = playList.product;
        this.productId = productInfo?.productId
        this.playListResult = playList;
        bindProductInfo(playList.product)
        checkProductOnline();
        allPlayList.clear();
        allPlayList.addAll(buildPlayListItems())
        if (TextUtils.isEmpty(audioId)) {
            currentAudio = playList.currentPlaying
                ?: audioList.firstOrNull()
        } else {
            currentAudio = findAudioById(audioId)
        }
        initPlayList()
        skipping = false;

        DiscoveryBiz.getInstance().submitSalesPack(this, productId ?: "", productInfo?.saleType.toString())

        // When the browser is not connected, connectMediaController runs only after the token
        // callback fires.
        if (!app.mediaBrowser().isConnected) {
            app.setTokenCallback(object : App.TokenCallback {
                override fun onTokenReady(token: MediaSessionCompat.Token?) {
                    connectMediaController(token!!)
                }
            })
            app.mediaBrowser().connect()
        } else {
            val token = app.sessionToken()!!
            connectMediaController(token);
            val metadata = mediaController?.metadata
            val mediaId = metadata?.description?.mediaId
            // The row is highlighted here only when the session is already on the audio this
            // screen chose.
            if (mediaId != null && mediaId.equals(currentAudio?.audioId, true)) {
                highlightFromMetadata(metadata)
            }
        }
    }

    /**
     * Resets the queue, makes the first audio current, clears the old selected flag and moves the
     * adapter's playing position to 0. It relies on a non-empty audioList and an existing adapter,
     * which connectMediaController's caller path provides.
     */
    private fun restartPlayList() {
        app.playQueueManager().resetAndRefresh()
        currentAudio = audioList[0]
        if (playListAdapter!!.playingPosition >= 0) {
            val holder = allPlayList[playListAdapter!!.playingPosition]
            holder.extra = false
            allPlayList[playListAdapter!!.playingPosition] = holder
        }
        playListAdapter?.playingPosition = 0;
        playListAdapter?.notifyDataSetChanged()
    }


    /**
     * Session events flow back into the screen through this callback, registered in
     * connectMediaController and unregistered in onDestroy.
     */
    private val mediaControllerCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                applyPlaybackState(state)
            }

            // Asks the session to show its notification, reparses currentAudio from the metadata
            // JSON when the media id changed, passes the metadata to the app, binds the UI, moves
            // the highlight unless skipping, and pauses at once if the new audio is locked.
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                metadata?.apply {
                    transportControls?.sendCustomAction("com.midero.mediaplayer.ACTION_SHOW_NOTIFICATION", null)
                    val jsonContent = getString(PlaybackManager.EXTRAS_AUDIO);
                    val mediaId = metadata.description?.mediaId ?: "";
                    if (currentAudio == null || mediaId != currentAudio?.audioId) {
                        currentAudio = GsonHelper.fromJson2(AudioInfo::class.java, jsonContent)

                    }
                    (application as App).updateMetadata(metadata)
                    bindMetadata(metadata)
                    if (!skipping) {
                        highlightByMetadata(metadata);
                    }
                    if (checkAudioLocked(currentAudio)) {
                        transportControls?.pause();
                    }
                }
            }

            // The session reports completion and skips through these extras keys. The activity
            // moves the queue cursor (+1 for completion and next, -1 for previous) and plays that
            // item.
            override fun onExtrasChanged(extras: Bundle?) {
                super.onExtrasChanged(extras)
                if (extras == null) return;
                if (extras.containsKey("COMPLETION")) {
                    val playQueueMgr = app.playQueueManager();
                    playQueueMgr.incrementIndex(1)
                    val metadata = playQueueMgr.getCurrentMetadata();
                    playWithSession(metadata);
                } else if (extras.containsKey("SKIP_TO_NEXT")) {
                    val playQueueMgr = app.playQueueManager();
                    playQueueMgr.incrementIndex(1)
                    val metadata = playQueueMgr.getCurrentMetadata();
                    playWithSession(metadata)
                } else if (extras.containsKey("SKIP_TO_PREVIOUS")) {
                    val playQueueMgr = app.playQueueManager();
                    playQueueMgr.incrementIndex(-1)
                    val metadata = playQueueMgr.getCurrentMetadata();
                    playWithSession(metadata)
                }
            }

            override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
                super.onQueueChanged(queue)
            }
        }

    /**
     * Moves the queue cursor to the media id first, so later incrementIndex calls count from this
     * item, then plays by URI with the metadata in MEDIA_INFO. Null metadata gives an empty id and
     * a null URI.
     */
    private fun playMetadataItem(
        metadata: MediaMetadataCompat?
    ) {
        val uri = metadata?.description?.mediaUri;
        val bundle = Bundle()
        bundle.putParcelable("MEDIA_INFO", metadata);
        app.playQueueManager().skipToMediaId(metadata?.description?.mediaId ?: "")
        transportControls?.playFromUri(uri, bundle)
    }

    /**
     * When the browser is not connected, it waits for the token and sets autoPlay false first, so
     * connectMediaController does not start its own item before the requested one.
     */
    private fun playWithSession(
        metadata: MediaMetadataCompat?
    ) {
        if (!app.mediaBrowser().isConnected) {
            app.setTokenCallback(object : App.TokenCallback {
                override fun onTokenReady(token: MediaSessionCompat.Token?) {
                    this@PlayMainActivity.autoPlay = false
                    connectMediaController(token!!)
                    playMetadataItem(metadata);
                }
            });
            app.mediaBrowser().connect()
            return;
        }
        playMetadataItem(metadata)
    }

    /**
     * Returns early when the speed is unchanged; otherwise it finds the index by exact match.
     * Example: 1.2 gives index 1 with the highlighted icon, while a speed not in the table leaves
     * the index as it was.
     */
    private fun applySpeed(speed: Float) {
        if (this.speedValue.equals(speed)) {
            return;
        }
        this.speedValue = speed;
        for (i in 0 until speeds.size) {
            if (speedValue.equals(speeds[i])) {
                speedIndex = i;
                break;
            }
        }
        tvSpeed.setText(speedLabelIds[speedIndex]);
        ivSpeed.setImageResource(if (speedIndex == 0) R.mipmap.ic_media_speed else R.mipmap.ic_media_speed_light)
    }

    /**
     * Fills the header from the product: cover, title, pack name, audio count through the format
     * string, and formatted total duration.
     */
    private fun bindProductInfo(productInfo: ProductInfo?) {
        if (productInfo == null) return;
        ivAlbumCover.setImage(productInfo.coverUrl);
        AlbumArtCache.instance.fetch(
            this,
            productInfo.coverUrl ?: "",
            object : AlbumArtCache.FetchListener() {
                override fun onFetched(
                    artUrl: String,
                    bigImage: Bitmap,
                    iconImage: Bitmap
                ) {

                }
            })
        tvAlbumTitle.setText(productInfo.title)
        tvType.setText(productInfo.salePackName)
        tvCount.setText(
            String.format(
                getString(R.string.audio_count_str),
                productInfo.total
            )
        )
        tvTime.setText(
            TimeFormatter.formatDuration(
                productInfo.duration
            )
        )
    }

    /**
     * Replaces the queue with every audio, then sends currentAudio's metadata (looked up by id, or
     * by an empty id when none) through a custom action, so the session learns the current item
     * without playback starting.
     */
    private fun sendNowMetadata() {
        app.playQueueManager().setPlaylist(buildMetadataList())
        val bundle = Bundle()
        bundle.putParcelable(
            "MEDIA_INFO",
            app.playQueueManager().getMetadataById(currentAudio?.audioId ?: "")
        );
        mediaController?.transportControls?.sendCustomAction("com.midero.mediaplayer.NOW_METADATA", bundle)
    }

    /**
     * Runs while buffering; every other state in applyPlaybackState clears it.
     */
    private fun startRotateAnimation() {
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        val lin = LinearInterpolator()
        rotateAnimation.interpolator = lin;
        ivPlayOrPause.startAnimation(rotateAnimation)
    }


    private fun highlightFromMetadata(metadata: MediaMetadataCompat?) {
        if (metadata == null) return;
        highlightAudio(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
    }


    /**
     * With autoplay it scrolls to the row. Otherwise it scrolls to one position earlier, pauses,
     * rewinds and resets the bar, using currentAudio's duration × 1000 as in bindMetadata: 180
     * gives a range of 180000, and with no current audio the range is 1000000.
     */
    private fun highlightAudio(audioId: String?) {
        if (TextUtils.isEmpty(audioId)) return;
        val position = indexOfAudio(audioId);
        if (autoPlay) {
            recyclerHelper.smoothScrollTo(playList, position)
        } else {
            recyclerHelper.smoothScrollTo(playList, position - 1)
            transportControls?.pause()
            transportControls?.seekTo(0)
            progress.max = ((currentAudio?.duration ?: 1000L) * 1000).toInt()
            progress.progress = 0
            progress.secondaryProgress = 0;
            tvEnd.text = "00:00"
            tvCurrent.text = "00:00"
        }
    }

    /**
     * Uses the metadata duration in milliseconds and, when that is 0, the parsed AudioInfo
     * duration × 1000. Example: metadata duration 0 and audio duration 95 give a max of 95000 and
     * an end label of 01:35. It also pushes title and lyrics to the lyrics board.
     */
    private fun bindMetadata(metadata: MediaMetadataCompat?) {
        if (metadata == null) return;
        val jsonContent = metadata.getString(PlaybackManager.EXTRAS_AUDIO)
        var audioInfo = GsonHelper.fromJson2(AudioInfo::class.java, jsonContent);
        var duration =
            metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt();
        if (duration == 0) {
            duration = if (audioInfo != null) {
                audioInfo.duration.toInt() * 1000;
            } else {
                0;
            }
        }
        progress.max = duration;
        tvEnd.setText(DateUtils.formatElapsedTime((duration / 1000).toLong()))
        setLrcText(title = audioInfo?.title, lrc = audioInfo?.lrcContent)
    }


    /**
     * Sets extra true only at index and false on every other row; a negative index, or one equal
     * to the row count, marks no row.
     */
    private fun markSelected(index: Int) {
        val itemCount = allPlayList.size;
        if (index > itemCount) return
        for (i in 0 until itemCount) {
            val holder = allPlayList[i];
            holder.extra = index == i;
            allPlayList[i] = holder;
        }
    }

    /**
     * Reports at most once per change of current audio: it skips locked audios and audios already
     * recorded as currentPlaying (case-insensitive), records the new one, saves the cache and
     * notifies the server with an empty callback. Playing, paused and buffering all call it, so
     * the early returns keep repeated state updates from re-reporting.
     */
    private fun reportNowPlaying() {
        if (currentAudio == null || playListResult == null) return;
        if (currentAudio?.isLock == true) return;
        if (playListResult?.currentPlaying != null) {
            if (currentAudio?.audioId!!.equals(playListResult?.currentPlaying?.audioId!!, true)) {
                return;
            }
        }
        playListResult?.currentPlaying = currentAudio;
        savePlayListCache();
        MediaBiz.INSTANCE.loadAudioDetail(
            this,
            productInfo?.productId ?: "",
            currentAudio?.audioId ?: ""
        ) {}
    }

    /**
     * The adapter is refreshed only when the state value really changes.
     */
    private fun setPlayState(playState: Int) {
        if (playListAdapter != null && playState != playListAdapter!!.playState) {
            playListAdapter?.playState = playState
            playListAdapter?.notifyDataSetChanged();
        }
    }


    /**
     * Moves the selected row and the adapter's playing position to the metadata's audio; nothing
     * changes when the id is not in the list or the row is already selected. With no adapter yet,
     * markSelected still sets the flags the next adapter will read.
     */
    private fun highlightByMetadata(metadata: MediaMetadataCompat?) {
        if (metadata == null) return;
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        if (TextUtils.isEmpty(mediaId)) return;
        val position = indexOfAudio(mediaId)
        if (position != -1) {
            if (playListAdapter == null || position != playListAdapter!!.playingPosition) {
                markSelected(position);
                playListAdapter?.playingPosition = position
                playListAdapter?.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the state, then syncs speed, adapter state and progress before setting the button for
     * each state. PLAYING with a locked current audio pauses and returns before reporting or
     * changing the button.
     */
    private fun applyPlaybackState(state: PlaybackStateCompat?) {
        if (state == null) return;
        this.playbackState = state;
        applySpeed(state.playbackSpeed)
        setPlayState(state.state)
        updateProgress();
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                if (currentAudio != null && currentAudio!!.isLock) {
                    transportControls?.pause();
                    return;
                }
                reportNowPlaying()
                (application as App).setPlaying(true);
                ivPlayOrPause.setImageResource(R.mipmap.ic_media_pause);
                ivPlayOrPause.clearAnimation()
                ivPlayOrPause.isEnabled = true;
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                reportNowPlaying()
                (application as App).setPlaying(false);
                ivPlayOrPause.setImageResource(R.mipmap.ic_media_play)
                ivPlayOrPause.clearAnimation()
                ivPlayOrPause.isEnabled = true;
            }

            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE -> {
                (application as App).setPlaying(false);
                progress.progress = 0
                progress.secondaryProgress = 0;
                ivPlayOrPause.setImageResource(R.mipmap.ic_media_play)
                ivPlayOrPause.clearAnimation()
                ivPlayOrPause.isEnabled = true;
            }

            // Buffering disables the button and spins it until a later state clears the animation.
            PlaybackStateCompat.STATE_BUFFERING -> {
                reportNowPlaying()
                (application as App).setPlaying(true);
                ivPlayOrPause.setImageResource(R.mipmap.ic_media_loading)
                ivPlayOrPause.isEnabled = false;
                startRotateAnimation();
            }

            else -> {
                (application as App).setPlaying(false);
                ivPlayOrPause.clearAnimation()
                ivPlayOrPause.setImageResource(R.mipmap.ic_media_play)
                ivPlayOrPause.isEnabled = true;
            }
        }
    }

    /**
     * Read the playback progress and update on the UI.
     */
    private fun updateProgress() {
        if (seeking) {
            return;

        }
        // Falls back to the controller's own state when none has been applied yet.
        if (playbackState == null) {
            playbackState = mediaController?.playbackState;
        }
        if (playbackState == null) return;
        var currentPosition = playbackState!!.position;
        val bufferedPosition = playbackState!!.bufferedPosition;

        if (playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            val timeDelta =
                SystemClock.elapsedRealtime() - playbackState!!.lastPositionUpdateTime
            currentPosition += (timeDelta.toInt() * playbackState!!.playbackSpeed).toLong()
        }
        // Example: position 10000 ms, last updated 500 ms ago at 1.2x, gives 10000 + 600 = 10600
        // on the bar and for the lyrics.
        progress.progress = currentPosition.toInt()
        progress.secondaryProgress = bufferedPosition.toInt();
        seekLrc(currentPosition)
    }


    /**
     * Null title or lyrics become empty strings; before onCreate creates lrcView this does
     * nothing.
     */
    fun setLrcText(title: String?, lrc: String?) {
        lrcView?.setTitle(title ?: "")
        lrcView?.setLrc(lrc ?: "")
    }

    fun seekLrc(currentPosition: Long) {
        lrcView?.updateProgress(currentPosition)
    }

    /**
     * Flips lyrics visibility and swaps the icon; it does nothing before lrcView exists.
     */
    @Synchronized
    fun toggleLrc() {
        if (lrcView == null) return
        if (lrcView!!.isShown()) {
            lrcView?.hide()
            lrcOpenStatusView?.setImageResource(R.mipmap.ic_media_lrc)
        } else {
            lrcView?.show()
            lrcOpenStatusView?.setImageResource(R.mipmap.ic_media_lrc_light)
        }
    }

    /**
     * Runs from onGlobalLayoutComplete, after layout; the board's close button goes through
     * toggleLrc so the icon stays in step.
     */
    fun initLrcListener() {
        lrcView?.resetPosition()
        lrcView?.setCloseListener(object : LrcBoard.CloseListener {
            override fun close() {
                toggleLrc()
            }
        })
    }

    /**
     * A user pick: it clears trialMode and skipping, so the lock dialog uses the buy-all title and
     * the highlight follows the metadata, then plays through the session.
     */
    override fun onItemClick(audio: AudioInfo?) {
        trialMode = false;
        skipping = false;
        val playQueueMgr = app.playQueueManager();
        val metadata = playQueueMgr.getMetadataById(audio?.audioId ?: "");
        this.playWithSession(metadata)
    }

    /**
     * Builds the detail page URL: paper products use the paper URL with the product id; others use
     * the audio book URL with product, topic, catalog and sale type and hide the title bar. Both
     * append from=listen.
     */
    override fun onStatusClick(audio: AudioInfo?) {
        val builder = StringBuilder();
        val url = WebViewContract.OpenNewWebPage()
        if (OnlineBookBean.CATEGORY_TYPE_PAPER == productInfo!!.categoryType) {
            builder.append(AppConfig.paperProductDetailUrl.format(productInfo!!.productId))
        } else {
            builder.append(
                AppConfig.audioBookDetailUrl.format(
                    productInfo!!.productId,
                    audio!!.topicId,
                    audio.catalogId,
                    productInfo!!.saleType
                )
            )
            url.titleBarVisible = false;
        }
        builder.append("&from=listen")
        url.url = builder.toString()
        WebViewActivity.start(this, url)
    }


    /**
     * onlyClose is ignored; only the close control is hidden.
     */
    override fun hideFloatingDragger(onlyClose: Boolean) {
        floatingDragger?.hideClose()
    }

    /**
     * lrcView must exist before initViews, whose lyrics button uses it. handleIntentExtras runs
     * last because it may bind the list and connect to the session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = application as App
        setContentView(R.layout.activity_play_main);
        setTitle(getString(R.string.title_playing))
        loadingNewProduct = false;
        extraIntent = intent;
        lrcView = LrcBoard(lrcBoardView);
        initViews()
        handleIntentExtras();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unless the app keeps playing, it disconnects the browser and broadcasts an intent whose
        // action is the notification channel id.
        mediaController?.unregisterCallback(mediaControllerCallback)
        if (!app.keepPlaying()) {
            app.mediaBrowser().disconnect();
            val logoutIntent = Intent()
            logoutIntent.setAction(MediaNotificationManager.CHANNEL_ID)
            sendBroadcast(logoutIntent)
        }
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        initLrcListener();
    }


    /**
     * Delivered on the main thread; when the bought product matches the current one
     * (case-insensitive), the list is reset and fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListeningBoughtMessage(message: PreProductWrapper?) {
        if (message == null || message.productBean == null) return;
        if (productId!!.equals(message.productBean.productId, true)) {
            productId = message.productBean.productId
            resetPlayData()
            loadAllMedias()
        }

    }

    /**
     * Resets trialMode and loadingNewProduct before reparsing, as onCreate does for the first
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        trialMode = true;
        this.extraIntent = intent;
        loadingNewProduct = false;
        handleIntentExtras();
    }

    override fun onResume() {
        super.onResume()
        app = application as App
        // Reconnects only when an existing controller holds a token that differs from the app's
        // current one.
        if (mediaController != null && app.sessionToken() != null) {
            if (mediaController?.sessionToken != null
                && mediaController?.sessionToken != app.sessionToken()
            ) {
                connectMediaController(app.sessionToken()!!)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the floating dragger's close control each time the screen starts.
        this.hideFloatingDragger(false)
    }
}
