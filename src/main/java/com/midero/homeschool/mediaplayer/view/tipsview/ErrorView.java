/*
 * Lays out a centered vertical column over a translucent background, with a white message text and
 * a retry button. setError stores the code and shows the message. A retry click goes to the
 * ErrorListener's onRetryClick when a listener is set. setTheme accepts a theme but changes
 * nothing.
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
 * The player's error tip: the message and a retry button.
 */
public class ErrorView extends LinearLayout implements ThemeAwareView {

    private final TextView messageView;
    private ErrorListener errorListener;
    /**
     * The code from the last setError, 0 before any call; getErrorCode returns it.
     */
    private int errorCode;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        messageView = new TextView(context);
        messageView.setTextColor(0xffffffff);
        addView(messageView);
        Button retry = new Button(context);
        retry.setText("重试");
        // The listener is read at click time, so clicks before setOnRetryClickListener is called
        // are ignored.
        retry.setOnClickListener(v -> {
            if (errorListener != null) {
                errorListener.onRetryClick();
            }
        });
        addView(retry);
    }

    public void setOnRetryClickListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Replaces any earlier message; whether the view is visible is left to the caller.
     */
    public void setError(int errorType, int code, String message) {
        this.errorCode = code;
        messageView.setText(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setTheme(AliyunPlayerView.Theme theme) {
    }

    public interface ErrorListener {
        void onBuyClick();

        void onRetryClick();
    }
}
