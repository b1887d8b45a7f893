/*
 * An image view with an oval background whose colour and content description show whether
 * recording is on. record() and stop() change only that look and the flag that isRecording
 * returns.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The round record button: red while recording, blue when idle.
 */
public class RecordButton extends AppCompatImageView {
    private final GradientDrawable mShape = new GradientDrawable();
    private boolean mRecording;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShape.setShape(GradientDrawable.OVAL);
        setBackground(mShape);
        // Starts in the idle state, so the colour and description are set before the first draw.
        stop();
    }

    public void record() {
        mRecording = true;
        mShape.setColor(0xFFE53935);
        setContentDescription("停止录音");
    }

    public void stop() {
        mRecording = false;
        mShape.setColor(0xFF1E88E5);
        setContentDescription("开始录音");
    }

    public boolean isRecording() {
        return mRecording;
    }
}
