/*
 * Exercises the parent lock against the stub server. The first test sets the code "1234" from the
 * settings entry, checks the page's layout and that the server's parent_lock_status becomes 1,
 * then opens the lock screen again and closes the lock by entering the same code in the dialog
 * that the switch raises. The second test marks the lock as set in both the server and the app's
 * saved status, then clears it through the SMS-code path. Afterwards both sides hold -1.
 */
package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static com.midero.homeschool.main.ui.activity.SettingActivityTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParentLockActTest {

    @Test
    public void aParentSetsTheLockThenClosesItWithItsNumber() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000851", "secret1", 25);
        // from the settings' parent lock entry, which holds its state
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The state label is kept so it can be checked after the setting page finishes; its parent
        // row is what takes the click.
        TextView state = settings.findViewById(R.id.parent_status_view);
        ((View) state.getParent()).performClick();
        ParentLockAct setting = Robolectric.buildActivity(ParentLockAct.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The second code field is waited for before anything is laid out, measured or typed into.
        waitFor(() -> setting.findViewById(R.id.code_re_input_view) != null);
        // a layout pass: below the J5 head bar the setting page gets the rest of the screen, 确定 and the code fields their size
        layOut(setting);
        View bar = setting.findViewById(R.id.define_head_bar_layout);
        View page = setting.findViewById(R.id.root_view);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < 300 && page.getHeight() > 1000);
        // The bar and page together fill their parent exactly, with no gap or extra child between
        // them.
        assertEquals(bar.getHeight() + page.getHeight(), ((View) bar.getParent()).getHeight());
        assertTrue(setting.findViewById(R.id.set_lock_pwd_view).getHeight() > 0);
        assertTrue(setting.findViewById(R.id.code_input_view).getHeight() > 0 && setting.findViewById(R.id.code_re_input_view).getHeight() > 0);
        assertEquals("确定", words(setting.findViewById(R.id.set_lock_pwd_view)));
        ((TextView) setting.findViewById(R.id.code_input_view)).setText("1234");
        ((TextView) setting.findViewById(R.id.code_re_input_view)).setText("1234");
        setting.findViewById(R.id.set_lock_pwd_view).performClick();
        // The page finishing is the sign that the set request has come back; only then is the
        // server's status read.
        waitFor(setting::isFinishing);
        assertEquals(1, J5TestSupport.user("13900000851").get("parent_lock_status").getAsInt());
        // The same settings instance must update its label once the lock page has finished,
        // without being rebuilt.
        waitFor(() -> settings.getString(R.string.has_oepn_str).equals(state.getText().toString()));

        // A lock activity built with no intent opens for the lock already set above, so its switch
        // starts checked.
        ParentLockAct lock = Robolectric.buildActivity(ParentLockAct.class).setup().get();
        SwitchCompat lockSwitch = lock.findViewById(R.id.parent_lock_switch_view);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        // Switching off does not clear the lock by itself; it raises a dialog that asks for the
        // code.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog close = ShadowDialog.getLatestDialog();
        ((TextView) close.findViewById(R.id.code_input_view)).setText("1234");
        close.findViewById(R.id.close_parent_lock_view).performClick();
        // The server record and the switch are polled together, so the test fails if either stays
        // locked.
        waitFor(() -> J5TestSupport.user("13900000851").get("parent_lock_status").getAsInt() == 0
                && !lockSwitch.isChecked());
    }

    @Test
    public void aForgottenLockIsClearedWithAnSmsCode() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000852", "secret1", 25);
        // The lock is set by hand on both sides, in the server's account and in the app's saved
        // status, so the lock screen opens as locked without the set flow.
        J5TestSupport.user("13900000852").addProperty("parent_lock_status", 1);
        UserBiz.getInstance().saveParentLockStatus(RuntimeEnvironment.getApplication(), 1);
        ParentLockAct lock = Robolectric.buildActivity(ParentLockAct.class).setup().get();
        lock.findViewById(R.id.clear_parent_lock).performClick();
        waitFor(() -> lock.findViewById(R.id.get_verify_code_view) != null);
        lock.findViewById(R.id.get_verify_code_view).performClick();
        // The verify-code click raises a confirmation dialog, and its positive button is clicked
        // before the code is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ((TextView) lock.findViewById(R.id.et_verify)).setText(J5TestSupport.smsCode("13900000852"));
        // Typing the code must enable the clear button at once, before any server answer.
        assertTrue(lock.findViewById(R.id.clear_view).isEnabled());
        lock.findViewById(R.id.clear_view).performClick();
        // The app's stored user is polled because the clear answer arrives later; the server's
        // record is then read once and must agree.
        waitFor(() -> UserBiz.getInstance().getLoginUser(lock).parentLockStatus == -1);
        assertEquals(-1, J5TestSupport.user("13900000852").get("parent_lock_status").getAsInt());
    }
}
