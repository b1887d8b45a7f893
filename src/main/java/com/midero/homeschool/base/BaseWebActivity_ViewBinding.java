/*
 * Fills BaseWebActivity's eight view fields from its layout, by id and type, as soon as it is
 * constructed, and sets them all back to null in unbind. No listeners are attached here.
 */
package com.midero.homeschool.base;

import android.support.v7.widget.ViewStubCompat;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.main.view.SlidingView;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class BaseWebActivity_ViewBinding<T extends BaseWebActivity> implements Unbinder {
    protected T target;

    public BaseWebActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup fails during construction if the id is missing or the view has a different
        // type, so a layout without any one of these views cannot be bound.
        target.mWebView = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", H5BridgeWebView.class);
        target.pb_web_load_states = finder.findRequiredViewAsType(source, R.id.pb_web_load_states, "field 'pb_web_load_states'", ProgressBar.class);
        target.root_view = finder.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
        target.playControl = finder.findRequiredViewAsType(source, R.id.play_control, "field 'playControl'", PlayControlView.class);
        target.mStubGallery = finder.findRequiredViewAsType(source, R.id.stub_gallery, "field 'mStubGallery'", ViewStubCompat.class);
        target.slidingdrawer = finder.findRequiredViewAsType(source, R.id.slidingdrawer, "field 'slidingdrawer'", SlidingView.class);
        target.headBarLayoutView = finder.findRequiredViewAsType(source, R.id.define_head_bar_layout, "field 'headBarLayoutView'", HeadBarSimpleView.class);
        target.bottomOptBarLayout = finder.findRequiredViewAsType(source, R.id.bottom_opt_bar_layout, "field 'bottomOptBarLayout'", LinearLayout.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once only: the target reference is cleared at the end, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;
        target.pb_web_load_states = null;
        target.root_view = null;
        target.playControl = null;
        target.mStubGallery = null;
        target.slidingdrawer = null;
        target.headBarLayoutView = null;
        target.bottomOptBarLayout = null;

        // Dropping the target means this binding object no longer holds a reference to the
        // activity.
        this.target = null;
    }
}
