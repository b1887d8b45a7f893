/*
 * Routes of the group "needLogin": interceptor.LoginInterceptor sends a guest to /me/login instead
 * (see ARouter$$Root$$app for how to add one).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Fills the "needLogin" group's atlas with fifteen activity routes, each through
 * ARouter$$Root$$app.route, which loads the named class and silently skips the line when that
 * class is not in the build, so a missing screen leaves only its own path unrouted.
 */
public class ARouter$$Group$$needLogin implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // route takes the group from the text between the first two slashes, so
        // "/needLogin/accountManager" gives "needLogin"; a path without a second slash makes
        // indexOf return -1 and substring throw. Each path is a map key, so repeating a path would
        // replace the earlier entry.
        ARouter$$Root$$app.route(atlas, "/needLogin/accountManager", "com.midero.homeschool.user.ui.activity.AccountManagerActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/myAccount", "com.midero.homeschool.user.ui.activity.MyAccountActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/myAccountConsumeDetail", "com.midero.homeschool.user.ui.activity.ConsumeDealDetailAct");
        ARouter$$Root$$app.route(atlas, "/needLogin/myAccountRechargeDetail", "com.midero.homeschool.user.ui.activity.RechargeDealDetailAct");
        // Map keys are matched exactly as written, so this path keeps its capital P, unlike its
        // neighbours.
        ARouter$$Root$$app.route(atlas, "/needLogin/ParentLock", "com.midero.homeschool.user.ui.activity.ParentLockActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/ParentLockClear", "com.midero.homeschool.user.ui.activity.ParentLockClearActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/parentLockBindPhone", "com.midero.homeschool.user.ui.activity.ParentLockBindPhoneActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/useVipCode", "com.midero.homeschool.user.ui.activity.UseVipCodeActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/myCoupon", "com.midero.homeschool.coupon.activity.MyCouponActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/myInvalidCoupon", "com.midero.homeschool.coupon.activity.InvalidCouponActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/settlementBoard", "com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/thirdpartyPayBoard", "com.midero.homeschool.paycenter.ui.activity.ThirdpartyPayActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/setting", "com.midero.homeschool.main.ui.activity.SettingActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/message", "com.midero.homeschool.main.ui.activity.MessageActivity");
        ARouter$$Root$$app.route(atlas, "/needLogin/feedbackHome", "com.midero.homeschool.feedbackcenter.activity.FAQFeedbackActivity");
    }
}
