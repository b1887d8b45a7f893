/*
 * Tests of opening an invite link through SplashActivity. One account makes a class, and a second
 * signs in and opens the link. The starts are followed from the splash to MainActivity and on to
 * InviteByAppActivity, picked from the queue of started activities by their extras or target. The
 * second test also asserts that the splash starts the main screen only once.
 */
package com.midero.homeschool.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.TempJoinClassBean;
import com.midero.homeschool.invite.activity.InviteByAppActivity;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.util.data.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** An invite link (yiqijiao://.../invite?sessionId=&classId=) opened by the signed-in user leads through the main screen to the invite to the class. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    @SuppressWarnings("unchecked")
    public void inviteLinkOfTheSignedInUserOpensTheInviteToTheClass() throws Exception {
        H2TestSupport.signIn("13800000502", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年四班");
        // The user of the link is not the one who made the class.
        SplashActivity splash = openInviteLink("13800000501", clazz);
        Intent[] main = new Intent[1];
        assertTrue(H2TestSupport.waitFor(() -> {
            // getNextStartedActivity takes each start off the queue; each poll keeps the first
            // start carrying classIdList and passes over the rest.
            Intent next = shadowOf(splash).getNextStartedActivity();
            main[0] = next != null && next.hasExtra("classIdList") ? next : main[0];
            return main[0] != null;
        }));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The extra is a list of TempJoinClassBean, and its first entry carries the linked class
        // id.
        assertEquals(clazz.classId, ((ArrayList<TempJoinClassBean>) main[0].getSerializableExtra("classIdList")).get(0).getClassId());

        // the main screen looks the class up and offers to join it
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        Intent[] invite = new Intent[1];
        // The same polling as above, here for the start of InviteByAppActivity among the main
        // screen's other starts.
        assertTrue(H2TestSupport.waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            invite[0] = next != null && InviteByAppActivity.class.getName().equals(next.getComponent().getClassName()) ? next : invite[0];
            return invite[0] != null;
        }));
        InviteByAppActivity screen = Robolectric.buildActivity(InviteByAppActivity.class, invite[0]).setup().get();
        // The invite screen names the class that the main screen looked up.
        assertEquals("三年四班", ((TextView) screen.findViewById(R.id.tv_title_class_name)).getText().toString());
    }

    @Test
    public void anInviteLinkOpensTheMainScreenOnce() throws Exception {
        H2TestSupport.signIn("13800000504", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年五班");
        SplashActivity splash = openInviteLink("13800000503", clazz);
        assertTrue(H2TestSupport.waitFor(splash::isFinishing));
        Thread.sleep(2000); // the other answer, version check or invite, comes too
        // Moves the main looper 3 seconds on, so callbacks posted for the later answer run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first start carries the class list and is taken off the queue; a second start of the
        // main screen would then fail assertNull.
        assertTrue(shadowOf(splash).getNextStartedActivity().hasExtra("classIdList"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Signs in the user of that phone and opens the invite link to the class, as a tap on it would. */
    private static SplashActivity openInviteLink(String phone, ClassInfo clazz) throws Exception {
        // The guide version is set before the splash is built, as in every splash run of these
        // tests.
        User user = H2TestSupport.signIn(phone, 1);
        PreferenceUtil.putInteger(RuntimeEnvironment.getApplication(), GuideActivity.KEY_GUIDE_G1_VERSION, 4);
        // An ACTION_VIEW intent with the session id and class id as query values, the form a
        // tapped link arrives in.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yiqijiao://m.example/invite?sessionId=" + user.sessionId + "&classId=" + clazz.classId));
        return Robolectric.buildActivity(SplashActivity.class, link).setup().get();
    }
}
