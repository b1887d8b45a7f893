/*
 * Draws a square circular progress indicator. It paints a filled disc, then a full background
 * ring, then a coloured arc for the current percent starting at the top, then centred text with an
 * optional smaller percent sign. Colours, stroke width and text settings come from layout
 * attributes in the constructor and are set into four paints; the colour setters and reset later
 * change only the two ring paints. setCurrentProgress stores the value, optionally rewrites the
 * text buffer and invalidates, and onDraw renders from that state, calling the completion listener
 * when it draws at 100.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class CircleProgressView extends View {
    int crvBgColor = Color.WHITE;
    int crvProgressBgColor = Color.parseColor("#64CDF3");
    int crvProgressColor = Color.GREEN;
    boolean crvShowPercentSign = true;
    int crvProgressWidth;
    /**
     * 进度值是否动态显示在文本
     */
    boolean crvProgressTxtDynamic;
    int crvProgressTxtSize;
    int crvProgressTxtColor;
    /**
     * Progress in percent, stored as given with no range check; onDraw sweeps 3.6 degrees per
     * unit.
     */
    private int mCurrent;
    private Paint mPaintBg; //背景画笔
    private Paint mPaintBase; //底色圆环画笔
    private Paint mPaintCurrent; //当前进度圆环画笔
    private Paint mPaintText; //文本画笔
    private float mTextSize; //文本大小
    private float mPercentSignSize;
    private float startAngle;
    private OnLoadingCompleteListener mLoadingCompleteListener;
    /**
     * Buffer for the centre text, reused across updates, so the text stays until it is replaced
     * and starts out empty.
     */
    StringBuilder progressTextBuilder;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, fields that have no initialiser keep Java defaults: stroke width 0,
        // text size 0, text colour 0 and dynamic text off.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
            crvBgColor = typedArray.getColor(R.styleable.CircleProgressView_crvBgColor, Color.WHITE);
            crvProgressBgColor = typedArray.getColor(R.styleable.CircleProgressView_crvProgressBgColor, Color.parseColor("#64CDF3"));
            crvProgressColor = typedArray.getColor(R.styleable.CircleProgressView_crvProgressColor, Color.GREEN);
            crvShowPercentSign = typedArray.getBoolean(R.styleable.CircleProgressView_crvShowPercentSign, true);
            crvProgressWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_crvProgressWidth, ScreenUtil.dpToPx(context, 10));
            crvProgressTxtDynamic = typedArray.getBoolean(R.styleable.CircleProgressView_crvProgressTxtDynamic, true);
            // Read as a plain integer and converted from dp below, not read as a dimension.
            crvProgressTxtSize = typedArray.getInt(R.styleable.CircleProgressView_crvProgressTxtSize, 32);
            crvProgressTxtColor = typedArray.getColor(R.styleable.CircleProgressView_crvProgressTxtColor, Color.BLACK);
            typedArray.recycle();
        }
        progressTextBuilder = new StringBuilder();
        mTextSize = ScreenUtil.dpToPx(context, crvProgressTxtSize);
        mPercentSignSize = ScreenUtil.dpToPx(context, 16);
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(crvBgColor);
        mPaintBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintBase = new Paint();
        mPaintBase.setAntiAlias(true);
        mPaintBase.setStrokeWidth(crvProgressWidth);
        mPaintBase.setStyle(Paint.Style.STROKE);
        mPaintBase.setColor(crvProgressBgColor);
        mPaintBase.setStrokeCap(Paint.Cap.ROUND);
        mPaintCurrent = new Paint();
        mPaintCurrent.setAntiAlias(true);
        mPaintCurrent.setStrokeWidth(crvProgressWidth);
        mPaintCurrent.setStyle(Paint.Style.STROKE);
        mPaintCurrent.setColor(crvProgressColor);
        mPaintCurrent.setStrokeCap(Paint.Cap.ROUND);
        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(crvProgressTxtColor);
        mPaintText.setTextSize(mTextSize);
        // In Canvas angles, which run clockwise from three o'clock, -90 degrees is the top of the
        // circle.
        startAngle = -90;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //默认宽高一样
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Takes the smaller of the offered width and height whatever the measure modes, e.g. 300
        // by 200 becomes 200 by 200.
        if (widthSize > heightSize) {
            size = heightSize;
        } else {
            size = widthSize;
        }
        setMeasuredDimension(size, size);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置矩形
        RectF rect = new RectF(crvProgressWidth / 2, crvProgressWidth / 2, getWidth() - crvProgressWidth / 2, getHeight() - crvProgressWidth / 2);
        //绘制背景
        canvas.drawArc(rect, 0, 360, true, mPaintBg);
        //绘制底色圆环
        canvas.drawArc(rect, 0, 360, false, mPaintBase);
        //绘制当前进度圆环
        float sweepAngle = 360f * mCurrent / 100;
        // The oval is inset by half the stroke width on each side so the stroked ring stays inside
        // the view. The sweep is 360 × mCurrent / 100, so 25 gives 90 degrees, running from the
        // top round to three o'clock.
        canvas.drawArc(rect, startAngle, sweepAngle, false, mPaintCurrent);
        //绘制文本
        String text = progressTextBuilder.toString();
        // Text size is set again on each draw because the percent-sign branch below leaves the
        // paint at the smaller sign size.
        mPaintText.setTextSize(mTextSize);
        // The measured width centres the number alone; the percent sign is then placed after it.
        float textWidth = mPaintText.measureText(text, 0, text.length());
        float leftX = getWidth() / 2 - textWidth / 2;
        Paint.FontMetricsInt fontMetrics = mPaintText.getFontMetricsInt();
        // Shifts the baseline so the font box is centred vertically, e.g. top -40 and bottom 10
        // give dy = 25 - 10 = 15, and the box then spans 25 above and 25 below the centre.
        float dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float ascentY = getHeight() / 2 + dy;
        canvas.drawText(text, leftX, ascentY, mPaintText);
        if (crvShowPercentSign) {
            mPaintText.setTextSize(mPercentSignSize);
            float signDsy = ascentY;
            // The sign shares the number's baseline, so at its smaller size it sits bottom-aligned
            // with the digits.
            canvas.drawText("%", leftX + textWidth, signDsy, mPaintText);
        }
        // Runs on every draw while progress is exactly 100, not once per change; values above 100
        // don't call it.
        if (mLoadingCompleteListener != null && mCurrent == 100) {
            mLoadingCompleteListener.complete();
        }
    }

    public int getCurrentProgress() {
        return mCurrent;
    }

    public void setCurrentProgress(int current) {
        mCurrent = current;
        if (crvProgressTxtDynamic) {
            setCurrentProgressTxt(current);
        }
        invalidate();
    }

    /**
     * StringBuilder.append(Object) goes through String.valueOf, so null shows as "null". There is
     * no invalidate here, so the text appears on the next redraw.
     */
    public void setCurrentProgressTxt(Object txt) {
        progressTextBuilder.setLength(0);
        progressTextBuilder.append(txt);
    }

    public void setCrvProgressColor(int color) {
        mPaintCurrent.setColor(color);
        invalidate();
    }

    public void setCrvProgressBgColor(int color) {
        mPaintBase.setColor(color);
        invalidate();
    }

    /**
     * Restores both ring colours to the values read in the constructor, undoing the two colour
     * setters; progress and text stay as they are.
     */
    public void reset() {
        mPaintCurrent.setColor(crvProgressColor);
        mPaintBase.setColor(crvProgressBgColor);
        invalidate();
    }

    public void setOnLoadingCompleteListener(OnLoadingCompleteListener listener) {
        mLoadingCompleteListener = listener;
    }

    /**
     * Called from onDraw when it draws with progress at 100.
     */
    public interface OnLoadingCompleteListener {
        void complete();
    }
}
