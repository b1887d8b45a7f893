/*
 * Text field that draws a tappable icon at its right edge, chosen from the drawable resources
 * given to setRightBtnRes. A release touch inside the right-edge strip moves to the next resource,
 * wrapping to the first. It then redraws the icon and reports the new resource to the OptListener.
 * A back-key release seen before the IME notifies an ImeEventListener with the current text and
 * drops focus.
 */
package com.midero.homeschool.launch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 可以设置右侧按钮
 */
public class EditRightBtnView extends AppCompatEditText {

    private OptListener optListener;
    private int[] resIds;
    private Drawable mRightDrawable = null;
    private int showResIndex = 0;//显示图片的位置
    private final int mDrawableSize = ScreenUtil.dpToPx(getContext(), 18);
    private final int mViewPadding = getResources().getDimensionPixelSize(R.dimen.space_20px);
    public EditRightBtnView(Context context) {
        this(context, null);
    }

    public EditRightBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRightBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The right padding is replaced by mViewPadding, which overrides any right padding from
        // the layout; left, top and bottom padding are kept.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), mViewPadding, this.getPaddingBottom());
    }


    public final void setRightBtnRes(int[] resIds) {
        // A null or empty array is ignored and the current icon stays. So resIds is set whenever
        // mRightDrawable is, and rightDrawableClick relies on this.
        if (resIds == null || resIds.length == 0) {
            return;
        }
        this.resIds = resIds;
        showResIndex = 0;
        showRightBtn(showResIndex);
    }

    private synchronized int showRightBtn(int index) {
        final int resId = resIds[index];
        mRightDrawable = getResources().getDrawable(resId);
        mRightDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);

        // Only the right compound drawable is replaced; the left, top and bottom ones are passed
        // back unchanged.
        final Drawable[] originDrawables = this.getCompoundDrawables();
        this.setCompoundDrawables(originDrawables[0], originDrawables[1], mRightDrawable, originDrawables[3]);
        return resId;
    }

    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable d = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // This centres the drawable on the text line's midpoint. With baseline y 100, ascent
            // -20, descent 5 and bounds bottom 18: (105 + 80) / 2 = 92, minus 9 gives a top of 83.
            int transY = ((y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2);
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the finger's release is tested, and only once an icon has been set.
        if (action == MotionEvent.ACTION_UP && null != mRightDrawable) {
            int x, y;
            Rect rect = mRightDrawable.getBounds();
            x = (int) event.getX();
            y = (int) event.getY();
            Rect rec = new Rect();
            // The hit strip runs from the icon's left edge to the view's right edge over the full
            // height. Width 600, icon 36, right padding 20 and drawable padding 0 give a left edge
            // of 544.
            rec.left = this.getWidth() - rect.width() - this.getPaddingRight() - this.getCompoundDrawablePadding();
            rec.right = this.getWidth();
            rec.top = 0;
            rec.bottom = this.getHeight();
            if (rec.contains(x, y)) {
                rightDrawableClick();
            }
        }
        // Normal text-field touch handling still runs after the icon check.
        return super.onTouchEvent(event);
    }

    private void rightDrawableClick() {
        showResIndex++;
        // With one resource, as StartFragment sets, the index stays 0 and the same resource is
        // reported on each tap.
        if (showResIndex >= resIds.length) {
            showResIndex = 0;
        }
        int resId = showRightBtn(showResIndex);
        if (optListener != null) {
            optListener.onRightBtnClick(this, resId);
        }
    }

    private ImeEventListener mImeEventListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mImeEventListener != null) {
                mImeEventListener.onImeBack(this, getText().toString());
            }
            // Focus is cleared after the listener is notified, and the event still goes on to the
            // superclass.
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setImeEventListener(ImeEventListener listener) {
        this.mImeEventListener = listener;
    }

    public interface ImeEventListener {
        void onImeOpen();

        void onImeBack(EditText editText, String text);
    }

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    /**
     * @see EditRightBtnView#setRightBtnRes(int[])
     */
    public interface OptListener {
        /**
         * 按钮的点击事件
         *
         * @param v           当前的View
         * @param btnResource 按钮的资源
         */
        void onRightBtnClick(View v, int btnResource);
    }
}
