/*
 * Fills BaseWebFragment's three bound view fields from the fragment's inflated view and clears
 * them again in unbind, which may run only once.
 */
package com.midero.homeschool.base;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.H5BridgeWebView;

public class BaseWebFragment_ViewBinding<T extends BaseWebFragment> implements Unbinder {
    protected T target;

    public BaseWebFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Fails immediately if the view lacks wv_content or if that view is not an
        // H5BridgeWebView.
        target.wvContent = finder.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", H5BridgeWebView.class);
        target.pb_web_load_states = finder.findRequiredViewAsType(source, R.id.pb_web_load_states, "field 'pb_web_load_states'", ProgressBar.class);
        target.flRoot = finder.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wvContent = null;
        target.pb_web_load_states = null;
        target.flRoot = null;

        this.target = null;
    }
}
