package com.midero.mediaplayer.model

/**
 * Keys of the track data that the app puts into the media metadata it hands to the player.
 */
object MusicProviderSource {
    /** The address (URL or file) the player streams a track from. */
    const val CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__"
}
