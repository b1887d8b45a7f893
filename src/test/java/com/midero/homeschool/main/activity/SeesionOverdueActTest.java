/*
 * Opens the session-overdue screen with a title and a message in its intent, checks that both are
 * shown, and checks that its negative button leads to WelcomeActivity.
 */
package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeesionOverdueActTest {

    @Test
    public void showsTheReasonAndLogsOutToTheStart() {
        // The title and message extras are all the screen needs here, and no login or server is
        // set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeesionOverdueAct.class)
                .putExtra("title", "下线通知").putExtra("message", "你的账号在另一台设备登录");
        SeesionOverdueAct activity = Robolectric.buildActivity(SeesionOverdueAct.class, intent).setup().get();
        assertEquals("下线通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("你的账号在另一台设备登录", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());

        activity.findViewById(R.id.btn_negative).performClick();
        // The move to the welcome screen is read only after the main looper has been idled, so any
        // work posted by the tap runs first.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
