package com.midero.homeschool.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.clazz.bean.TempJoinClassBean;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.util.data.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** An invite link (yiqijiao://.../invite?sessionId=&classId=) opened by the signed-in user leads to the class. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    @SuppressWarnings("unchecked")
    public void inviteLinkOfTheSignedInUserOpensTheMainScreenWithTheClass() throws Exception {
        User user = H2TestSupport.signIn("13800000501", 25);
        PreferenceUtil.putInteger(RuntimeEnvironment.getApplication(), GuideActivity.KEY_GUIDE_G1_VERSION, 4);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yiqijiao://m.example/invite?sessionId=" + user.sessionId + "&classId=77"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Object[] classes = new Object[1];
        assertTrue(H2TestSupport.waitFor(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.hasExtra("classIdList")) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                classes[0] = next.getSerializableExtra("classIdList");
            }
            return classes[0] != null;
        }));
        assertEquals("77", ((ArrayList<TempJoinClassBean>) classes[0]).get(0).getClassId());
    }
}
