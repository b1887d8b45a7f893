/*
 * Declares a single method for handing an AliyunPlayerView.Theme to an implementing object.
 */
package com.midero.homeschool.mediaplayer.theme;

import com.midero.homeschool.mediaplayer.view.AliyunPlayerView;

public interface ITheme {
    void setTheme(AliyunPlayerView.Theme theme);
}
