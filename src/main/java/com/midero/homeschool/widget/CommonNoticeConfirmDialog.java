/*
 * Dialog that shows a notice above a left and a right button. The constructor stores the listeners
 * and notice, and onCreate inflates the layout and applies them once, on the first show.
 * setButtonsText therefore only takes effect if it is called before that first show. The show
 * overload with parameters replaces all three texts after the dialog is displayed. A button with
 * no listener gets no click handler and does not dismiss the dialog.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * 点击确定\取消按钮的通知dialog
 */
public class CommonNoticeConfirmDialog extends Dialog {

    /**
     * Kept for the inflater lookup in onCreate.
     */
    private Context mContext;

    private String mNoticeText;
    private String mLeftButtonText;
    private String mRightButtonText;
    private TextView mTvNotice;
    private Button mBtnRight;
    private Button mBtnLeft;


    /**
     * When a listener stays null its button is inert, so the caller's listener must dismiss the
     * dialog itself.
     */
    private View.OnClickListener mLeftClickListener=null;
    private View.OnClickListener mRightClickListener=null;


    public CommonNoticeConfirmDialog(Context context,View.OnClickListener leftlistener , View.OnClickListener rightlistener, String notice_text) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        mLeftClickListener = leftlistener;
        mRightClickListener = rightlistener;
        mNoticeText = notice_text;
    }

    //设置按钮的显示字符
    public void setButtonsText(String left_text,String right_text){
        mLeftButtonText = left_text;
        mRightButtonText = right_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.layout_common_notice_confirm_dialog, null);

        mTvNotice = (TextView) contentView.findViewById(R.id.dialog_notice);
        mTvNotice.setText(mNoticeText);

        mBtnLeft = (Button)contentView.findViewById(R.id.dialog_common_noitce_btn_left);
        mBtnRight = (Button)contentView.findViewById(R.id.dialog_common_noitce_btn_right);

        // An empty or null label leaves the text defined in the layout.
        if (!TextUtils.isEmpty(mLeftButtonText)) mBtnLeft.setText(mLeftButtonText);
        if (!TextUtils.isEmpty(mRightButtonText)) mBtnRight.setText(mRightButtonText);
        if (mLeftClickListener!=null)
            mBtnLeft.setOnClickListener(mLeftClickListener);
        if (mRightClickListener!=null)
            mBtnRight.setOnClickListener(mRightClickListener);

        setContentView(contentView);
        // Applied after setContentView so the window spans the full width and is only as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 带参数的show
     * @param left_button_text
     * @param right_button_text
     * @param notice_text
     */
    public void show(String left_button_text,String right_button_text,String notice_text){
        // show() runs onCreate on the first call, which creates the views; the setText calls must
        // come after it or they hit null fields.
        this.show();
        mBtnLeft.setText(left_button_text);
        mBtnRight.setText(right_button_text);
        mTvNotice.setText(notice_text);
    }
}
