/*
 * Fills BookshelfAct's bound view fields from the given source and wires the bought area's click
 * to onBoughtViewClicked; unbind undoes both. Each lookup is a required one, so a view missing
 * from the layout makes construction fail, and unbind may be called only once per binding.
 */
package com.midero.homeschool.resourcebox.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BookshelfAct_ViewBinding<T extends BookshelfAct>
        implements Unbinder {
    protected T target;
    /**
     * Kept separately so unbind can still remove the click listener after the target's
     * boughtAreaLayoutView field has been set to null.
     */
    private View boughtAreaClickView;

    public BookshelfAct_ViewBinding(final T target, Finder finder,Object source) {
        this.target = target;
        target.boughtNumberView = finder.findRequiredViewAsType(source,R.id.bought_number_view,"field 'boughtNumberView'",TextView.class);
        target.categorySelView = finder.findRequiredViewAsType(source,R.id.category_sel_view,"field 'categorySelView'",TabLayout.class);
        target.productListView = finder.findRequiredViewAsType(source,R.id.product_list_view,"field 'productListView'",RecyclerView.class);
        // A single lookup serves both the field and the click handler, which is why the
        // description names both.
        View view = finder.findRequiredView(source, R.id.bought_area_layout_view, "field 'boughtAreaLayoutView' and method 'onBoughtViewClicked'");
        target.boughtAreaLayoutView = view;
        boughtAreaClickView = view ;
        // The debouncing listener ignores repeated taps arriving in quick succession, so
        // BoughtBookAct is not launched twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBoughtViewClicked();
            }
        });
        target.llEmpty = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    }


    @Override
    public void unbind() {
        // A second call finds target already null and throws; clearing the fields also stops late
        // callbacks in the activity from reaching stale views.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.boughtNumberView = null;
        target.categorySelView = null;
        target.productListView = null;
        target.boughtAreaLayoutView = null;
        target.llEmpty = null;
        boughtAreaClickView.setOnClickListener(null);
        boughtAreaClickView = null;

        this.target = null;
    }
}
