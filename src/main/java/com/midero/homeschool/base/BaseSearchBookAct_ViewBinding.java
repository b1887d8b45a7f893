/*
 * Assigns BaseSearchBookAct's annotated view fields from its layout and connects the back and
 * search buttons to onViewClicked. All binding happens in the constructor. unbind undoes every
 * assignment, detaches both listeners and may run only once.
 */
package com.midero.homeschool.base;

import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class BaseSearchBookAct_ViewBinding<T extends BaseSearchBookAct> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still remove the click listener after the target's field has been set to
     * null.
     */
    private View ivBackView;

    private View tvSearchView;

    public BaseSearchBookAct_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        View ivBack;
        // findRequiredView fails at once if the layout lacks this id, and its message names the
        // field and method that needed the view.
        ivBack = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(ivBack, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = ivBack;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so one quick double tap cannot run the search or back action twice.
        ivBack.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }

        });
        target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AdmireSearchView.class);
        View tvSearch;
        tvSearch = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
        target.tvSearch = finder.castView(tvSearch, R.id.tv_search, "field 'tvSearch'", TextView.class);
        tvSearchView = tvSearch;
        tvSearch.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }

        });
        target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_list_view, "field 'swipeRefreshLayout'", CompatSwipeRefreshLayout.class);
        target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewStubCompat.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.etSearch = null;
        target.tvSearch = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;

        // Listeners are removed through the saved views because the target's fields were already
        // cleared above.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;

        this.target = null;
    }
}
