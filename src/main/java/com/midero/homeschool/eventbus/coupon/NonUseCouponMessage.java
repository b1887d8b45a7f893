/*
 * Empty marker class with no fields, so only its type carries meaning to a receiver.
 */
package com.midero.homeschool.eventbus.coupon;

public class NonUseCouponMessage {
}
