/*
 * A recording panel: tapping the record button, if the listener agrees, toggles an
 * AudioRecorderHandler between start and stop, and shows elapsed time, remaining time and a
 * breathing light scaled by microphone level. Every UI change goes through one Handler. Message 0
 * returns to idle, 1 enters the recording look and 2 repaints the two time labels from the useTime
 * and maxTime fields. The recorder is created lazily, once, and its callbacks feed that Handler.
 * When recording begins, startAnim slides and fades the time block and hint text in, and
 * resetViewLocation puts them back when it stops.
 */
package com.midero.homeschool.cls.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.media.bussiness.AudioRecorderHandler;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.transition.SimpleAnimator;
import com.midero.homeschool.transition.stl.ButtonAnimat;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BreathLightView;
import com.midero.homeschool.widget.RecordButton;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The OptListener set by the host decides whether a tap may start or stop recording, and it
 * receives the saved file path and duration when the recorder reports that it has finished.
 */
public class RecordAudioBoard extends RelativeLayout implements View.OnClickListener {

    private RecordButton mRecordBtnView;

    private TextView mOptTxtHintView;
    private String mStartHintStr, mDoneHintStr;

    private OptListener mOptListener;

    private AudioRecorderHandler mAudioRecorderHandler;

    /**
     * Only handler messages 0 and 1 change this flag, so it follows the displayed state rather
     * than asking the recorder directly.
     */
    private boolean isRecording;

    private View mTimeInfoLayout;

    private TextView mTvRecordTime;
    private TextView mTvLeaveTime;

    private BreathLightView mViewShowDb;

    /**
     * Pixel bottom margins converted from dp in the constructor; the start values are the resting
     * positions and the end values are where startAnim slides the views to.
     */
    private int animTimeStartOffset;
    private int animTimeEndOffset;
    private int animTxtStartOffset;
    private int animTxtEndOffset;

    private SimpleDateFormat mSimpleDateFormat;

    private ObjectAnimator scaleAnimator;
    /**
     * The last scale target given to the breath light; each mic update animates from here to the
     * new value. 0.7 is the scale a zero-decibel reading maps to.
     */
    private float startDb = 0.7f;

    public RecordAudioBoard(Context context) {
        this(context, null);
    }

