package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.register.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: version check, the guide on a first start, then welcome for a user not logged in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void firstStartShowsTheGuideWhichLeadsToWelcomeAndIsNotShownAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guideIntent = H2TestSupport.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a device hands the guide a parcelled copy of the message; here the looper recycles the one in the extras
        Message normal = Message.obtain();
        normal.what = SplashActivity.NORMAL_KEY;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent.putExtra("msg", normal)).setup().get();
        guide.findViewById(R.id.enter).performClick();
        assertEquals(WelcomeActivity.class.getName(), H2TestSupport.nextStarted(guide).getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), H2TestSupport.nextStarted(again).getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), H2TestSupport.nextStarted(welcome).getComponent().getClassName());
    }
}
