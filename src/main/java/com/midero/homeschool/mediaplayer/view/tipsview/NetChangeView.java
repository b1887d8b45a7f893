/*
 * Lays out a centered column over a translucent background with a fixed message and two buttons,
 * continue and stop. Their clicks go to the NetChangeListener's onContinuePlay and onStopPlay. The
 * listener is read at click time, so clicks before setOnNetChangeClickListener is called are
 * ignored. setTheme accepts a theme but changes nothing.
 */
package com.midero.homeschool.mediaplayer.view.tipsview;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.mediaplayer.view.AliyunPlayerView;
import com.midero.homeschool.mediaplayer.view.theme.ThemeAwareView;

/**
 * The tip shown when the network turns to mobile data: continue or stop playing.
 */
public class NetChangeView extends LinearLayout implements ThemeAwareView {

    /**
     * A single listener: a later setOnNetChangeClickListener replaces it, and null stops the
     * callbacks.
     */
    private NetChangeListener listener;

    public NetChangeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        TextView message = new TextView(context);
        message.setTextColor(0xffffffff);
        message.setText("当前为移动网络，继续播放将消耗流量");
        addView(message);
        Button goOn = new Button(context);
        goOn.setText("继续播放");
        goOn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContinuePlay();
            }
        });
        addView(goOn);
        Button stop = new Button(context);
        stop.setText("停止播放");
        stop.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStopPlay();
            }
        });
        addView(stop);
    }

    public void setOnNetChangeClickListener(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTheme(AliyunPlayerView.Theme theme) {
    }

    /**
     * This view calls only onContinuePlay and onStopPlay.
     */
    public interface NetChangeListener {
        void onBuyClick();

        void onContinuePlay();

        void onStopPlay();
    }
}
