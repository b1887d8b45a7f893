/*
 * Base for reusable view components. It keeps a context and an inflater, and uses the system
 * inflater when null is passed. Subclasses build mView in init and update it through refresh.
 * release empties the view group and drops it, after which getView returns null.
 */
package com.midero.homeschool.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 组件类继承的基类
 *
 */
public abstract class ABaseComponentView {
    protected ViewGroup mView;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public ABaseComponentView(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public View getView() {
        return mView;
    }

    protected abstract void init();

    public abstract void refresh(Object object);

    public void release() {
        mView.removeAllViews();
        mView = null;
    }
}
