package com.midero.homeschool.mediaplayer.view.theme

import com.midero.homeschool.mediaplayer.view.AliyunPlayerView

/**
 * A player view part that follows the player's theme.
 */
interface ThemeAwareView {
    fun setTheme(theme: AliyunPlayerView.Theme)
}
