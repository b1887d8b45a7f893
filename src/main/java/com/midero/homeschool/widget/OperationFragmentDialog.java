/*
 * Wraps a view inflated by setLayout in a DialogFragment. The chained setters store the width
 * scale, gravity and cancelability, which are applied when the inner SelectorDialog is created and
 * again in onStart. setLayout must be called before the fragment is shown, because onCreateDialog
 * wraps rootView and dismisses the fragment if there is none. The fragment listens for the
 * dialog's dismissal itself and passes each one on to the listener set with setDismissListener.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;

public class OperationFragmentDialog extends DialogFragment implements DialogInterface.OnDismissListener{
    //屏幕宽度比例

    public static final float WIDTH_SCALE = 0.9f;
    protected View rootView;
    /**
     * False unless setDialogCancelable(true) is called. It is read both by SelectorDialog.onCreate
     * and by onStart.
     */
    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    private float widthScale = WIDTH_SCALE;
    /**
     * Zero means unset, in which case SelectorDialog centers the window.
     */
    private int gravity;

    public OperationFragmentDialog() {

    }

    /**
     * Returns a new instance, to be configured by chaining setLayout and the setters.
     */
    public static OperationFragmentDialog build() {
        OperationFragmentDialog selectorDialog = new OperationFragmentDialog();

        return selectorDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored through the empty constructor (after a turn or a restart of the process), it has
        // no rootView, as setLayout was not called on it: it goes away.
        if (rootView == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        SelectorDialog dialog = new SelectorDialog(getActivity(), rootView);
        // Sending dismissal through the fragment lets DialogFragment.onDismiss remove the fragment
        // before the custom listener is called.
        dialog.setOnDismissListener(this);
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    protected class SelectorDialog extends Dialog {
        /**
         * Holds the view handed in at creation, separate from the fragment's own field.
         */
        private View rootView;

        public SelectorDialog(Context context, View view) {
            super(context, R.style.Theme_dialog);
            rootView = view;
        }

        @Override
        protected void onCreate(Bundle saveInstanceState) {
            super.onCreate(saveInstanceState);
            setContentView(rootView);
            // Full width here. onStart later resizes the window to the scaled screen width.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if(gravity != 0) {
                getWindow().setGravity(gravity);
            } else {
                getWindow().setGravity(Gravity.CENTER);
            }
            // Both flags come from the fragment's cancelable field as it stands when the dialog is
            // created.
            setCancelable(cancelable);
            setCanceledOnTouchOutside(cancelable);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a widthPixels of 720 with a scale of 0.9 gives 648. The cast truncates
            // any fraction.
            int width = (int) (dm.widthPixels * widthScale);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Applied last, after setCanceledOnTouchOutside(true), so the cancelable field is the
        // final value written.
        setCancelable(cancelable);
    }

    public OperationFragmentDialog setLayout(BaseActivity activity, @LayoutRes int layoutId) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and without attaching, so the root's own layout params are
        // dropped. The window size comes from SelectorDialog and onStart.
        View view = inflater.inflate(layoutId, null, false);
        this.rootView = view;
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    public OperationFragmentDialog setWidthScale(float scale) {
        this.widthScale = scale;
        return this;
    }

    public OperationFragmentDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public OperationFragmentDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Returns null when setLayout has not been called.
     */
    public View findView(@IdRes int id) {
        if(rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }
}
