/*
 * Dialog base that applies the app's dialog theme and a dismiss mode, which controls dismissal by
 * touching outside and by the back key. show does nothing unless the context is a FragmentActivity
 * that is not finishing.
 */
package com.midero.homeschool.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.midero.homeschool.R;

public class BaseDialog extends Dialog {
    protected Context mActivity;

    public static final int ONLY_KEY_BACK_DISMISS = 1;

    public static final int TOUCH_OUTSIDE_DISMISS = 2;

    public static final int NO_DISMISS = 3;

    /**
     * The field starts at TOUCH_OUTSIDE_DISMISS, but setCanceledOnTouchOutside is applied only
     * when setDismissMode is called.
     */
    private int dismissMode = TOUCH_OUTSIDE_DISMISS;

    public BaseDialog(Context context) {
        super(context, R.style.Theme_dialog);
        mActivity = context;
    }

    public void setDismissMode(int mode) {
        dismissMode = mode;
        // An unknown mode is stored but changes no touch setting.
        switch (mode) {
            case ONLY_KEY_BACK_DISMISS:
                setCanceledOnTouchOutside(false);
                break;
            case TOUCH_OUTSIDE_DISMISS:
                setCanceledOnTouchOutside(true);
                break;
            case NO_DISMISS:
                setCanceledOnTouchOutside(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every mode; NO_DISMISS keeps the dialog open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (dismissMode != NO_DISMISS)
                this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        if (mActivity == null)
            return;
        if (!(mActivity instanceof FragmentActivity))
            return;
        if (((FragmentActivity) mActivity).isFinishing())
            return;
        super.show();
    }
}
