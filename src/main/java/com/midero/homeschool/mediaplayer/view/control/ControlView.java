/*
 * Builds a horizontal bar with one image button that shows the platform's previous-media icon.
 * Clicks on the button are forwarded to a back listener set later through setOnBackClickListener.
 */
package com.midero.homeschool.mediaplayer.view.control;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The player's control bar; it holds the back button.
 */
public class ControlView extends LinearLayout {

    private OnBackClickListener onBackClickListener;

    public ControlView(Context context) {
        super(context);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        // The click reads the field at click time, so a listener set after construction is used,
        // and clicks before one is set are ignored.
        back.setOnClickListener(v -> {
            if (onBackClickListener != null) {
                onBackClickListener.onClick();
            }
        });
        addView(back);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public interface OnBackClickListener {
        void onClick();
    }
}
