/*
 * A comment-entry popup that slides in at the bottom of a parent view. The constructor inflates
 * the input layout and attaches the caller's click listener to the send area. show(View) places
 * the popup and toggles the soft keyboard. getInputContent() returns whatever is in the text box
 * at the moment it is called, for example from inside that send listener.
 */
package com.midero.homeschool.clazz.message.comment.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.midero.homeschool.R;

public class InputCommentWindow extends PopupWindow {
    private View mMenuView;
    private EditText mEtComment;
    private Context mContext;

    public InputCommentWindow(Context ctx, int width, int height, View.OnClickListener clickListener) {
        super(ctx);
        this.mContext = ctx;
        setWidth(width);
        setHeight(height);
        // A non-null background is set because PopupWindow uses its background to decide how
        // touches outside the popup and the back key are handled on older platform versions.
        BitmapDrawable drawable = new BitmapDrawable();
        setBackgroundDrawable(drawable);
        setFocusable(true);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_input_comment_window, null);
        mEtComment = (EditText) mMenuView.findViewById(R.id.et_input_content);
        View layoutSend = mMenuView.findViewById(R.id.layout_send);
        layoutSend.setOnClickListener(clickListener);
        // The popup asks for the input method and the window resizes around the keyboard, so the
        // text box stays visible above it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mMenuView);
        // These calls replace the width and height set from the constructor arguments, so the
        // final popup is full width and as tall as its content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard rather than forcing it open, so it opens the keyboard only if
        // it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the raw text with no trimming, and an empty string if nothing was typed.
     */
    public String getInputContent() {
        return mEtComment.getText().toString();
    }
}
