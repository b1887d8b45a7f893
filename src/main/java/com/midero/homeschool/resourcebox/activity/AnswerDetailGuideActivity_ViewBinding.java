/*
 * Connects the ok_btn view found in the given source to the target's onOkBtnClick through a
 * debouncing click listener, and keeps that view in view2131297110 so unbind can detach the
 * listener later. unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class AnswerDetailGuideActivity_ViewBinding<T extends AnswerDetailGuideActivity> implements Unbinder {
    protected T target;
    private View view2131297110;

    public AnswerDetailGuideActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredView throws instead of returning null when ok_btn is absent, so no listener
        // is set in that case.
        view = finder.findRequiredView(source, R.id.ok_btn, "method 'onOkBtnClick'");
        view2131297110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOkBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

        view2131297110.setOnClickListener(null);
        view2131297110 = null;
        this.target = null;
    }
}
