/*
 * Bundles a coupon info with an index; the constructor sets both, so the -1 default is always
 * overwritten.
 */
package com.midero.homeschool.eventbus.coupon;

import com.midero.homeschool.coupon.bean.Coupon;

public class SelectCouponMessage {
    public Coupon.CouponInfo couponInfo;
    public int index = -1;

    public SelectCouponMessage(Coupon.CouponInfo couponInfo, int index) {
        this.couponInfo = couponInfo;
        this.index = index;
    }
}
