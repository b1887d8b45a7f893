/*
 * Follows the coupon screens from the 我的 tab: its count of usable coupons, the usable list, then
 * the expired list. After the server starts and the user logs in, the main activity selects bottom
 * tab 3 and waits for the count text. The test then clicks the coupon item and replays the
 * captured intent into MyCouponAct. The head bar button's intent is replayed the same way into
 * InvalidCouponAct. Robolectric only records started activities, so each screen is built by hand
 * from its intent.
 */
package com.midero.homeschool.coupon.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 我的优惠券 (J5): 我的 counts the user's usable coupons; the screen lists them, then the expired ones behind the head bar's button. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActTest {

    @Test
    public void theUsersCouponsAreListedValidThenExpired() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000831", "secret1", 25);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(3).select();
        // 我的 counts the usable ones
        waitFor(() -> "2张".equals(((TextView) main.findViewById(R.id.tv_coupon_count)).getText().toString()));
        main.findViewById(R.id.item_coupon).performClick();
        // Under Robolectric the click only records this intent, which is why it is read back here
        // and built into the next activity below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCouponAct.class.getName(), next.getComponent().getClassName());

        // a new account's welcome coupons: two usable, one run out
        MyCouponAct coupons = Robolectric.buildActivity(MyCouponAct.class, next).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupon_list_view);
        // Only once two items have loaded are the size text and the first row checked.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("共2张可用优惠券", ((TextView) coupons.findViewById(R.id.coupon_list_size_view)).getText().toString());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views,
        // so getChildAt(0) is the first coupon row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("新人满减券", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_name_view)).getText().toString());
        coupons.findViewById(R.id.define_btn_menu).performClick();
        Intent expired = shadowOf(coupons).getNextStartedActivity();
        InvalidCouponAct invalid = Robolectric.buildActivity(InvalidCouponAct.class, expired).setup().get();
        RecyclerView gone = invalid.findViewById(R.id.coupon_list_view);
        // The adapter is checked for null first, because the expired list may get its adapter only
        // after its data loads.
        waitFor(() -> gone.getAdapter() != null && gone.getAdapter().getItemCount() == 1);
        assertEquals("共1张失效优惠券", ((TextView) invalid.findViewById(R.id.coupon_list_size_view)).getText().toString());
    }
}
