/*
 * Drives the account-safety screen as a logged-in user who has no password: the screen is opened
 * from the settings entry, its password row is used to set one, and the result is checked in the
 * server's account record and on screen. Steps that follow a request are checked with waitFor
 * rather than asserted at once, since the server's answer arrives after the click returns.
 */
package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActTest {

    @Test
    public void anAccountWithoutPasswordSetsOneAfterLogin() throws Exception {
        J5TestSupport.startServer();
        // The null second argument logs in an account without a password, which is why the status
        // row asserted below reads the to_setting_str text.
        J5TestSupport.login("13900000801", null, 25);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.item_account_safe).performClick();
        // The activity is built from the intent that the settings click started, so it receives
        // whatever that entry puts in the intent.
        AccountSafeAct activity = Robolectric.buildActivity(AccountSafeAct.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.to_setting_str),
                ((TextView) activity.findViewById(R.id.item_login_pwd_setting_status)).getText().toString());

        activity.findViewById(R.id.item_login_pwd_setting).performClick();
        // The password field is looked up only once the page titled set_pwd_str2 is showing.
        waitFor(() -> activity.getString(R.string.set_pwd_str2).equals(
                ((TextView) activity.findViewById(R.id.page_title)).getText().toString()));
        ((TextView) activity.findViewById(R.id.et_pwd_view)).setText("secret8");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> activity.getString(R.string.set_pwd_success_str).equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows only what the app believes, so this reads the password the server now
        // holds for the account.
        assertEquals("secret8", J5TestSupport.password("13900000801"));
        // the phone row holds the number and opens its page
        waitFor(() -> activity.findViewById(R.id.item_account_safe_phone_num_view) != null);
        ((View) activity.findViewById(R.id.item_account_safe_phone_num_view).getParent()).performClick();
        // Both the row's presence and its number are polled, because the phone page appears only
        // after the parent row's click is handled.
        waitFor(() -> activity.findViewById(R.id.tv_phone) != null
                && "13900000801".equals(((TextView) activity.findViewById(R.id.tv_phone)).getText().toString()));
    }
}
