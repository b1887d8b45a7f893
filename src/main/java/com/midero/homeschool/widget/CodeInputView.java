/*
 * Numeric code entry field drawn as a row of cells. Text is limited to count digits by a length
 * filter and copied into sBuilder after each edit, and the listener receives it. onMeasure splits
 * an exact width into equal cells. onDraw paints a rounded background, divider lines between cells
 * and one character centred per cell instead of the normal EditText text. The soft keyboard is
 * requested on each touch and, if enabled, when the window becomes visible; it is closed when the
 * window is hidden.
 */
package com.midero.homeschool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class CodeInputView extends AppCompatEditText {
    private Context ctx;
    /**
     * Number of cells; also serves as the maximum text length and the divisor for cell width.
     */
    private int count = 4;
    /**
     * Characters that get drawn and are passed to the listener; rewritten by afterTextChanged and
     * by setText(String).
     */
    private StringBuilder sBuilder = new StringBuilder();
    private int frameWidth;
    private int frameHeight;
    private RectF bgRect;
    private int spanLineMargin;
    @ColorInt
    private int bgColor;
    @ColorInt
    private int spanLineColor;
    @ColorInt
    private int txtColor;
    private int txtSize;
    private Paint framePaint = new Paint();
    private TextPaint txtPaint = new TextPaint();
    /**
     * Cached text baseline; 0 means it hasn't been computed yet.
     */
    private float baseY = 0;
    //圆角大小
    private int cornerRadius;
    //自动打开软键盘
    private boolean autoOpenKeyboard;
    private CodeInputView.InputListener inputListener;

    public CodeInputView(@NonNull Context context) {
        this(context, null);
    }

    public CodeInputView(@NonNull Context context,
                         @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputView(@NonNull final Context context,
                         @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        // Without attributes only the text size is set; the colours, corner radius and
        // autoOpenKeyboard keep their zero and false defaults.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView);
            count = ta.getInteger(2, 4);
            txtColor = ta.getColor(4, getContext().getResources().getColor(R.color.black));
            bgColor = ta.getColor(1, getContext().getResources().getColor(R.color.et_bg_gray));
            spanLineColor = ta.getColor(3, getContext().getResources().getColor(R.color.bg_color_line));
            txtSize = ta.getDimensionPixelSize(5, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_28pt));
            cornerRadius = ta.getDimensionPixelSize(6, getContext().getResources().getDimensionPixelSize(R.dimen.cornerRadiusPrimary));
            autoOpenKeyboard = ta.getBoolean(0, true);
            ta.recycle();
        } else {
            txtSize = ScreenUtil.dpToPx(getContext(), 20);
        }
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(spanLineColor);
        framePaint.setAntiAlias(true);
        txtPaint.setTextSize(txtSize);
        txtPaint.setColor(txtColor);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        txtPaint.setAntiAlias(true);

        setFocusableInTouchMode(true);
        setTextIsSelectable(false);
        setSelectAllOnFocus(false);
        setSelected(false);
        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu appears.
        ActionMode.Callback callback = new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
        };
        setCustomSelectionActionModeCallback(callback);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter rejects input beyond count characters, so typed text never has more
        // characters than there are cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The builder is cleared and refilled instead of replaced, so references taken
                // from getCodeText or the listener stay current.
                sBuilder.setLength(0);
                sBuilder.append(editable);
                if (inputListener != null) {
                    // Fires after every edit, deletions included, with the cell count alongside so
                    // the length can be compared with it.
                    inputListener.onInput(sBuilder, count);
                }
            }
        });

    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultWidth = 0;
        int defaultHeight = 0;

        // Only an exact width sets frameWidth, e.g. 400 px with 4 cells gives 100 per cell.
        // Otherwise the width is rebuilt from the frameWidth last stored, which stays 0 until an
        // exact pass.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                defaultWidth = getDefaultWidth();
                break;
            case MeasureSpec.EXACTLY:
                defaultWidth = widthSize;
                frameWidth = defaultWidth / count;
                break;
            default:

        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                defaultHeight = getDefaultHeight();
                break;
            case MeasureSpec.EXACTLY:
                defaultHeight = heightSize;
                frameHeight = heightSize;
                break;
            default:
        }
        setMeasuredDimension(defaultWidth, defaultHeight);
        // Dividers are inset by a fifth of the cell height at each end, e.g. a height of 100 draws
        // them from 20 to 80.
        spanLineMargin = frameHeight / 5;
        // The background rectangle covers the whole measured area and is reused by drawBackground.
        bgRect = new RectF(0, 0, defaultWidth, defaultHeight);
    }

    private int getDefaultWidth() {
        int result = frameWidth * count;
        return result;
    }

    private int getDefaultHeight() {
        int result = frameHeight;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw isn't called, so the EditText's own text, hint and cursor aren't drawn;
        // only the background, dividers and characters appear.
        drawBackground(canvas);
        float textBottom, textTop;
        Paint.FontMetrics fm = txtPaint.getFontMetrics();
        textBottom = fm.bottom;
        textTop = fm.top;
        float descentHeight = textBottom - textTop;
        if (baseY == 0) {
            // Centres the font box, e.g. height 100 with top -30 and bottom 10 gives a box of 40
            // and a baseline of 100 - 30 - 10 = 60, so the box spans 30 to 70. The value is
            // computed once and reused, even if the height later changes.
            baseY = getHeight() - (getHeight() - descentHeight) / 2 - fm.bottom;
        }
        int bY = (int) baseY;
        if (!TextUtils.isEmpty(sBuilder)) {
            if (sBuilder.length() > count) {
                sBuilder.delete(count, sBuilder.length() - 1);
            }
            for (int i = 0; i < sBuilder.length(); i++) {
                String s = "" + sBuilder.charAt(i);
                // With centre alignment, i × frameWidth + frameWidth / 2 is the middle of cell i,
                // e.g. cell 2 with 100 px cells is drawn at 250.
                canvas.drawText(s, i * frameWidth + frameWidth / 2, bY, txtPaint);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        framePaint.setColor(bgColor);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, framePaint);
        framePaint.setColor(spanLineColor);
        // Draws count - 1 dividers, one on each inner cell boundary, the first at frameWidth.
        for (int i = 1; i < count; i++) {
            int x1 = i * frameWidth;
            int y1 = spanLineMargin;
            int x2 = x1;
            int y2 = frameHeight - spanLineMargin;
            canvas.drawLine(x1, y1, x2, y2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch requests focus and schedules the keyboard before the normal EditText handling
        // runs.
        showInputMethod();
        return super.onTouchEvent(event);
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live builder rather than a copy; its content changes on each edit.
     */
    public StringBuilder getCodeText() {
        return sBuilder;
    }

    /**
     * Overloads EditText.setText(CharSequence) rather than overriding it, so only the drawn buffer
     * changes and the editable content and text watcher are untouched. Longer input is cut, e.g.
     * "123456" with 4 cells draws "1234", and empty or null clears the cells.
     */
    public void setText(String codes) {
        if (!TextUtils.isEmpty(sBuilder)) {
            sBuilder.setLength(0);
        }
        if(!TextUtils.isEmpty(codes)){
            if(codes.length() >= count){
                codes = codes.substring(0, count);
            }
            sBuilder.append(codes);
        }
        postInvalidate();
    }

    public final void showInputMethod() {
        requestFocus();
        // show the soft keyboard after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the focus request. viewClicked and then showSoftInput ask the
                // input method to show for this view, and both are skipped if the service is
                // unavailable.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.viewClicked(CodeInputView.this);
                    imm.showSoftInput(CodeInputView.this, 0);
                }
            }
        }, 100);
    }

    public final void closeInputMethod() {
        // The context is cast to Activity, so the view must be created with an Activity context.
        ScreenUtil.input_method_hide_ex((Activity) ctx);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Opening on visibility depends on autoOpenKeyboard, but closing happens whenever the
        // window is hidden or gone.
        if (visibility == View.VISIBLE) {
            if (autoOpenKeyboard) {
                showInputMethod();
            }
        } else {
            closeInputMethod();
        }
    }

    public void setInputListener(CodeInputView.InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Receives the shared buffer and the cell count after each text change.
     */
    public interface InputListener {
        void onInput(StringBuilder codes, int size);
    }
}
