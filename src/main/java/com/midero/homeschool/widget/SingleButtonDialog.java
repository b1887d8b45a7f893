/*
 * Shows a dialog with one notice text and one button, from layout_single_button_dialog unless
 * another layout id is passed in. Content given to the constructor is set in onCreate. The show
 * overloads call show() first, so onCreate has already found the notice and button views before
 * they set the text and click listener.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseDialog;

public class SingleButtonDialog extends BaseDialog {

    private Context mContext;
    /**
     * Any replacement layout needs dialog_notice and dialog_btn TextViews, because onCreate casts
     * them and show uses them.
     */
    private int layoutId = R.layout.layout_single_button_dialog;

    private TextView mNotice;
    private TextView mButton;
    private View.OnClickListener mListener;
    private String mContent;

    public SingleButtonDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SingleButtonDialog(Context context, String title, String content, View.OnClickListener listener) {
        this(context);
        setTitle(title);
        this.mContent = content;
        this.mListener = listener;
    }

    public SingleButtonDialog(Context context, int res) {
        this(context);
        this.layoutId = res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        mNotice = (TextView) view.findViewById(R.id.dialog_notice);
        mButton = (TextView) view.findViewById(R.id.dialog_btn);
        // With null content, the layout's own notice text stays.
        if (mContent != null) {
            mNotice.setText(mContent);
        }
        setContentView(view);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }


    public void show(String content, View.OnClickListener listener) {
        // This must come first: mNotice and mButton are assigned only in onCreate, which the first
        // show() triggers.
        show();
        mNotice.setText(content);
        // A null listener leaves the button's current listener in place.
        if(listener != null) {
            mButton.setOnClickListener(listener);
        }
    }

    public void show(String title, String content, View.OnClickListener listener) {
        setTitle(title);
        // Uses the constructor's listener when none is passed.
        show(content, listener != null ? listener : mListener);
    }

}
