package com.midero.mediaplayer.model

import android.support.v4.media.MediaMetadataCompat

/**
 * A track of the play queue: its media id and its metadata.
 */
class MusicItem(val musicId: String, var metadata: MediaMetadataCompat)
