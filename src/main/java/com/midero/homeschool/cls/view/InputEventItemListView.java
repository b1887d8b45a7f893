/*
 * Keeps a vertical list of numbered text rows, optionally below an unnumbered header row, and
 * turns their text into one string or a numbered list. Rows are found by tag, not child index: the
 * header carries tag 0 and rows carry 1..itemCount, so refresh, the row callbacks and the getters
 * all rely on the tags staying contiguous. Focusing the last row appends a blank row, and Enter
 * moves focus to the next row. A delete that changes no text removes that row and renumbers the
 * rows after it. Content changes from every row reach one listener.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.midero.homeschool.R;

import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 可输入的List View
 *
 */

public class InputEventItemListView extends LinearLayout {

    /**
     * Number of numbered rows, not counting the header; when rows are appended it is also the tag
     * of the last row.
     */
    private int itemCount = 0;
    /**
     * Set by addHeader and cleared by reset; it tells getText and getTitle to look for the row
     * tagged 0.
     */
    private boolean hasHeader = false;

    public InputEventItemListView(Context context) {
        this(context, null);
    }

    public InputEventItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one row. With position -1 the row takes tag itemCount (after the increment) and is
     * appended; otherwise it takes tag position + 1 and is inserted at child index position. E.g.
     * with two rows, refresh(ctx, -1, false, "") makes itemCount 3 and appends a row tagged 3.
     */
    public void refresh(final Context context, int position, boolean focus, String content) {
        ++itemCount;
        final InputEventItemView item = new InputEventItemView(context);
        int tag = (position == -1) ? itemCount : position + 1;
        // init must run before setHintText, because setHintText uses the edit field that init
        // inflates.
        item.init(context, tag, focus, content);
        item.setHintText(getResources().getString(R.string.edit_hint_txt_1));
        item.setTag((position == -1) ? itemCount : position + 1);
        item.setOnInputFinishListener(new InputEventItemView.OnInputFinishListener() {
            @Override
            public void onInputFinish() {
                // Enter moves focus to the row tagged one higher; on the last row no row gets
                // focus.
                item.clearFocus();
                InputEventItemView nextView = (InputEventItemView) getViewByTag(item.getPosition() + 1);
                if (nextView != null) {
                    nextView.requestItemFocus();
                }
            }

            @Override
            public void onDelete() {
                // Row 1 is never removed, and nothing is removed once exactly two rows remain.
                if (itemCount != 2 && item.getPosition() != 1) {
                    // Removing the last row needs no renumbering; focus moves to the row before
                    // it.
                    if (item.getPosition() == itemCount) {
                        --itemCount;
                        removeView(item);
                        InputEventItemView preView = (InputEventItemView) getViewByTag(item.getPosition() - 1);
                        if (preView != null) {
                            preView.requestItemFocus();
                        }
                    } else {
                        removeView(item);
                        int delIndex = item.getPosition();
                        // Rows after the removed one each shift down one tag and label, and the
                        // new last row gets the hint colour (focus false). E.g. with rows 1..4,
                        // deleting 2 turns old 3 into 2 and old 4 into 3 in hint colour, focus
                        // goes to row 1, and itemCount ends at 3.
                        for (int index = delIndex + 1; index <= itemCount; ++index) {
                            InputEventItemView v = (InputEventItemView) getViewByTag(index);
                            if (v != null) {
                                v.setTag(index - 1);
                                v.refreshPositionNumber(index - 1, index != itemCount);
                            }
                        }

                        InputEventItemView nextV = (InputEventItemView) getViewByTag(delIndex - 1);
                        if (nextV != null) {
                            nextV.requestItemFocus();
                        }
                        // The count drops only after the loop, because the loop bound needs the
                        // old count to reach the old last row.
                        --itemCount;
                        // When two rows are left, row 2's number is set to the primary colour.
                        if (itemCount == 2) {
                            InputEventItemView lastView = (InputEventItemView) getViewByTag(2);
                            if (lastView != null) {
                                lastView.setPositionDisable();
                            }
                        }
                    }
                }
            }
        });
        item.setOnInputTouchListener(new InputEventItemView.OnInputStartListener() {
            @Override
            public void onStart(InputEventItemView child) {
                // Only one row keeps focus: every other child, including the header, is cleared.
                if (getChildCount() > 0) {
                    for (int index = 0; index < getChildCount(); ++index) {
                        View view = getChildAt(index);
                        if (view != child) {
                            view.clearFocus();
                        }
                    }
                }
                // Focusing the last row appends a blank row, so there is a fresh row after the one
                // being edited.
                if (item.getPosition() == itemCount) {
                    refresh(context, -1, false, "");
                }
            }
        });
        item.setOnInputContentChangeListener(new InputEventItemView.OnInputContentChangeListener() {
            @Override
            public void onChange() {
                if (null != mListener) {
                    mListener.onChange();
                }
            }
        });
        // An index of -1 appends at the end of the layout, matching the tag chosen above.
        addView(item, position);
    }

