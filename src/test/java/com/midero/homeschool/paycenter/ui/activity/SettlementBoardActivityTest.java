/*
 * Tests the settlement screen for product purchases, with the product passed as JSON under __DATA,
 * against the UserTestSupport server. Three payment tests show 9.90 due for p1003, start a
 * payment, wait for the 充值失败 dialog, then call the server handler's private bought method through
 * reflection and expect false. For WeChat, a fake installed package receives the order and an SDK
 * answer is routed to the app's pay entry. For the second test, a saved LAST_PAYMENT_ID of 2
 * preselects the method and the method list chooses it again. For the third, the started intent is
 * fed back through newIntent. Two more tests cover a coupon taking p1001 to 17.90 and a pay-way
 * list that stays closed without pay info.
 */
package com.midero.homeschool.paycenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.stubserver.K5MaterialsHandler;
import com.midero.toolkit.util.PreferenceUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettlementBoardActivityTest {

    @Test
    public void weChatPayHandsTheServersOrderToWeChatWhoseAnswerReachesTheSettlementAndItStaysUnpaid() throws Exception {
        // Each test starts the server and logs in its own account.
        UserTestSupport.INSTANCE.startServer();
        // A new phone number is used for this account, and the same number later looks up the user
        // for the purchase check.
        String phone = UserTestSupport.INSTANCE.newPhone();
        UserTestSupport.INSTANCE.loginAs(phone, "secret1");
        // WeChat is installed, and WeChat Pay is the default payment method
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // the pay screen WeChat names to the SDK
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        // Registers the package with Robolectric's package manager; without it, the pay button
        // could not reach WeChat.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementBoardActivity.class)
                .putExtra("__DATA", "{\"productId\":\"p1003\",\"salesPacks\":[{\"salesPackType\":\"1\"}],\"toResult\":0}");
        SettlementBoardActivity activity = Robolectric.buildActivity(SettlementBoardActivity.class, intent).setup().get();
        TextView due = activity.findViewById(R.id.need_pay_number_label_view);
        UserTestSupport.INSTANCE.waitFor(() -> due.getText().toString().contains("9.90"));

        activity.findViewById(R.id.btnPayView).performClick();
        // This waitFor returns the first non-null value. Intents to other packages are taken off
        // the queue and skipped until one targets WeChat's package.
        Intent pay = UserTestSupport.INSTANCE.waitFor(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName()) ? next : null;
        });
        // The order reaches WeChat with a non-empty prepay id from the server; the answer below
        // reuses it.
        assertTrue(pay.getStringExtra("_wxapi_payreq_prepayid").length() > 0);
        // WeChat answers through its SDK's channel: the user left its pay page; an explicit intent to the app's pay entry,
        // which the package manager resolves to an activity WeChat may start, and which hands the answer to the settlement
        PayResp left = new PayResp();
        // A user-cancel result with the same prepay id makes the answer refer to this order.
        left.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        left.prepayId = pay.getStringExtra("_wxapi_payreq_prepayid");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        // The answer targets the app's own wxapi.WXPayEntryActivity in its package.
        answer.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        answer.bundle = new Bundle();
        left.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // the token WeChat's answers carry
        // The wrapper reports WeChat's package name, so the SDK sends the answer as coming from
        // WeChat. The started intent is recorded by the shadow application.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolves the sent intent against the manifest. The entry must be exported, because
        // another app starts it.
        ResolveInfo entry = activity.getPackageManager().resolveActivity(sent, 0);
        assertTrue(entry.activityInfo.exported);
        // Builds the resolved activity class with the sent intent; setup runs its handling of the
        // answer.
        Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), sent).setup();
        waitForFailure();
        // bought returns an Object, so it is compared with a boxed false.
        assertEquals(false, bought(UserTestSupport.INSTANCE.user(phone), "p1003"));
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysUnpaid() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000601", "secret1");
        // the user paid with Alipay last time
        PreferenceUtil.INSTANCE.putValue(RuntimeEnvironment.getApplication(), "LAST_PAYMENT_ID", 2, "APP_SYSTEM_USER_SETTING");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementBoardActivity.class)
                .putExtra("__DATA", "{\"productId\":\"p1003\",\"salesPacks\":[{\"salesPackType\":\"1\"}],\"toResult\":0}");
        SettlementBoardActivity activity = Robolectric.buildActivity(SettlementBoardActivity.class, intent).setup().get();
        TextView due = activity.findViewById(R.id.need_pay_number_label_view);
        UserTestSupport.INSTANCE.waitFor(() -> due.getText().toString().contains("9.90"));
        // a layout pass: the sum due and the pay button have their size on the screen
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
        assertTrue(due.getHeight() > 0 && activity.findViewById(R.id.btnPayView).getHeight() > 0);
        // the payment methods: their title and rows, each with its name and a size; the chosen one is tapped again
        activity.findViewById(R.id.item_pay_way_view).performClick();
        // Waits for the payment-method fragment by tag and returns its laid-out view.
        View methods = opened(activity, "SettlementChoosePaymentMethodFragment");
        assertEquals("选择支付方式", ((TextView) methods.findViewById(R.id.defineTitleView)).getText().toString());
        RecyclerView rows = methods.findViewById(R.id.payment_method_list_view);
        // At least two methods are listed. Every row must have a size and a non-empty name.
        assertTrue(rows.getChildCount() >= 2);
        View chosen = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertTrue(row.getHeight() > 0 && ((TextView) row.findViewById(R.id.payment_method_name_view)).getText().length() > 0);
            // Keeps the last row whose radio button is checked.
            chosen = ((android.widget.RadioButton) row.findViewById(R.id.is_checked_view)).isChecked() ? row : chosen;
        }
        String name = ((TextView) chosen.findViewById(R.id.payment_method_name_view)).getText().toString();
        // Tapping the already chosen row closes the list. tv_pay_way must then show the same name.
        chosen.performClick();
        UserTestSupport.INSTANCE.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettlementChoosePaymentMethodFragment") == null);
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_pay_way)).getText().toString());

        // Pays with the preselected method; the failure dialog and the unbought product follow.
        activity.findViewById(R.id.btnPayView).performClick();
        waitForFailure();
        assertEquals(false, bought(UserTestSupport.INSTANCE.user("13900000601"), "p1003"));
    }

    @Test
    public void qqWalletTakesTheOrderAndAnswersUnpaid() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000603", "secret1");
        // Saves LAST_PAYMENT_ID as 3 before the screen opens, so that method is preselected.
        PreferenceUtil.INSTANCE.putValue(RuntimeEnvironment.getApplication(), "LAST_PAYMENT_ID", 3, "APP_SYSTEM_USER_SETTING");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementBoardActivity.class)
                .putExtra("__DATA", "{\"productId\":\"p1003\",\"salesPacks\":[{\"salesPackType\":\"1\"}],\"toResult\":0}");
        ActivityController<SettlementBoardActivity> controller = Robolectric.buildActivity(SettlementBoardActivity.class, intent).setup();
        SettlementBoardActivity activity = controller.get();
        TextView due = activity.findViewById(R.id.need_pay_number_label_view);
        UserTestSupport.INSTANCE.waitFor(() -> due.getText().toString().contains("9.90"));

        activity.findViewById(R.id.btnPayView).performClick();
        // Mobile QQ took the order of pay/qq and comes back to the screen: not paid
        Intent back = UserTestSupport.INSTANCE.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        // Feeding that intent back through newIntent is the app's return to the screen.
        controller.newIntent(back);
        waitForFailure();
        assertEquals(false, bought(UserTestSupport.INSTANCE.user("13900000603"), "p1003"));
    }

    @Test
    public void theBestCouponThePriceReachesIsTakenOff() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000602", "secret1");
        // 19.90: the 2-yuan coupon (from 10 yuan) applies, the 5-yuan one (from 20 yuan) does not
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementBoardActivity.class)
                .putExtra("__DATA", "{\"productId\":\"p1001\",\"salesPacks\":[{\"salesPackType\":\"1\"}],\"toResult\":0}");
        SettlementBoardActivity activity = Robolectric.buildActivity(SettlementBoardActivity.class, intent).setup().get();
        TextView due = activity.findViewById(R.id.need_pay_number_label_view);
        UserTestSupport.INSTANCE.waitFor(() -> due.getText().toString().contains("17.90"));
        // the coupon list: its title and the coupon's ticket with a size; 不使用 leaves it
        activity.findViewById(R.id.item_coupon_view).performClick();
        View coupons = opened(activity, "SettlementCouponFragment");
        assertEquals("使用优惠券", ((TextView) coupons.findViewById(R.id.defineTitleView)).getText().toString());
        RecyclerView tickets = coupons.findViewById(R.id.coupon_list_view);
        // Coupons arrive asynchronously, so the adapter count is awaited first. The layout pass
        // that follows creates the ticket's child view with a size.
        UserTestSupport.INSTANCE.waitFor(() -> tickets.getAdapter().getItemCount() > 0);
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
        View ticket = tickets.getChildAt(0);
        assertTrue(ticket.getHeight() > 0 && ticket.findViewById(R.id.coupon_name_view).getHeight() > 0);
        assertTrue(((TextView) ticket.findViewById(R.id.discount_info_view)).getText().length() > 0);
        // The done button reads 不使用. Tapping it closes the list with no coupon, and the fragment
        // is removed by tag.
        TextView none = coupons.findViewById(R.id.defineDoneView);
        assertEquals("不使用", none.getText().toString());
        none.performClick();
        UserTestSupport.INSTANCE.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettlementCouponFragment") == null);
    }

    @Test
    public void thePayWayListWaitsForThePayInfo() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        // a product the server no longer sells: its pay info never comes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementBoardActivity.class)
                .putExtra("__DATA", "{\"productId\":\"p1999\",\"salesPacks\":[{\"salesPackType\":\"1\"}],\"toResult\":0}");
        SettlementBoardActivity activity = Robolectric.buildActivity(SettlementBoardActivity.class, intent).setup().get();
        // Waits until the pay-way row exists and has a click listener, and returns that row.
        View payWay = UserTestSupport.INSTANCE.waitFor(() -> {
            View row = activity.findViewById(R.id.item_pay_way_view);
            return row != null && row.hasOnClickListeners() ? row : null;
        });
        payWay.performClick();
        // Runs a second of main-looper time, so a list that was going to open would have done so;
        // a null tag proves it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettlementChoosePaymentMethodFragment"));
    }

    /** Waits for the settlement page of that tag and lays the screen out; its view. */
    private static View opened(SettlementBoardActivity activity, String tag) throws Exception {
        // Returns the fragment's view once the tag is found and its view exists. layOut then gives
        // it a height, which must be positive.
        View page = UserTestSupport.INSTANCE.waitFor(() -> {
            androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null ? null : f.getView();
        });
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
        assertTrue(page.getHeight() > 0);
        return page;
    }

    /** Waits for the settlement's 充值失败 dialog. */
    private static void waitForFailure() {
        // Passes when the latest dialog is showing and some TextView in its decor view reads 充值失败.
        UserTestSupport.INSTANCE.waitFor((() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), "充值失败");
        }));
    }

    /** whether the stand-in holds the product as bought by that user */
    private static Object bought(com.google.gson.JsonObject user, String productId) throws Exception {
        // Finds the private static bought(String, String) on K5MaterialsHandler and invokes it
        // with a null receiver, the user's id and the product id.
        Method bought = K5MaterialsHandler.class.getDeclaredMethod("bought", String.class, String.class);
        bought.setAccessible(true);
        return bought.invoke(null, user.get("id").getAsString(), productId);
    }

    /**
     * Depth-first check over a view tree: true as soon as any TextView's text equals the given
     * text.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
