/*
 * Adds and removes an inflated "nothing here" view inside a parent ViewGroup. show inflates the
 * view once, fills in the message and icon visibility, and attaches a button that switches the
 * main tab by posting an event. close detaches and forgets the view. show and close lock the same
 * instance. isShowing reads a volatile flag without the lock.
 */
package com.midero.homeschool.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

public class ResEmptyViewHelper {
    private ViewGroup emptyParentView;
    private View emptyView;
    private volatile boolean isShowing;

    public ResEmptyViewHelper(ViewGroup parent) {
        this.emptyParentView = parent;
    }

    /**
     * With a null parent this does nothing.
     */
    public final synchronized void show(String emptyMsg, boolean showIcon, final OptListener optListener) {
        if (emptyParentView == null) {
            return;
        }
        // When the view already exists the call changes nothing, so a new message, icon flag or
        // listener only takes effect after close.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(emptyParentView.getContext()).inflate(R.layout.view_collection_bought_empty, emptyParentView, false);
            emptyView.findViewById(R.id.go_to_discovery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = UserBiz.getInstance().getLoginUser(v.getContext());
                    // A teacher login selects tab index 2 and any other user index 5; the event is
                    // posted before the optional listener runs.
                    int tabPos = user.isTeacher() ? 2 : 5;
                    EventBusHelper.post(new TabSwitch(tabPos, null));
                    if (optListener != null) {
                        optListener.gotoDiscovery();
                    }
                }
            });
            TextView mMsgTxt = (TextView) emptyView.findViewById(R.id.tv_empty_msg);
            mMsgTxt.setText(emptyMsg);
            View emptyIconView = emptyView.findViewById(R.id.empty_icon);
            emptyIconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            emptyParentView.addView(emptyView);
            isShowing = true;
        }
    }

    public final synchronized void close() {
        if (emptyParentView == null) {
            return;
        }
        try {
            if (emptyView != null) {
                emptyParentView.removeView(emptyView);
            }
            // The view is dropped rather than kept hidden, so the next show inflates a fresh one
            // with its own message.
            emptyView = null;
            isShowing = false;
        } catch (Exception e) {

        }
    }

    /**
     * Read without the lock; the volatile field gives the latest value written by show or close.
     */
    public boolean isShowing() {
        return isShowing;
    }

    public interface OptListener {
        void gotoDiscovery();
    }
}
