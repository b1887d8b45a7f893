/*
 * A dialog that lets the user pick an expected homework time from eight fixed numeric choices on a
 * PickerView, starting at the value passed in. Each pick is written back into mCurChooseTime. The
 * caller's listener is attached to the dialog button and can read the choice through
 * getCurChooseTime. The dialog neither dismisses itself nor checks the value.
 */
package com.midero.homeschool.homework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择作业预计完成时间对话框。
 */
public class ChooseHwNeedTimeDialog extends Dialog
{

    private Context mContext;
    private View.OnClickListener mBtnListener;
    /**
     * Holds the current choice; the constructor always overwrites the default.
     */
    private int mCurChooseTime = 45;
    private PickerView mPicker;

    public ChooseHwNeedTimeDialog(Context context, int curChooseTime, View.OnClickListener btnListener)
    {
        super(context, R.style.Theme_dialog);
        this.mContext = context;
        this.mBtnListener = btnListener;
        this.mCurChooseTime = curChooseTime;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_choose_hw_need_time_dialog, null);
        List<String> hours = new ArrayList<String>();
        hours.add("5");
        hours.add("10");
        hours.add("15");
        hours.add("30");
        hours.add("45");
        hours.add("60");
        hours.add("90");
        hours.add("120");
        mPicker = (PickerView) contentView.findViewById(R.id.view_picker);
        mPicker.setData(hours);
        // The preselected entry is matched by its string form, e.g. 45 selects "45".
        mPicker.setSelected(String.valueOf(mCurChooseTime));
        mPicker.setOnSelectListener(new PickerView.onSelectListener()
        {

            @Override
            public void onSelect(String text)
            {
                // Parsing cannot fail, since every picker entry is a numeric string.
                ChooseHwNeedTimeDialog.this.mCurChooseTime = Integer.parseInt(text);
            }
        });
        // The caller owns this handler; it should read getCurChooseTime to get the chosen value.
        contentView.findViewById(R.id.dialog_btn).setOnClickListener(mBtnListener);

        setContentView(contentView);
        // Called after setContentView so the window spans the full width and wraps its content
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getCurChooseTime()
    {
        return mCurChooseTime;
    }

}
