/*
 * A RelativeLayout holding one AppCompatCheckBox that fills it, used as a switch. Its checked
 * state is read and set through that box, and setSwitchButtonDrawable replaces the check mark with
 * a background drawable.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SwitchRelativeLayout extends RelativeLayout {

    /**
     * Exposed both as a public field and through getSwitchView. It is created in init, called from
     * the constructor, so it is set before any other method runs.
     */
    public AppCompatCheckBox mSwitchView;

    public SwitchRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AppCompatCheckBox getSwitchView() {
        return mSwitchView;
    }

    private void init() {
        mSwitchView = new AppCompatCheckBox(getContext());
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mSwitchView, params);
    }

    public void setSwitchButtonDrawable(Drawable backgroundDrawable) {
        // A transparent button drawable hides the default check mark, so only the given background
        // drawable is visible.
        mSwitchView.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwitchView.setBackgroundDrawable(backgroundDrawable);
    }

    public boolean isChecked() {
        return mSwitchView.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitchView.setChecked(checked);
    }


}
