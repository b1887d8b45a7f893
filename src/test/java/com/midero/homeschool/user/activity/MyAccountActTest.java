/*
 * Checks the wallet screen of a logged-in account. It shows the balance the server reports, and a
 * layout pass gives the head bar, help button, balance and history pager sensible sizes. The
 * recharge button starts the recharge centre. The balance is waited for first, because a request
 * fills it in after setup returns.
 */
package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static com.midero.homeschool.main.ui.activity.SettingActivityTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.paycenter.activity.RechargeCenterActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActTest {

    @Test
    public void theAccountShowsTheServersBalanceAndOpensTheRechargeCentre() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000841", "secret1", 25);
        MyAccountAct activity = Robolectric.buildActivity(MyAccountAct.class).setup().get();
        TextView balance = activity.findViewById(R.id.my_account_balance);
        // The wait ends only when the text is exactly "0.00" for this freshly logged-in account,
        // so any other amount or format fails by timing out.
        waitFor(() -> "0.00".equals(balance.getText().toString()));
        // a layout pass: the J5 head bar keeps its height, its help shows; the page below it gets the rest of the screen
        layOut(activity);
        View bar = activity.findViewById(R.id.define_head_bar_layout);
        View pager = activity.findViewById(R.id.deal_history_vp);
        // The range rejects a bar that has collapsed to zero height as well as one grown far past
        // a head bar's size.
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < 300);
        assertEquals("帮助", words(bar.findViewById(R.id.define_btn_help)));
        assertTrue(bar.findViewById(R.id.define_btn_help).getWidth() > 0 && balance.getHeight() > 0 && pager.getHeight() > 1000);
        // The pager's bottom equals its parent's height, so it runs to the end of the screen area
        // with no gap below it.
        assertEquals(((View) pager.getParent()).getHeight(), pager.getBottom());
        assertEquals("充值", words(activity.findViewById(R.id.go_to_pay)));
        assertTrue(activity.findViewById(R.id.go_to_pay).getHeight() > 0);

        activity.findViewById(R.id.go_to_pay).performClick();
        // The recharge activity is never built here; only the target class of the intent it would
        // be started with is checked.
        assertEquals(RechargeCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
