/*
 * A single line of text that is revealed from left to right. When the view is attached, an
 * ObjectAnimator drives "progress" from 0 to the text width over one second, and setProgress
 * stores the value and requests a redraw. Each onDraw renders the text into an offscreen bitmap,
 * erases everything right of the progress edge, and draws the bitmap at the padding offset.
 * Detaching cancels the animation, and an optional OptListener hears when it ends.
 */
package com.midero.homeschool.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.midero.homeschool.R;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

public class TextViewAnimCompat extends View implements IAnimator {
	private int mTextColor;
	private String mText;
	private float mTextHeight, mTextWidth;

	private Paint mPaint;
	/**
	 * Horizontal reveal edge in bitmap pixels; the animator moves it from 0 to mTextWidth.
	 */
	private float mProgress;
	/**
	 * SRC_IN with a transparent colour turns the painted area fully transparent, which is how the
	 * hidden part is erased.
	 */
	private PorterDuffXfermode mXformode;

	private ObjectAnimator mAnimator=null;
	private OptListener mOptListener;

	public TextViewAnimCompat(Context context) {
		this(context, null);
	}

	public TextViewAnimCompat(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewAnimCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mText = "";
		init(attrs);
		initPaint();
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ar = getContext().obtainStyledAttributes(attrs, R.styleable.LoadAnimation);
			// A resource id is looked up first; the -1 default means the attribute is a literal
			// string or absent, and then getString may return null.
			int textResId = ar.getResourceId(0, -1);
			if (textResId < 0) {
				mText = ar.getString(0);
			} else {
				mText = getContext().getString(textResId);
			}
			ar.recycle();
		}
		// Set after the attributes are read, whether or not attrs were given.
		mTextColor = getResources().getColor(R.color.font_color_azure);
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mXformode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		// With empty text nothing is measured, so on the constructor path both sizes stay 0 and
		// onDraw draws nothing.
		if (StringUtil.isNullOrEmpty(mText)) {
			return;
		}

		mPaint.setColor(mTextColor);
		mPaint.setTextSize(ScreenUtil.dpToPx(getContext(), 18));
		// 设置风格为填充
		mPaint.setStyle(Paint.Style.FILL);
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setXfermode(null);
		mPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// top to bottom of the font metrics, so ascenders and descenders both fit in the bitmap.
		mTextHeight = fm.bottom - fm.top;
		mTextWidth = mPaint.measureText(mText);
	}

	private void paintToInit() {
		mPaint.setColor(mTextColor);
		mPaint.setXfermode(null);
	}

	private void paintToXfermode() {
		mPaint.setXfermode(mXformode);
		mPaint.setColor(Color.TRANSPARENT);
	}

	public void setOptListener(OptListener listener) {
		this.mOptListener = listener;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The casts truncate, so a size under one pixel becomes 0, and Bitmap.createBitmap rejects
		// zero sizes.
		if ((int) mTextWidth <= 0 || (int) mTextHeight <= 0) {
			return;
		}
		// 以文字的大小创建一个内存位图
		Bitmap bmpTemp = Bitmap.createBitmap((int) mTextWidth, (int) mTextHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmpTemp);
		// The baseline sits at height minus bottom. For example, top -20 and bottom 5 give height
		// 25 and baseline 20, so descenders reach the bitmap's last row.
		canvasTemp.drawText(mText, 0, mTextHeight - mPaint.getFontMetrics().bottom, mPaint);

		paintToXfermode();

		// Clears from the progress edge to the right. With progress 40 and text width 100, columns
		// 40 to 100 become transparent and only the first 40 pixels show.
		canvasTemp.drawRect(new RectF(mProgress, 0, getWidth(), getHeight()), mPaint);
		// 绘制处理后的内存位图
		canvas.drawBitmap(bmpTemp, getPaddingLeft(), getPaddingTop(), null);

		// Restores the colour and removes the xfermode so the next frame's drawText paints
		// normally.
		paintToInit();
	}

	public void setText(String text) {
		mText = text;
		initPaint();

		ViewGroup.LayoutParams lp = getLayoutParams();
		// The view is sized exactly to the measured text; padding is not added.
		lp.width = (int) mTextWidth;
		lp.height = (int) mTextHeight;
		setLayoutParams(lp);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	public void start() {
		// "progress" is bound to setProgress by name. A new animator is created on each call.
		mAnimator = ObjectAnimator.ofFloat(this, "progress", 0, mTextWidth);
		mAnimator.setDuration(1000);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.start();
		// ObjectAnimator also reports onAnimationEnd after cancel, so release() during the
		// animation still reaches onShowComplete.
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOptListener!=null){
					mOptListener.onShowComplete();
				}
			}
		});
	}

	public void release() {
		if(mAnimator!=null){
			if(mAnimator.isRunning()){
				mAnimator.cancel();
			}
		}
		mAnimator = null;
	}

	public void setProgress(float progress) {
		this.mProgress = progress;
		// Values past the text width store the edge but skip the redraw.
		if (mProgress <= mTextWidth) {
			postInvalidate();
		}
	}
	
	public static interface OptListener{
		public void onShowComplete();
	}

	/**
	 * Both IAnimator size setters do nothing here.
	 */
	@Override
	public void setHeight(int durat) {
	}

	@Override
	public void setWidth(int width) {
	}
}
