/*
 * DialogFragment assembled with builder-style calls: build, then setLayout, which inflates the
 * layout and creates the listener map, then any setOnClickListener and setText calls that target
 * views by id in that inflated root. onCreateDialog wraps the ready-made root view in a
 * SelectorDialog. A single onClick dispatches each click to the listener registered for the
 * clicked view's id. Calling setOnClickListener or setText before setLayout throws, because the
 * root view and map are still null.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * 描述：自定义DialogFragment
 */
public class CustomFgDialog extends DialogFragment implements
        View.OnClickListener {

    public static CustomFgDialog build() {
        return new CustomFgDialog();
    }

    public int mLayoutId;
    protected View mDialogRootView;
    /**
     * Maps a view id to the listener registered for it.
     */
    private SparseArray<OnButtonClickListener> mListenerArray;

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so that SelectorDialog can later use it as its content view.
        mDialogRootView = inflater.inflate(mLayoutId, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored through the empty constructor (after a turn or a restart of the process), it has
        // no root view, as setLayout was not called on it: it goes away.
        if (mDialogRootView == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new SelectorDialog(getActivity(), mDialogRootView);
    }

    /**
     * Builds a fresh listener map, so calling it again drops every earlier registration.
     */
    public CustomFgDialog setLayout(Context context, int layoutId) {
        mListenerArray = new SparseArray<OnButtonClickListener>();
        mLayoutId = layoutId;
        init(context);
        return this;
    }

    public CustomFgDialog setOnClickListener(int id, OnButtonClickListener listener) {
        mListenerArray.put(id, listener);
        // An id that is not in the layout makes findViewById return null, and this line then
        // throws.
        mDialogRootView.findViewById(id).setOnClickListener(this);
        return this;

    }

    public CustomFgDialog setText(int id, String text) {
        View view = mDialogRootView.findViewById(id);
        // Button extends TextView, so button labels can be set too; a missing id or any other view
        // type is silently skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only ids registered through setOnClickListener get this handler, so the lookup always
        // finds a listener.
        mListenerArray.get(v.getId()).onClick(this, v);
    }

    public static interface OnButtonClickListener {

        public void onClick(CustomFgDialog dialog, View button);
    }

    /**
     * Plain themed dialog that shows the fragment's prebuilt view at full width and content
     * height.
     */
    protected class SelectorDialog extends Dialog {

        private View rootView;

        public SelectorDialog(Context context, View rootView) {
            super(context, R.style.Theme_dialog);
            this.rootView = rootView;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(rootView);

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}
