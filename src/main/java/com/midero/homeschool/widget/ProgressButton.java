/*
 * A TextView that fills a rectangle from its left edge in proportion to a 0 to 100 percent, either
 * in a translucent solid color or by clipping a supplied drawable. Most setters update mPercent,
 * write the percent as the button text, and request a redraw. onDraw sees text changes and tells a
 * ButtonStateListener. onSizeChanged computes the pixels-per-percent rate used for drawing, so
 * nothing is filled until the view has a size. animaProgress counts the percent up from zero on a
 * background thread.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midero.homeschool.util.log.LogUtil;

/**
 * 带进度的button
 * 
 */
public class ProgressButton extends TextView {
	private static final String TAG = "ProgressButton";
	public static final int SMART_UPGRADE_COLOR = 0xFF008000;
	/** 最大进度 */
	final int MAX_WIDTH = 100;
	/** 透明度 */
	final int ALPHA = 180;
	/** 画笔 */
	Paint mPaint = new Paint();
	/** 进度条颜色 */
	private static final int PROGRESS_COLOR = 0x83c543;

	/** 进度百分比 */
	public double mPercent = 0;
	/** 进度和button像素比率 */
	float mRate = 0;
	private static final int ROUNDRECTX = 0;
	private static final int ROUNDRECTY = 0;

	public int roundrect_x = ROUNDRECTX;
	public int roundrect_y = ROUNDRECTY;
	
	public int progress_color = PROGRESS_COLOR;
	
	public int text_color = 0xFFFFFF;
	
	public int smart_update_text_color = SMART_UPGRADE_COLOR;
	public int pay_drawable_padding = 5;
	public String lastText = "";
	public String pauseText;
	private Drawable mProgressDrawalbe =  null;
	private ButtonStateListener mBtnListener = null;	
	private boolean isProgressDecimal = false;
	
	public ProgressButton(Context context) {

		super(context);		
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs whenever the size changes, so the fill rate follows the current width.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		init(w, h);
	}

	/* 初始化 */
	private void init(int w, int h) {
		mHeight = getHeight();
		mWidth = getWidth();
		// Pixels per percent point; for example, a 300 px wide button gives 3 px per point.
		mRate = (float) mWidth / (float) MAX_WIDTH;
	}

