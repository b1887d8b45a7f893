/*
 * Tests the user settings screen. When the server reports a newer version, the about entry carries
 * a red dot and the about screen's update check offers that version. Logging out forgets the saved
 * user and starts the welcome screen. J5Handler.latestVersion is a static field shared by all
 * tests, so the @After method resets it after each one.
 */
package com.midero.homeschool.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.launch.activity.WelcomeActivityTest;
import com.midero.homeschool.main.activity.AboutActivity;
import com.midero.homeschool.main.ui.activity.MainActivityTest.Task;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.widget.OperationFragmentDialog;
import com.midero.stubserver.J5Handler;
import com.midero.stubserver.J5TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @After
    public void offerNoUpdate() {
        // Resets the static field so a later test in the same process does not inherit the version
        // that an earlier test set.
        J5Handler.latestVersion = "0";
    }

    @Test
    public void aNewerVersionMarksAboutWhoseCheckOffersIt() throws Exception {
        // Set before the server starts and the login runs, so the red dot is already showing when
        // it is asserted right after the settings screen starts.
        J5Handler.latestVersion = "5.12.0";
        J5TestSupport.startServer();
        J5TestSupport.login("13900000602", "secret1", 75);
        Task task = new Task();
        // The screen is started through Task so that task.follow can pick up the about screen this
        // page starts next.
        Activity settings = task.start(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.about_red_dot_view).getVisibility());

        // 关于 → 检查更新 offers the newer version
        settings.findViewById(R.id.item_about).performClick();
        AboutActivity about = task.follow(AboutActivity.class);
        about.findViewById(R.id.check_update).performClick();
        OperationFragmentDialog offer = WelcomeActivityTest.offer(about);
        assertTrue(((TextView) offer.findView(R.id.content_title_view)).getText().toString().contains("5.12.0"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void logOutForgetsTheUserAndGoesToTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        // No server login is used here; the user is written straight into the app's store with
        // just the fields set below.
        User user = new User();
        user.userId = "u13900000601";
        user.sessionId = "s601";
        user.userType = 2;
        UserBiz.getInstance().saveLoginUser(context, user);

        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.item_login_out).performClick();
        // Idling the main looper runs what the logout click posted, so the welcome screen has been
        // started before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserBiz.getInstance().getLoginUser(context));
    }
}
