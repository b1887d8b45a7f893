/*
 * Attaches the views of the teacher info layout to the fields of TeacherInfoActivity and sends
 * taps on tv_phone to its click(View) method. The constructor fills every field through Finder,
 * which requires each view to be present in source. unbind() then clears the fields and the phone
 * listener, and it may be called only once.
 */
package com.midero.homeschool.contact.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class TeacherInfoActivity_ViewBinding<T extends TeacherInfoActivity> implements Unbinder {
    protected T target;
    /**
     * Holds the phone view so unbind() can remove its listener.
     */
    private View view2131297611;

    public TeacherInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.item_teach_subject_txt = finder.findRequiredViewAsType(source, R.id.item_teach_subject_txt, "field 'item_teach_subject_txt'", TextView.class);
        // The phone view is fetched uncast because the raw reference is stored and given a
        // listener, and only then is it cast to TextView for the field.
        View view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'click'");
        target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        this.view2131297611 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes on the tapped view, because click(View) checks that its id is
                // R.id.tv_phone before opening the call dialog.
                target.click(clicked);
            }
        });
        target.item_teach_subject = finder.findRequiredViewAsType(source, R.id.item_teach_subject, "field 'item_teach_subject'", LinearLayout.class);
        target.name_view = finder.findRequiredViewAsType(source, R.id.name_view, "field 'name_view'", TextView.class);
        target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
        target.image_view = finder.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", HeadImgView.class);
        target.tv_manager_flag = finder.findRequiredViewAsType(source, R.id.tv_manager_flag, "field 'tv_manager_flag'", ImageView.class);
        target.defineCoordinatorBannerView = finder.findRequiredViewAsType(source, R.id.define_coordinator_banner_view, "field 'defineCoordinatorBannerView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared, and that is reported as
        // IllegalStateException.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.item_teach_subject_txt = null;
        target.tv_phone = null;
        target.item_teach_subject = null;
        target.name_view = null;
        target.header = null;
        target.image_view = null;
        target.tv_manager_flag = null;
        target.defineCoordinatorBannerView = null;
        // Clears the listener before dropping the reference, so the phone view no longer holds the
        // activity through the anonymous handler.
        this.view2131297611.setOnClickListener(null);
        this.view2131297611 = null;
        this.target = null;
    }
}
