/*
 * Notice dialog with a single button. Both constructors store the button label and notice text,
 * and onCreate applies them on the first show. Without a listener the button simply dismisses the
 * dialog; with one, the listener replaces that behaviour. show(button_text, notice_text) replaces
 * both texts after the dialog is displayed.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * 显示通知并有一个确定按钮的对话框
 *
 */
public class CommonNoticeDialog extends Dialog {

    private Context mContext;

    private String mNoticeText;
    private String mButtonText;
    private TextView mTvNotice;
    private Button mBtnOk;


    /**
     * Null here selects the default dismiss handler in onCreate.
     */
    private View.OnClickListener mClickListener=null;


    public CommonNoticeDialog(Context context,View.OnClickListener listener , String button_text, String notice_text) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        mClickListener = listener;

        mButtonText = button_text;
        mNoticeText = notice_text;
    }

    public CommonNoticeDialog( Context context,  String button_text, String notice_text) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        mButtonText = button_text;
        mNoticeText = notice_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.layout_common_notice_dialog, null);

        mTvNotice = (TextView) contentView.findViewById(R.id.dialog_notice);
        mTvNotice.setText(mNoticeText);

        mBtnOk = (Button)contentView.findViewById(R.id.dialog_btn);
        mBtnOk.setText(mButtonText);
        // A supplied listener replaces dismissal entirely, so it must close the dialog itself if
        // needed.
        if (mClickListener!=null)
            mBtnOk.setOnClickListener(mClickListener);
        else {
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        setContentView(contentView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }


    public void show(String button_text,String notice_text){
        // Showing first lets onCreate create mBtnOk and mTvNotice before they are written.
        this.show();
        mBtnOk.setText(button_text);
        mTvNotice.setText(notice_text);
    }
}
