/*
 * Checks that recharges place orders on the J5TestSupport server while the balance stays at 0.00.
 * A user is logged in and one goods item is offered. The screen's only amount tile is paid with
 * the preselected method, which adds one order with goods_id 7. A pause and resume with no pay
 * answer opens a dialog whose negative button gives the failed-payment toast. The QQ row is then
 * laid out, checked and tapped, and a second payment starts an activity. That activity's intent is
 * fed back through newIntent, adding a second order and the cancel toast.
 */
package com.midero.homeschool.paycenter.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static com.midero.homeschool.main.ui.activity.SettingActivityTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeCenterActivityTest {

    @Test
    public void weChatAndQQWalletRechargesPlaceOrdersThatStayUnpaid() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000842", "secret1", 25);
        // A single goods item with id 7 is offered; the first order's goods_id must match it.
        J5TestSupport.goods(7, "60课币", 600);
        ActivityController<RechargeCenterActivity> controller = Robolectric.buildActivity(RechargeCenterActivity.class).setup();
        RechargeCenterActivity activity = controller.get();
        ViewGroup amounts = activity.findViewById(R.id.flexbox_amount);
        TextView balance = activity.findViewById(R.id.tv_balance);
        // Waits for exactly one amount tile and the 0.00 balance before either is read.
        waitFor(() -> amounts.getChildCount() == 1 && "0.00".equals(balance.getText().toString()));
        TextView tile = amounts.getChildAt(0).findViewById(R.id.ctv_amount);
        assertEquals("60课币", tile.getText().toString());
        // The tile is selected before tv_ok, so the order is placed for that goods item.
        tile.performClick();

        activity.findViewById(R.id.tv_ok).performClick();
        // One tap on tv_ok places exactly one order.
        waitFor(() -> J5TestSupport.orders().size() == 1);
        // the app has the order's answer and hands it to the pay app once its loading dialog closes
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = J5TestSupport.orders().values().iterator().next();
        assertEquals("7", order.get("goods_id").getAsString());
        // back from the pay app without an answer: the user says it failed
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative) != null);
        // The negative button is the user reporting that the payment failed; the toast confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        waitFor(() -> "用户选择支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is unchanged after the failed payment.
        assertEquals("0.00", balance.getText().toString());

        // QQ Wallet: Mobile QQ takes the order and comes back to the screen unpaid
        // (a layout pass: its row, tapped, shows its name; the pay button its word)
        layOut(activity);
        assertEquals("QQ钱包", words(activity.findViewById(R.id.rl_qq)));
        assertEquals("支付", words(activity.findViewById(R.id.tv_ok)));
        // Heights are only non-zero after layOut, so these checks depend on the layout pass above.
        assertTrue(activity.findViewById(R.id.rl_qq).getHeight() > 0 && activity.findViewById(R.id.tv_ok).getHeight() > 0);
        activity.findViewById(R.id.rl_qq).performClick();
        Thread.sleep(3000); // the OK button takes one tap in 3 s
        activity.findViewById(R.id.tv_ok).performClick();
        // A one-slot array lets the lambda hand out the intent. getNextStartedActivity removes the
        // intent from the queue, so the value tested must be the value kept.
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Two orders now exist, one for each payment attempt.
        assertEquals(2, J5TestSupport.orders().size());
        // Hands the started activity's intent back to the screen as a new intent, the way the pay
        // app returns, which produces the cancel toast.
        controller.newIntent(back[0]);
        waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00", balance.getText().toString());
    }
}
