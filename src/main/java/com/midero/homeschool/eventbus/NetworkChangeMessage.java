/*
 * Event reporting the network state as NETWORK_CONNECTED (1) or NETWORK_BROKEN (2); the @State
 * annotation lets lint flag any other int.
 */
package com.midero.homeschool.eventbus;

import android.support.annotation.IntDef;

/**
 * 通知网络状态变化的消息
 */
public class NetworkChangeMessage {

    @IntDef(value = {NETWORK_CONNECTED,NETWORK_BROKEN})
    public @interface State{}

    /**
     * 代表联网消息
     */
    public static final int NETWORK_CONNECTED = 1;
    /**
     * 代表断网消息
     */
    public static final int NETWORK_BROKEN = 2;

    /**
     * The sole constructor always overwrites this default.
     */
    public @State int state = NETWORK_CONNECTED;
    public NetworkChangeMessage(@State int state){
        this.state = state;
    }
}
