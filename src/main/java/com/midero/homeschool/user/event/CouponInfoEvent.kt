/*
 * Carries one coupon info object to receivers of this event.
 */
package com.midero.homeschool.user.event

import com.midero.homeschool.coupon.bean.Coupon

class CouponInfoEvent(val couponInfo: Coupon.CouponInfo, count:Int) {
}
