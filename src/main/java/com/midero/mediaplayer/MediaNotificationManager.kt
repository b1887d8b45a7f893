package com.midero.mediaplayer

/**
 * The names of the media player's notification channel and of the broadcasts between the player, its
 * notification and the floating mini player of the screens.
 */
object MediaNotificationManager {
    const val CHANNEL_ID = "com.midero.homeschool.MEDIA_CHANNEL"

    /** the player was closed (from its notification or screen) */
    @JvmStatic
    fun playerClosedAction(): String = "com.midero.homeschool.media.PLAYER_CLOSED"

    /** a screen asks whether a floating player is shown */
    @JvmStatic
    fun floatingQueryAction(): String = "com.midero.homeschool.media.FLOATING_QUERY"

    /** the floating player was hidden */
    @JvmStatic
    fun floatingHiddenAction(): String = "com.midero.homeschool.media.FLOATING_HIDDEN"

    /** the player's state changed */
    @JvmStatic
    fun broadcastAction(): String = "com.midero.homeschool.media.STATE"
}
