/*
 * Two ARouter navigations are checked through the list of activities started afterwards. The plain
 * login route must open only LoginActivity. A route under needLogin, taken with no one signed in,
 * must also open only LoginActivity rather than its own screen.
 */
package com.midero.homeschool.interceptor;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midero.homeschool.main.ui.activity.SettingActivityTest;
import com.midero.homeschool.user.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Navigation by route: /me/login opens login; a needLogin route sends a guest to login instead. */
@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    @Test
    public void routesOpenTheirScreensAndNeedLoginSendsAGuestToLogin() throws Exception {
        ARouter.getInstance().build("/me/login").navigation();
        // started(...) from SettingActivityTest gives the class names of the activities started;
        // it must list login alone.
        assertEquals(Collections.singletonList(LoginActivity.class.getName()), SettingActivityTest.started(1000));

        // Nobody signs in during this test, so the login check sends this route to login instead
        // of the setting screen.
        ARouter.getInstance().build("/needLogin/setting").navigation();
        assertEquals(Collections.singletonList(LoginActivity.class.getName()), SettingActivityTest.started(1500));
    }
}
