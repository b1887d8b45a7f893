/*
 * Checks the coupon screen: two usable coupons listed with their value and condition, then the
 * invalid ones reached through a button. After the server starts and the user logs in through
 * UserTestSupport, MyCouponActivity is built directly and polled until its adapter holds two
 * coupons. A layout pass from MainActivityTest gives the first ticket real sizes before its texts
 * and flag are checked. The button's intent is read from the application's shadow and replayed
 * into InvalidCouponActivity, whose single item must show an invalid mark that has a size.
 */
package com.midero.homeschool.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Test
    public void listsUsableCouponsThenOpensTheInvalidOnes() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000101", "secret1");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.couponListView);
        UserTestSupport.INSTANCE.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // This checks only that the count text contains the digit 2, not its full wording.
        assertTrue(((TextView) activity.findViewById(R.id.couponListSizeView)).getText().toString().contains("2"));
        // a layout pass: each ticket shows its value and name with a size, no invalid mark
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
        android.view.View ticket = list.getChildAt(0);
        // Both heights are checked because texts can be set on views that the layout leaves with
        // zero size.
        assertTrue(ticket.getHeight() > 0 && ticket.findViewById(R.id.coupon_name_view).getHeight() > 0);
        // the 2-yuan coupon from 10 yuan, in yuan as the app shows it
        assertEquals("2元", ((TextView) ticket.findViewById(R.id.discount_info_view)).getText().toString());
        assertEquals("满10元可用", ((TextView) ticket.findViewById(R.id.discount_condition_view)).getText().toString());
        // On a usable coupon the flag view is GONE, not just INVISIBLE.
        assertEquals(android.view.View.GONE, ticket.findViewById(R.id.coupon_use_flag_view).getVisibility());

        activity.findViewById(R.id.btnSeeInvalidCoupon).performClick();
        // the button answers after its two-second quiet window, through the router
        Intent next = UserTestSupport.INSTANCE.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(InvalidCouponActivity.class.getName(), next.getComponent().getClassName());
        InvalidCouponActivity invalid = Robolectric.buildActivity(InvalidCouponActivity.class, next).setup().get();
        RecyclerView gone = invalid.findViewById(R.id.couponListView);
        UserTestSupport.INSTANCE.waitFor(() -> gone.getAdapter() != null && gone.getAdapter().getItemCount() == 1);
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(invalid);
        TextView mark = gone.getChildAt(0).findViewById(R.id.coupon_use_flag_view);
        assertEquals("已失效", mark.getText().toString());
        // A positive height shows the mark was laid out, not only given its text.
        assertTrue(mark.getHeight() > 0);
    }
}
