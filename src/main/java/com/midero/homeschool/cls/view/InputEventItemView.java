/*
 * Shows one row, a number label beside an edit field, and turns focus, Enter, delete and text
 * edits into callbacks for its list. init inflates the row and wires every listener, so it must
 * run before any other method that touches the label or field. The owner keeps mPosition in step
 * with the row's tag. Focus is reported through OnInputStartListener, Enter and a delete that
 * changed no text through OnInputFinishListener, and each text edit through
 * OnInputContentChangeListener.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireEditTextView;

public class InputEventItemView extends LinearLayout {
    private TextView mTvNumber;
    private AdmireEditTextView mEtInput;
    private OnInputFinishListener mListener;
    private OnInputStartListener mInputStartListener;
    private OnInputContentChangeListener mInputContentChangeListener;
    /**
     * Must be set through setHeader before init, which hides the number when it is true.
     */
    private boolean isHeader = false;
    /**
     * Row number shown in the label; the list compares it with its count and uses it to find the
     * rows next to this one.
     */
    private int mPosition;

    /**
     * Counts text changes since the last delete key event; a value of zero tells the key listener
     * that a delete changed nothing.
     */
    private int mDelNullTimes = 0;

    public void setOnInputFinishListener(OnInputFinishListener l) {
        mListener = l;
    }

    public void setOnInputTouchListener(OnInputStartListener l) {
        mInputStartListener = l;
    }

    public void setOnInputContentChangeListener(OnInputContentChangeListener l) {
        mInputContentChangeListener = l;
    }

    public InputEventItemView(Context context) {
        super(context);
    }

    public InputEventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content is set before the text watcher is added, so the starting text neither fires
     * onChange nor touches the delete counter. focus only chooses the number colour: hint colour
     * when false, primary when true.
     */
    public void init(Context context, int position, boolean focus, String content) {
        LayoutInflater.from(context).inflate(R.layout.layout_input_event_item, this, true);
        mPosition = position;
        mEtInput = (AdmireEditTextView) findViewById(R.id.et_input);
        mTvNumber = (TextView) findViewById(R.id.tv_number);

        mTvNumber.setText(String.valueOf(position));
        mEtInput.setText(content);

        if(isHeader) {
            mTvNumber.setVisibility(INVISIBLE);
        }

        if (!focus) {
            mTvNumber.setTextColor(getResources().getColor(R.color.bg_font_sys_hint));
        } else {
            mTvNumber.setTextColor(getResources().getColor(R.color.font_color_primary));
        }

        mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only when a start listener is set does gaining focus recolour the number and
                // notify the list.
                if (mInputStartListener != null && hasFocus) {
                    mTvNumber.setTextColor(getResources().getColor(R.color.font_color_primary));
                    mInputStartListener.onStart(InputEventItemView.this);
                }
            }
        });

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit raises the counter, so the next delete key event sees a non-zero
                // value.
                ++mDelNullTimes;
                if (mInputContentChangeListener != null) {
                    mInputContentChangeListener.onChange();
                }
            }
        });

        mEtInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both down and up, so the field never receives it;
                // onInputFinish fires once, on key up, while the input method is active.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {   //判断是否为回车键
                    Log.i("enter", "true");

                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (mListener != null) {
                                mListener.onInputFinish();
                            }
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Log.i("del", "true");

                    // Trace: after typing, DEL down resets the counter, the field deletes a
                    // character, afterTextChanged sets the counter to 1, and DEL up resets it
                    // again. On an empty field DEL down changes nothing, so the counter is still 0
                    // at DEL up and onDelete fires.
                    if (mDelNullTimes != 0) {
                        mDelNullTimes = 0;
                    } else {
                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                mDelNullTimes = 0;
                                if (mListener != null) {
                                    mListener.onDelete();
                                }
                            }
                        }
                    }
                }
                // Returning false lets the field handle delete and every other key itself.
                return false;
            }
        });

        mEtInput.setFocusable(true);
        mEtInput.setFocusableInTouchMode(true);
    }

    /**
     * Renumbers the row: its label and mPosition.
     */
    public void refreshPositionNumber(int position, boolean focus) {
        mPosition = position;
        if (!focus) {
            mTvNumber.setTextColor(getResources().getColor(R.color.bg_font_sys_hint));
        } else {
            mTvNumber.setTextColor(getResources().getColor(R.color.font_color_primary));
        }

        mTvNumber.setText(String.valueOf(position));
    }

    public void requestItemFocus() {
        mEtInput.requestFocus();
    }

    public int getPosition() {
        return mPosition;
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    public void setHeader() {
        isHeader = true;
    }

    /**
     * Sets the number to the primary colour; the text and position stay as they are.
     */
    public void setPositionDisable() {
        mTvNumber.setTextColor(getResources().getColor(R.color.font_color_primary));
    }

    public interface OnInputFinishListener {
        void onInputFinish();

        void onDelete();
    }

    public interface OnInputStartListener {
        void onStart(InputEventItemView view);
    }

    public interface OnInputContentChangeListener {
        void onChange();
    }

    public void setHintText(String str) {
        mEtInput.setHint(str);
    }

    /**
     * The edit field is cleared too, since it holds the focus inside this row.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        mEtInput.clearFocus();
    }
}
