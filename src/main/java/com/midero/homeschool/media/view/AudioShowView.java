/*
 * A rounded box that plays one audio attachment when tapped, showing the clip's length and a
 * darker fill that widens with playback progress. Taps go to the shared AudioPlayerHandler
 * instance: tapping the clip that is current stops it, and tapping any other stops whatever is
 * playing, starts this one and registers a listener. That listener stores the progress ratio and
 * posts messages to mHandler, so redraws and label resets happen on the thread that built the
 * view. Taps do nothing until setPlayAtt has supplied an attachment.
 */
package com.midero.homeschool.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.media.bussiness.AudioPlayerHandler;
import com.midero.homeschool.util.log.LogUtil;

public class AudioShowView extends RelativeLayout {

    private View mRootView;
    private PostAttachment mAttachment;
    private TextView mTvAudioTimeLength;
    private int mRadius;
    private Paint mPaint;
    private float mProgressRatio = 0f;
    private TextView mTvPlayStatus;
    /**
     * Message 0 means progress changed, so only a redraw is needed; any other code means playback
     * finished, so the fill and the status label are reset before redrawing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                invalidate();
            }else{
                mProgressRatio = 0f;
                mTvPlayStatus.setText(getResources().getString(R.string.click_to_play_label_str));
                invalidate();
            }
        }
    };

    /**
     * Background colour and progress-fill colour, drawn by onDraw.
     */
    private int mColorLight, mColorDark;

    public AudioShowView(Context context) {
        this(context, null);
    }

    public AudioShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColorLight = getResources().getColor(R.color.bg_color_secondary);
        mColorDark = getResources().getColor(R.color.bg_color_secondary_dark);
        // A ViewGroup skips onDraw by default; without this the background and progress fill would
        // never be painted.
        setWillNotDraw(false);
        mRadius = getResources().getDimensionPixelSize(R.dimen.cornerRadiusPrimary);
        initView(context);
        initPaint();
    }

    public void initView(Context context){
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_audio_show_view, null, false);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvAudioTimeLength = (TextView) mRootView.findViewById(R.id.tv_audio_time_length);
        mTvPlayStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAttachment == null){
                    return;
                }
                // If the player's current URL is this attachment's URI, the tap acts as stop;
                // otherwise it starts this clip.
                if(AudioPlayerHandler.getInstance().getCurPlayUrl().equals(mAttachment.data.uri)){
                    //停止播放
                    mTvPlayStatus.setText(getResources().getString(R.string.click_to_play_label_str));
                    AudioPlayerHandler.getInstance().stop(getContext());
                }else{
                    // The fill restarts from empty so a new clip does not show the previous clip's
                    // progress.
                    mProgressRatio = 0f;
                    mTvPlayStatus.setText(getResources().getString(R.string.playing_label_str));
                    if(AudioPlayerHandler.getInstance().isPlaying()){//先停止正在播放音频
                        AudioPlayerHandler.getInstance().stop(getContext());
                    }
                    AudioPlayerHandler.getInstance().play(getContext(), mAttachment.data.uri);
                    // Registered after play, so progress and completion callbacks for the new clip
                    // drive this view through mHandler rather than touching the view directly.
                    AudioPlayerHandler.getInstance().setOnCompletionListener(new AudioPlayerHandler.OnCompletionListener() {
                        @Override
                        public void onCompletion(String url) {
                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onProgress(long currentPlayMs, long totalMs) {
                            LogUtil.e("", "进度：" + currentPlayMs + " / " + totalMs);
                            // Fraction of the clip played, used as the fill width; for example
                            // 15000 of 60000 ms gives 0.25, a quarter of the view's width.
                            mProgressRatio = (float)currentPlayMs / (float)totalMs;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        });
    }

    public void setPlayAtt(PostAttachment att){
        if(att == null){
            return;
        }
        // When switching attachments, the old clip is stopped only if it is the one currently
        // playing, so another view's audio is left alone.
        if(mAttachment != null){//先停止旧的音频
            String curUrl = AudioPlayerHandler.getInstance().getCurPlayUrl();
            if(!TextUtils.isEmpty(curUrl) && curUrl.equalsIgnoreCase(mAttachment.data.uri)){//如果是当前音频，则停止此个音频的播放
                AudioPlayerHandler.getInstance().stop(getContext());
            }
        }
        mProgressRatio = 0f;
        mAttachment = att;
        StringBuffer sb = new StringBuffer();
        // timeLength is in milliseconds and is split into whole minutes and remaining seconds; for
        // example 125000 ms gives minute 2 and second 5, shown as "02:05". Single digits get a
        // leading zero; minutes above 99 are shown in full.
        int minute = (int) (mAttachment.data.timeLength / (60 * 1000));
        String minuteStr = String.valueOf(minute);
        if(minuteStr.length() == 1){
            sb.append("0");
        }
        sb.append(minute).append(":");
        // Subtracting the whole minutes leaves the remainder; 125000 - 120000 = 5000 ms, which is
        // 5 seconds after integer division.
        int second = (int) ((mAttachment.data.timeLength - minute * 60 * 1000) / (1000));
        String secondStr = String.valueOf(second);
        if(secondStr.length() == 1){
            sb.append(0).append(second);
        }else{
            sb.append(second);
        }
        mTvAudioTimeLength.setText(sb.toString());
        // Redraw so the fill, reset to zero above, clears at once.
        invalidate();
    }

    private void initPaint(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColorLight);
        // The full-size light rectangle is the background; the dark one drawn over it shows
        // progress.
        RectF lightRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(lightRect, mRadius, mRadius, mPaint);
        mPaint.setColor(mColorDark);
        // Width scales with mProgressRatio, so 0 draws nothing and 1 covers the whole light
        // rectangle with the same corner radius.
        RectF darkRect = new RectF(0, 0, getWidth() * mProgressRatio, getHeight());
        canvas.drawRoundRect(darkRect, mRadius, mRadius, mPaint);
    }
}
