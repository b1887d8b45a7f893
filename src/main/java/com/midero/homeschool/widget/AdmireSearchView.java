/*
 * A search box that switches between two looks. When it is empty and unfocused, it shows a centred
 * hint with the search icon drawn inline. When it is focused or holds text, it is left-aligned
 * with the search icon on the left and a clear icon on the right. Focus changes, setText and the
 * clear tap move between these looks through contentToLeft and resetHint. The clear tap is found
 * by hit-testing the right edge in onTouchEvent. It empties the field, hides the keyboard and
 * tells OptListener. A back key release before the keyboard handles it is reported to
 * ImeEventListener, and the field loses focus.
 */
package com.midero.homeschool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class AdmireSearchView extends EditText {

    public AdmireSearchView(Context context) {
        this(context, null);
    }

    public AdmireSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * This is the plain hint text without the icon. It is kept separately because resetHint
     * replaces the visible hint with a span-decorated copy.
     */
    private String hintStr;

    public AdmireSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.AdmireSearchView);
            hintStr = a.getString(R.styleable.AdmireSearchView_admireHint);
            a.recycle();
        }
        // An admireHint that is missing or empty falls back to the search_str resource.
        if (TextUtils.isEmpty(hintStr)) {
            hintStr = getResources().getString(R.string.search_str);
        }
        // Both icons are squared to 18 dp converted to pixels, so the span and the compound
        // drawables are the same size.
        mDrawableSize = ScreenUtil.dpToPx(getContext(), 18.0F);
        mViewPadding = getResources().getDimensionPixelSize(R.dimen.space_16px);
        mRightClearDrawable = getResources().getDrawable(R.mipmap.clear_gray);
        mRightClearDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        mLeftDrawable = getResources().getDrawable(R.mipmap.ic_search);
        mLeftDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        // resetHint runs before setPadding, so the view starts in the centred, icon-in-hint state.
        resetHint();
        setPadding(mViewPadding, 0, mViewPadding, 0);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * This String overload also records hintStr. resetHint passes a SpannableString and so reaches
     * TextView's CharSequence version, which leaves hintStr untouched.
     */
    public void setHint(String hint) {
        this.hintStr = hint;
        super.setHint(hint);
    }

    private int mDrawableSize = 0;
    private Drawable mRightClearDrawable = null;
    private Drawable mLeftDrawable;

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus, the plain hint replaces the icon hint, because the search icon is now a
        // compound drawable on the left.
        if (focused) {
            contentToLeft();
            setHint(hintStr);
            ScreenUtil.input_method_show(getContext(), this);
        } else {
            // On losing focus, the centred icon hint returns only when the field is empty; typed
            // text keeps the left layout.
            if (TextUtils.isEmpty(getText())) {
                resetHint();
            }
        }
    }

    private void contentToLeft() {
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        Drawable compoundDrawable[] = getCompoundDrawables();
        // The top and bottom drawables are kept; only the left and right slots change. Putting the
        // clear icon on the right is what makes onTouchEvent hit-test it.
        setCompoundDrawables(mLeftDrawable, compoundDrawable[1], mRightClearDrawable,
                compoundDrawable[3]);
        setCompoundDrawablePadding(mViewPadding);
    }

    /**
     * This overload calls contentToLeft first, so any setText with a String, even null, switches
     * to the left-aligned layout.
     */
    public void setText(String text) {
        contentToLeft();
        super.setText(text);
    }

    private void resetHint() {
        setGravity(Gravity.CENTER);
        // The image span covers the first two characters, so the icon draws in their place,
        // followed by two spaces and the hint text.
        SpannableString hint = new SpannableString("/p  " + hintStr);
        ImageSpan icon = new CenteredImageSpan(mLeftDrawable);
        hint.setSpan(icon, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setHint(hint);
        // All compound drawables are removed because the icon is now inside the hint.
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * 显示可清除的按钮
     *
     * @Title: showClearBtn;
     */
    private void showClearBtn() {
        Drawable speechDrawable[] = getCompoundDrawables();
        setCompoundDrawables(speechDrawable[0], speechDrawable[1], mRightClearDrawable,
                speechDrawable[3]);
        setCompoundDrawablePadding(mViewPadding);
    }

    private void clearAllRightDrawable() {
        Drawable speechDrawable[] = getCompoundDrawables();
        setCompoundDrawables(speechDrawable[0], speechDrawable[1], null,
                speechDrawable[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The clear button appears only for edits that start at offset 0 and leave text. It is not
        // removed here when the text empties.
        if (start == 0) {
            if (!TextUtils.isEmpty(text)) {
                showClearBtn();
            }
        }
    }

    /**
     * Draws its drawable centred on the line's text instead of sitting on the baseline.
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            canvas.save();

            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Example: with y = 50, ascent -30 and descent 8, the midpoint is (58 + 20) / 2 = 39.
            // A 54 px drawable shifts that up by 27, so it is drawn from 12.
            int transY = (y + fm.descent + y + fm.ascent) / 2 -
                    drawable.getBounds().bottom / 2;

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 点击Drawable执行的事件回调接口
     */
    public interface OptListener {
        void onCleanSearch();
    }

    private OptListener optListener;

    private int mViewPadding;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit test runs only while the right slot holds the clear icon, compared by
                // identity.
                if (mRightClearDrawable != null && getCompoundDrawables()[2] == mRightClearDrawable) {
                    Rect bounds = mRightClearDrawable.getBounds();
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    Rect rect = new Rect();
                    // Example: width 600, a 54 px icon, right padding 16 and drawable padding 16
                    // put the left edge of the tap area at 514. The area covers the full height.
                    rect.left = getWidth() - bounds.width() - getPaddingRight() - getCompoundDrawablePadding();
                    rect.right = getWidth();
                    rect.top = 0;
                    rect.bottom = getHeight();
                    boolean tappedRight = rect.contains(x, y);
                    if (tappedRight) {
                        rightDrawableClick();
                    }
                }
                break;
        }
        // Touches in the clear area still reach EditText, so normal cursor handling still happens.
        return super.onTouchEvent(event);
    }

    private void rightDrawableClick() {
        ScreenUtil.input_method_hide_ex(((Activity) getContext()));
        // setText(null) resolves to the String overload and switches the layout left. The
        // resetHint call after clearFocus restores the centred hint.
        setText(null);
        clearFocus();
        resetHint();
        if (optListener != null) {
            optListener.onCleanSearch();
        }
    }

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of BACK is handled, so each press reports once. The event then still
        // goes to EditText.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mImeEventListener != null) {
                mImeEventListener.onImeBack(this, getText().toString());
            }
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private ImeEventListener mImeEventListener;

    public void setImeEventListener(ImeEventListener listener) {
        this.mImeEventListener = listener;
    }

    public interface ImeEventListener {
        void onImeBack(EditText ctrl, String text);

        void onImeOpen();
    }

}
