/*
 * Event wrapping one MediaSessionCompat.Token, passed in through the constructor and exposed as a
 * public field.
 */
package com.midero.homeschool.eventbus;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * 收到MediaService Ready之后的token
 *
 */
public class MediaSessionTokenMessage {

    public MediaSessionCompat.Token sessionToken;
    public MediaSessionTokenMessage(MediaSessionCompat.Token token){
        sessionToken = token;
    }
}
