/*
 * Attaches the views of a StudentInfoActivity layout to the activity's fields, and unbind()
 * detaches them again. The constructor looks up each required view in source through Finder and
 * casts it to the field's declared type. The nickname row is the only view that also gets a click
 * handler, and that handler calls target.click(). unbind() clears every field and that handler,
 * and it can only run once. Some fields differ in name from their layout ids: tv_name is bound to
 * R.id.name_view and iv_head to R.id.image_view.
 */
package com.midero.homeschool.contact.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.main.view.PersonalSettingHeadBar;

/**
 * T may be StudentInfoActivity or a subclass, so the same binding code fills the inherited fields
 * of either.
 */
public class StudentInfoActivity_ViewBinding<T extends StudentInfoActivity> implements Unbinder {
    protected T target;
    /**
     * Keeps the nickname row view after construction so unbind() can remove the click listener set
     * on it.
     */
    private View view2131296836;

    public StudentInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.item_nick_name_txt = finder.findRequiredViewAsType(source, R.id.item_nick_name_txt, "field 'item_nick_name_txt'", TextView.class);
        // The view is looked up as a plain View first and cast separately, because the uncast
        // reference is also needed to store in view2131296836 and to attach the listener to. The
        // description text names both the field and the method, so a missing view reports both.
        View view = finder.findRequiredView(source, R.id.item_nick_name, "field 'item_nick_name' and method 'click'");
        target.item_nick_name = finder.castView(view, R.id.item_nick_name, "field 'item_nick_name'", LinearLayout.class);
        this.view2131296836 = view;
        // The debouncing listener filters rapid repeat taps, so one quick double tap does not call
        // click() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.click();
            }
        });
        target.tv_nick_tips = finder.findRequiredViewAsType(source, R.id.tv_nick_tips, "field 'tv_nick_tips'", TextView.class);
        target.rec_parent = finder.findRequiredViewAsType(source, R.id.rec_parent, "field 'rec_parent'", RecyclerView.class);
        target.tv_phone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
        target.tv_status_tips = finder.findRequiredViewAsType(source, R.id.tv_status_tips, "field 'tv_status_tips'", TextView.class);
        target.rl_phone = finder.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
        target.arrow_view = finder.findRequiredViewAsType(source, R.id.arrow_view, "field 'arrow_view'", ImageView.class);
        target.fl_fragment = finder.findRequiredViewAsType(source, R.id.fl_fragment, "field 'fl_fragment'", FrameLayout.class);
        target.tool_bar_layout = finder.findRequiredViewAsType(source, R.id.tool_bar_layout, "field 'tool_bar_layout'", PersonalSettingHeadBar.class);
        target.defineCoordinatorBannerView = finder.findRequiredViewAsType(source, R.id.define_coordinator_banner_view, "field 'defineCoordinatorBannerView'", ImageView.class);
        target.iv_head = finder.findRequiredViewAsType(source, R.id.image_view, "field 'iv_head'", HeadImgView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind() has already run, so a second call fails here with
        // IllegalStateException instead of a NullPointerException further down.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.item_nick_name_txt = null;
        target.item_nick_name = null;
        target.tv_nick_tips = null;
        target.rec_parent = null;
        target.tv_phone = null;
        target.tv_name = null;
        target.tv_status_tips = null;
        target.rl_phone = null;
        target.arrow_view = null;
        target.fl_fragment = null;
        target.tool_bar_layout = null;
        target.defineCoordinatorBannerView = null;
        target.iv_head = null;
        // Removing the listener drops the anonymous handler, which holds target. Otherwise the
        // view would keep the activity reachable after unbinding.
        this.view2131296836.setOnClickListener(null);
        this.view2131296836 = null;
        this.target = null;
    }
}