	int mHeight = 0;
	int mWidth = 0; 
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// The listener is notified on the next draw after any text change, not at the moment
		// setText is called.
		if (!lastText.equals(this.getText())) {
			lastText = this.getText().toString();
			onButtonStateChanged();
		}
		// At zero percent no fill is drawn.
		if (mPercent != 0) {
			if (mProgressDrawalbe != null) {
				drawGraphProgress(canvas);
			} else {
				drawProgress(canvas);
			}
		}
		// The second text pass paints the label over the fill so the text stays readable.
		super.onDraw(canvas);
	}
		
	public void setButtonStateListener(ButtonStateListener listener) {
		mBtnListener = listener;
	}
	public void setProgressDecimal(boolean isProgressDecimal) {
		this.isProgressDecimal = isProgressDecimal;
		
	}
	public void onButtonStateChanged() {
		if (mBtnListener != null) {
			mBtnListener.onButtonStateChanged();
		}
	}
	
    public interface ButtonStateListener {
    	public void onButtonStateChanged();
    }
	/**
	 * 设置进度 并刷新页面
	 * 
	 * @param currPos
	 */
	public void setProgress(double currPos) {
		// Values outside 0 to 100 are ignored silently.
		if (currPos < 0 || currPos > 100) {
			return;
		}
		LogUtil.d(TAG, "mPercent=" + mPercent);
		// Progress only moves forward. At 40, setProgress(35.7) floors to 35 and is dropped, while
		// 40.9 floors to 40 and is accepted.
		if (mPercent > Math.floor(currPos)) {
			return;
		}
		mPercent = Math.floor(currPos); 
		setPercentText(mPercent);
	}
	
	public void setProgressDecimal(double currPos) {
		if (currPos < 0 || currPos > 100) {
			return;
		}
		LogUtil.d(TAG, "mPercent=" + mPercent);
		// Keeps the fraction and switches the text to one decimal place for all later calls, until
		// setProgressDecimal(false) is called.
		if (mPercent > currPos) {
			return;
		}
		mPercent = currPos;
		isProgressDecimal = true;
		setPercentText(mPercent);
	}

	public void setAnimaProgress(double currPos) {
		// Zero is rejected here, unlike setProgress, which accepts 0.
		if (currPos <= 0 || currPos > 100) {
			return;
		}
		setAnimaPercentText(currPos);
	}
	/**
	 * 设置进度 并刷新页面
	 * 
	 * @param currPos
	 */
	public void setProgressOnly(double currPos) {
		// No monotonic check and no text update, so this can move the fill backwards.
		if (currPos <= 0 || currPos > 100) {
			return;
		}
		LogUtil.d(TAG, "mPercent=" + mPercent);
		mPercent = currPos;
		postInvalidate();
	}
	public void setAnimaProgressOnly(double currPos) {
		LogUtil.d(TAG, "mPercent=" + mPercent);
		if (currPos <= 0 || currPos > 100) {
			return;
		}
		animaProgress(currPos);
	}

	private void setPercentText(double currPos) {
		String text;
		if (!isProgressDecimal) {
			// For example, 42 is shown as "42%", and in decimal mode 42.5 is shown as "42.5%".
			text = String.format("%.0f", mPercent)+"%";
		} else {
			text = String.format("%.1f", mPercent)+"%";
		}
		// From 100 upward the text is always "100%", whatever the format.
		if (currPos < 100) {
			setText(text);
		} else {
			setText("100%");
		}
		postInvalidate();
    }

    public void setAnimaPercentText(double currPos) {
        String text;
        text = String.format("%.1f", currPos)+"%";

        if (currPos < 100) {
            setText(text);
        } else {
            setText("100%");
        }    
        animaProgress(currPos);
    }
    
	/**
	 * Sets the percent with no range or monotonic check, and shows the string resource given by
	 * the int id.
	 */
	public void setText(double currPos, int text) {
		mPercent = currPos;
		setText(text);
		postInvalidate();
	}

	/**
	 * 恢复
	 */
	public void resetButton() {
		// Skips the redraw when the percent is already zero.
		if (mPercent != 0) {
			mPercent = 0;
			postInvalidate();
		}

	}

	/**
	 * 画进度条
	 * 
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		/* 画进度 */
		mPaint.setColor(progress_color);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(ALPHA);
		mPaint.setStyle(Paint.Style.FILL);
		// The cast applies to mPercent before the multiply; for example, 42.7 at rate 3 gives 42 *
		// 3 = 126 px.
		RectF rf = new RectF(0, 0, (int) mPercent * mRate, mHeight);
		canvas.drawRect(rf, mPaint);
	}
	/**
	 * 画进度条
	 * 
	 * @param canvas
	 */
	private void drawGraphProgress(Canvas canvas) {
		/* 画进度 */
		Rect rect  = new Rect(0, 0, mWidth, mHeight);
		// The drawable is sized to the whole button, then the clip below shows only the part left
		// of the progress edge.
		mProgressDrawalbe.setBounds(rect);
		RectF rf = new RectF(0, 0, (int) mPercent * mRate, mHeight);
		canvas.clipRect(rf);
		mProgressDrawalbe.draw (canvas);
	}
	
	/**
	 * 设置圆角
	 * 
	 * @param roundrect_x
	 */
	public void setRoundrectX(int roundrect_x) {
		this.roundrect_x = roundrect_x;
	}

	/**
	 * 设置圆角
	 * 
	 * @param roundrect_y
	 */
	public void setRoundrectY(int roundrect_y) {
		this.roundrect_y = roundrect_y;
	}

	public void setProgressDrawalbe(Drawable progressDrawalbe) {
		this.mProgressDrawalbe = progressDrawalbe;
	}

	/**
	 * After a 1 s pause, resets to 0 and adds 1 every 8 ms until the target is reached; a target
	 * of 50 takes about 400 ms after the pause. postInvalidate can be called from this worker
	 * thread. A fractional target such as 42.5 ends at 43.
	 */
	public void animaProgress(final double percent) {
		new AsyncTask<Integer, Integer, String>() {
			@Override
			protected String doInBackground(Integer... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPercent = 0;
				while(mPercent < percent) {
					mPercent += 1;
					postInvalidate();
					try {
						Thread.sleep(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}		
				return null;
			}
		}.execute();
	}
}