    public RecordAudioBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStartHintStr = context.getResources().getString(R.string.click_to_start_record_str);
        mDoneHintStr = context.getResources().getString(R.string.click_to_done_str);
        // Each dp value is scaled by the screen density and truncated to whole pixels, e.g. 60dp
        // at density 2.0 gives 120 px.
        animTimeStartOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
        animTimeEndOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getContext().getResources().getDisplayMetrics());
        animTxtStartOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics());
        animTxtEndOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics());
        // The recording duration in milliseconds is formatted as if it were a point in time. UTC
        // keeps the local offset out, so 65000 ms prints "01:05" and 600000 ms prints "10:00".
        mSimpleDateFormat = new SimpleDateFormat("mm:ss");
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.bg_color_empty));
        // The layout is inflated without attaching and then added by hand, so it becomes this
        // layout's single child; the later lookups on this view still find views inside it.
        View mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.record_audio_board, this, false);
        addView(mainLayout);

        mRecordBtnView = (RecordButton) mainLayout.findViewById(R.id.btn_record);
        mRecordBtnView.setOnClickListener(this);
        mViewShowDb = (BreathLightView) mainLayout.findViewById(R.id.view_show_db);
        mTvLeaveTime = (TextView) findViewById(R.id.tv_leave_record_time);
        mTvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        mOptTxtHintView = (TextView) findViewById(R.id.opt_txt_hint_view);
        mTimeInfoLayout = findViewById(R.id.time_info_layout);

        mTimeInfoLayout.setAlpha(0f);
        // This starts the time block and hint text at their resting margins, which is where the
        // first startAnim expects them to be.
        resetViewLocation();
        // The value matches the 600000 ms limit given to the recorder, so the remaining-time label
        // starts at "10:00".
        mTvLeaveTime.setText(formatTime(600000L));
    }


    /**
     * Message 0 restores the idle UI, message 1 switches to the recording UI and plays startAnim,
     * and message 2 repaints the time labels from useTime and maxTime. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mRecordBtnView.stop();
                    mOptTxtHintView.setText(mStartHintStr);
                    mTvRecordTime.setVisibility(GONE);
                    mTvRecordTime.setText(formatTime(0));
                    // The remaining time shows the full limit again, ready for the next take.
                    mTvLeaveTime.setText(formatTime(600000L));
                    mViewShowDb.setVisibility(GONE);
                    isRecording = false;
                    stopRecordAnim();
                    break;
                case 1:
                    mRecordBtnView.record();
                    mOptTxtHintView.setText(mDoneHintStr);
                    mTvRecordTime.setVisibility(VISIBLE);
                    mViewShowDb.setVisibility(VISIBLE);
                    isRecording = true;
                    startAnim();
                    break;
                case 2:
                    mTvRecordTime.setText(formatTime(useTime));
                    // The remaining time is the limit minus the elapsed time, e.g. 600000 - 65000
                    // = 535000 ms shows "08:55".
                    mTvLeaveTime.setText(formatTime(maxTime - useTime));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_record) {
            // record() runs only after the button's press animation ends, and only when a listener
            // exists and returns true. Otherwise the tap is logged but changes nothing.
            if (mOptListener != null && mOptListener.onStartRecord()) {
                ButtonAnimat.clickScaleAnimat(mRecordBtnView, new SimpleAnimator() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        record();
                    }
                });
            }
            // The analytics event fires on every tap of the button, even when the listener
            // refused. Its name depends on whether the logged-in user is a teacher.
            UserBiz biz = UserBiz.getInstance();
            UmengEventConst.umengEvent(v.getContext(), biz.getLoginUser(v.getContext())
                    .isTeacher() ? "T_homework_beginspeech" : "P_tapefeedback_beginspeech");
        }
    }

    /**
     * 是否在录制音频
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * This does nothing when no recorder has been created or it is not running. Unlike record(),
     * it sends no handler message itself.
     */
    public void forceStopRecord() {
        if (mAudioRecorderHandler == null || (mAudioRecorderHandler != null && !mAudioRecorderHandler.isRunning())) {
            return;
        }
        mAudioRecorderHandler.stopRecord();
    }

    private void record() {
        // Without the RECORD_AUDIO permission only a toast is shown, and the recorder is neither
        // created nor touched.
        if (!PermissionsManager.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            ToastHelper.showToast(getContext(), getContext().getString(R.string.no_permission));
            return;
        }


        mViewShowDb.setVisibility(VISIBLE);
        // The light is shown straight away and its running animation is cleared, so the mic-level
        // scale animations take over.
        mViewShowDb.removeAnim();


        AudioRecorderHandler audioRecorderHandler = getAudioRecorderHandler();
        // The same tap toggles the recorder: an idle recorder is started and a running one is
        // stopped, and then the matching UI message is sent.
        if (!audioRecorderHandler.isRunning()) {
            audioRecorderHandler.startRecord();
            // A recorder that could not start leaves the board idle.
            handler.sendEmptyMessage(audioRecorderHandler.isRunning() ? 1 : 0);
        } else {
            audioRecorderHandler.stopRecord();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The recorder is built on first use and then reused, so the 10-minute limit and the callbacks
     * are registered exactly once.
     */
    private AudioRecorderHandler getAudioRecorderHandler() {
        if (mAudioRecorderHandler == null) {
            mAudioRecorderHandler = new AudioRecorderHandler(getContext());
            mAudioRecorderHandler.setMaxRecordTime(600000L);
            mAudioRecorderHandler.setRecordCallback(new AudioRecorderHandler.IRecordCallback() {
                @Override
                public void recording(String saveFile, long usedTime) {
                    // The elapsed time and the recorder's own limit go through
                    // refreshRecordingStatus, which stores them and asks the handler to repaint.
                    refreshRecordingStatus(usedTime, mAudioRecorderHandler.getMaxRecordTime());
                }

                @Override
                public void finish(final String saveFile, final long usedTime) {
                    // The work is posted to the handler, so the listener is called before the idle
                    // reset message is queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOptListener != null) {
                                mOptListener.onRecordComplete(saveFile, usedTime);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            });
            mAudioRecorderHandler.setMicStatusChangeCallback(new AudioRecorderHandler.IMicStatusChangeCallback() {
                @Override
                public void micStatusUpdate(double decibel) {
                    // An unfinished animation is cancelled, so only the newest level drives the
                    // light.
                    if (scaleAnimator != null) {
                        scaleAnimator.cancel();
                        scaleAnimator = null;
                    }
                    // Decibels map linearly onto a scale starting at 0.7, e.g. 90 dB gives 90/180
                    // + 0.7 = 1.2. The next update then animates from 1.2.
                    float currentDb = (float) (decibel / 180.0 + 0.7);
                    // ObjectAnimator changes the view through its "blScale" property, taking 200
                    // ms for each step.
                    scaleAnimator = ObjectAnimator.ofFloat(mViewShowDb, "blScale", startDb, currentDb);
                    startDb = currentDb;
                    scaleAnimator.setDuration(200L);
                    scaleAnimator.start();
                }
            });
        }
        return mAudioRecorderHandler;
    }

    //当前录音时长,ms
    private long useTime;
    //最大录音时长
    private long maxTime;

    /**
     * Both values are saved in fields before message 2 is sent, because the handler reads them
     * when it repaints.
     */
    public void refreshRecordingStatus(long millSeconds, long maxRecordTime) {
        useTime = millSeconds;
        maxTime = maxRecordTime;
        handler.sendEmptyMessage(2);
    }

    private String formatTime(long misces) {
        return mSimpleDateFormat.format(misces);
    }


    public void setOptListener(OptListener optListener) {
        mOptListener = optListener;
    }

    /**
     * onStartRecord acts as a gate. Returning false stops a tap from starting or stopping the
     * recorder.
     */
    public static interface OptListener {

        boolean onStartRecord();

        /**
         * @param savePath     保存文件路径
         * @param useTimeMills 文件时长
         */
        void onRecordComplete(String savePath, long useTimeMills);
    }

    /**
     * Two pairs of 200 ms animations: the time block slides from 60dp to 70dp while fading in from
     * 0.1, and the hint text does the same from 30dp to 40dp, starting 50 ms later. One
     * accelerate-decelerate interpolator shapes all four.
     */
    private void startAnim() {
        //1.头部
        mOptTxtHintView.setAlpha(0f);

        final ValueAnimator timeSlideAninat = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue,
                                    Integer endValue) {
                // Linear integer interpolation between the pixel margins, e.g. from 120 to 140 px
                // at fraction 0.5 gives 130.
                return (int) (fraction * (endValue - startValue)) + startValue;
            }

        }, animTimeStartOffset, animTimeEndOffset);
        timeSlideAninat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTimeInfoLayout.getLayoutParams();
                // Changing the bottom margin and setting the params again triggers a new layout
                // pass, which moves the block up on each frame.
                params.bottomMargin = value.intValue();
                mTimeInfoLayout.setLayoutParams(params);
            }
        });
        timeSlideAninat.setDuration(200L);


        ValueAnimator timeAlphaAnimat = ValueAnimator.ofFloat(0.1f, 1f);
        timeAlphaAnimat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                mTimeInfoLayout.setAlpha(alpha.floatValue());
            }
        });
        timeAlphaAnimat.setDuration(200L);


        final ValueAnimator btmSlideAninat = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue,
                                    Integer endValue) {
                return (int) (fraction * (endValue - startValue)) + startValue;
            }

        }, animTxtStartOffset, animTxtEndOffset);
        btmSlideAninat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOptTxtHintView.getLayoutParams();
                params.bottomMargin = value.intValue();
                mOptTxtHintView.setLayoutParams(params);
            }
        });
        btmSlideAninat.setDuration(200L);


        ValueAnimator btmAlphaAnimat = ValueAnimator.ofFloat(0.1f, 1f);
        btmAlphaAnimat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float alpha = (Float) valueAnimator.getAnimatedValue();
                mOptTxtHintView.setAlpha(alpha.floatValue());
            }
        });
        btmAlphaAnimat.setDuration(200L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(timeSlideAninat).with(timeAlphaAnimat);
        // after(50) delays this pair by 50 ms relative to the start of the set.
        animatorSet.play(btmSlideAninat).with(btmAlphaAnimat).after(50);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void stopRecordAnim() {
        resetViewLocation();
    }

    /**
     * The margins go back to their start offsets and the time block is hidden again. The hint text
     * keeps its alpha, which startAnim leaves at 1.
     */
    private void resetViewLocation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTimeInfoLayout.getLayoutParams();
        params.bottomMargin = animTimeStartOffset;
        mTimeInfoLayout.setLayoutParams(params);
        mTimeInfoLayout.setAlpha(0f);

        params = (RelativeLayout.LayoutParams) mOptTxtHintView.getLayoutParams();
        params.bottomMargin = animTxtStartOffset;
        mOptTxtHintView.setLayoutParams(params);
    }


}
