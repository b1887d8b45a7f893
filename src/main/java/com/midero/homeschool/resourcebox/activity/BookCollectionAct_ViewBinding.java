/*
 * Looks up BookCollectionAct's list, option layer and cancel-guide layout in the given source,
 * stores them in the target's fields, and routes debounced ok_btn clicks to onViewClicked. unbind
 * reverses each step by clearing those fields and the listener. It may run only once, because a
 * second call throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class BookCollectionAct_ViewBinding<T extends BookCollectionAct> implements Unbinder {
    protected T target;

    private View view2131297110;


    public BookCollectionAct_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType checks each view's presence and type, so a missing id or a wrong
        // class stops binding here.
        target.productListView = finder.findRequiredViewAsType(source, R.id.product_list_view, "field 'productListView'", AdmireListView.class);
        target.optViewLayer = finder.findRequiredViewAsType(source, R.id.opt_view_layer, "field 'optViewLayer'", RelativeLayout.class);
        target.rlCancelGuide = finder.findRequiredViewAsType(source, R.id.rl_cancel_guide, "field 'rlCancelGuide'", RelativeLayout.class);
        View view = finder.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
        view2131297110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local before the check keeps the null test and the field clearing
        // on the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.productListView = null;
        target.optViewLayer = null;
        target.rlCancelGuide = null;

        view2131297110.setOnClickListener(null);
        view2131297110 = null;

        this.target = null;
    }
}
