/*
 * Logs in through the stub server, opens the notification settings screen and checks that its
 * go-setting button starts CoWebActivity on a help page whose url ends in /help/7.
 */
package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midero.homeschool.R;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void opensTheHelpPageOnNotifications() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000803", "secret1", 75);
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        activity.findViewById(R.id.go_setting_btn).performClick();
        // The started intent is read from the shadow, so no CoWebActivity is actually built.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoWebActivity.class.getName(), next.getComponent().getClassName());
        // Only the url's end is checked, so the test does not depend on the base address the page
        // is served from.
        assertTrue(next.getStringExtra("key_url").endsWith("/help/7"));
    }
}
