/*
 * Shows the expired part of a Coupon passed in by the caller. launch puts the Coupon in the intent
 * under "__DATA", and onCreate sets up the shared coupon layout, binds the views and reads the
 * Coupon back. Once layout completes, onGlobalLayoutComplete either fills the list and count
 * header from coupon.expired or switches to the empty-state stub. Nothing is fetched here; the
 * screen only reads the Coupon it was given.
 */
package com.midero.homeschool.coupon.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.coupon.adapter.CouponListAdapter;
import com.midero.homeschool.coupon.adapter.InvalidCouponListAdapter;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;

public class InvalidCouponAct extends FoundationActivity{

    @BindView(R.id.coupon_list_size_view)
    TextView couponListSizeView;
    @BindView(R.id.coupon_list_view)
    AdmireListView couponListView;
    @BindView(R.id.no_data_hint_view)
    ViewStubCompat emptyStubView;
    @BindView(R.id.content_layout_view)
    CoordinatorLayout contentLayoutView;
    View emptyView;

    Coupon coupon;
    CouponListAdapter couponAdapter;

    /**
     * The "__DATA" key must match the one onCreate reads, or the screen falls back to the empty
     * state.
     */
    public static void launch(BaseActivity act, Coupon coupon) {
        Bundle data = new Bundle();
        data.putParcelable("__DATA", coupon);
        ActivityUtil.next(act, InvalidCouponAct.class, data, -1, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_my_coupon);
        ButterKnife.bind(this);
        setTitle(getString(R.string.my_invalid_coupon_str));
        couponListView.setNestedScrollingEnabled(false);

        // Without the extra, coupon stays null, and onGlobalLayoutComplete counts that as zero
        // expired coupons.
        if(getIntent() != null && getIntent().hasExtra("__DATA")) {
            coupon = getIntent().getParcelableExtra("__DATA");
        }


    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // A null coupon counts as 0, so only a positive expireSize reaches the list branch. With
        // expireSize 3, the list gets coupon.expired and the header string is formatted with 3.
        int couponSize = coupon == null ? 0 : coupon.expireSize();
        if(couponSize > 0) {
            // The adapter is created only in this branch, so couponAdapter stays null when the
            // empty UI is shown.
            couponAdapter = new InvalidCouponListAdapter();
            couponListView.setAdapter(couponAdapter);
            couponAdapter.setItemList(coupon.expired);
            couponListSizeView.setText(getResources().getString(R.string
                    .my_invalid_coupon_size_str, couponSize));
        } else {
            showEmptyUI();
        }
    }

    @SuppressLint("RestrictedApi")
    protected synchronized void showEmptyUI() {
        contentLayoutView.setVisibility(View.GONE);
        couponListView.setVisibility(View.GONE);
        if(emptyView == null) {
            emptyView = emptyStubView.inflate();
            TextView textView = (TextView) emptyView.findViewById(R.id.txt_view);
            textView.setText(getString(R.string.no_invalid_coupon_str));
        }
    }
}
