package com.midero.homeschool.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Test
    public void logOutForgetsTheUserAndGoesToTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.userId = "u13900000601";
        user.sessionId = "s601";
        user.userType = 2;
        UserBiz.getInstance().saveLoginUser(context, user);

        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.item_login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserBiz.getInstance().getLoginUser(context));
    }
}