    /**
     * Tags are boxed Integers and findViewWithTag compares them with equals, so an int finds the
     * row set with the same number; the result is null when no row has that tag.
     */
    public View getViewByTag(int tag) {
        return findViewWithTag(tag);
    }

    /**
     * Clears the header flag, the rows and the counter together, so new rows start again at tag 1.
     */
    public void reset() {
        hasHeader = false;
        this.removeAllViews();
        itemCount = 0;
    }

    /**
     * The header takes tag 0 at child index 0 and gets only a content listener, so Enter, delete
     * and focus on it neither move focus, remove rows nor append rows. setHeader is called before
     * init because init reads the header flag to hide the number.
     */
    public void addHeader(final Context context, String content) {
        hasHeader = true;

        final InputEventItemView headerV = new InputEventItemView(context);
        headerV.setHeader();

        headerV.init(context, -1, false, content);
        headerV.setHintText(getResources().getString(R.string.edit_hint_txt_1));
        headerV.setTag(0);
        headerV.setOnInputContentChangeListener(new InputEventItemView.OnInputContentChangeListener() {
            @Override
            public void onChange() {
                if (null != mListener) {
                    mListener.onChange();
                }
            }
        });
        addView(headerV, 0);
    }

    /**
     * A non-empty trimmed header becomes #header# followed by a newline, then each non-empty
     * trimmed row follows in tag order. A newline follows a row only when its tag is below
     * itemCount - 1; e.g. with itemCount 3 and rows "a", "b", "" the result is a, a newline, then
     * b.
     */
    public String getText() {
        String totalText = "";
        if (hasHeader) {
            InputEventItemView headerText = (InputEventItemView) getViewByTag(0);
            String headerStr = headerText.getText().trim();
            if (!TextUtils.isEmpty(headerStr)) {
                totalText = "#" + headerStr + "#\n";
            }
        }
        for (int i = 1; i <= itemCount; ++i) {
            InputEventItemView item = (InputEventItemView) getViewByTag(i);
            if (item != null) {
                String text = item.getText().trim();
                if (!TextUtils.isEmpty(text)) {
                    totalText += text;
                    if (i < itemCount - 1) {
                        totalText += "\n";
                    }
                }
            }
        }
        return totalText;
    }

    /**
     * Returns the header text untrimmed, or an empty string when there is no header.
     */
    public String getTitle() {
        String title = "";
        if (hasHeader) {
            InputEventItemView headerView = (InputEventItemView) getViewByTag(0);
            if (headerView != null) {
                title = headerView.getText();
            }
        }
        return title;
    }

    /**
     * Keys count non-empty rows only, so empty rows leave no gaps: rows "x", "", "y" give
     * ("1","x") and ("2","y"). The header is never included.
     */
    public List<KeyValuePair<String, String>> getContents() {
        List<KeyValuePair<String, String>> contents = new ArrayList<>();
        int curIndex = 0;
        for (int i = 1; i <= itemCount; ++i) {
            InputEventItemView item = (InputEventItemView) getViewByTag(i);
            if (item != null) {
                String text = item.getText().trim();
                if (!TextUtils.isEmpty(text)) {
                    ++curIndex;
                    contents.add(new KeyValuePair(String.valueOf(curIndex), text));
                }
            }
        }
        return contents;
    }

    /**
     * Single receiver for content changes from every row and from the header.
     */
    private OnInputContentChangeListener mListener;

    public void setOnInputContentChangeListener(OnInputContentChangeListener l) {
        mListener = l;
    }

    public interface OnInputContentChangeListener {
        void onChange();
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        if (getChildCount() > 0) {
            for (int index = 0; index < getChildCount(); ++index) {
                View view = getChildAt(index);
                view.clearFocus();
            }
        }
    }

    /**
     * 设置指定position的item的焦点
     *
     * @param position
     */
    public void setItemHasFocus(int position) {
        // position is a child index, not a tag, so when a header exists index 0 is the header.
        // Out-of-range indices are ignored, because getChildAt returns null for them.
        if (position < getChildCount()) {
            View view = getChildAt(position);
            if (view != null) {
                ((InputEventItemView) view).requestItemFocus();
            }
        }
    }
}
