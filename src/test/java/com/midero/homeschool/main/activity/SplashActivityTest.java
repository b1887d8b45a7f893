/*
 * Drives SplashActivity against the H2 test server. On a first start the splash goes to
 * GuideActivity, whose enter button leads to WelcomeActivity; a later splash skips the guide, and
 * welcome's login button opens LoginActivity. When H2Handler is given a newer version with update
 * method 1, the splash stops at a non-cancelable update dialog. Its positive button downloads the
 * package while the test steps the main looper one message at a time, logging each change in the
 * download notification until the installer intent appears.
 */
package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.register.activity.WelcomeActivity;
import com.midero.homeschool.system.SystemConst;
import com.midero.stubserver.H2Handler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: version check (a forced newer version holds it at the offer, which downloads and installs it, its notification following the download), the guide on a first start, then welcome for a user not logged in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void firstStartShowsTheGuideWhichLeadsToWelcomeAndIsNotShownAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guideIntent = H2TestSupport.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The splash finishes itself once it hands on to the guide.
        assertTrue(splash.isFinishing());

        // a device hands the guide a parcelled copy of the message; here the looper recycles the one in the extras
        Message normal = Message.obtain();
        // The msg extra is set to a fresh Message whose what is NORMAL_KEY before the guide is
        // built.
        normal.what = SplashActivity.NORMAL_KEY;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent.putExtra("msg", normal)).setup().get();
        guide.findViewById(R.id.enter).performClick();
        assertEquals(WelcomeActivity.class.getName(), H2TestSupport.nextStarted(guide).getComponent().getClassName());

        // The second splash goes straight to welcome, so the fact that the guide was shown is kept
        // between starts.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), H2TestSupport.nextStarted(again).getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), H2TestSupport.nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void aForcedVersionWithAHigherFirstNumberIsOfferedToo() throws Exception {
        // The server's latest version differs in its first number, and with update method 1 the
        // offer must still appear.
        H2Handler.latestVersion = "6.0.0";
        H2Handler.updateMethod = 1;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The version check answers off the main thread, so the dialog is awaited.
        assertTrue(H2TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("6.0.0"));
    }

    @Test
    public void aForcedNewerVersionIsOfferedAndTheStartGoesNoFurtherThenItIsDownloadedAndInstalled() throws Exception {
        H2Handler.latestVersion = "5.12.0";
        H2Handler.updateMethod = 1;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(H2TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getTitle().toString().contains("5.12.0"));
        // With no cancel and no negative button, the offer leaves no way past it except the
        // update.
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Running five seconds of queued and delayed main-looper work shows that no timed step
        // moves the start on while the offer is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 版本更新 downloads the APK from the server to the phone's storage and hands it to the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("版本更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // its notification follows the download (read after each message the main looper takes) and goes when it ends
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE));
        // The log starts at none, so a first notification counts as a change.
        List<String> shown = new ArrayList<>(Arrays.asList("none"));
        Intent install = null;
        // The loop is capped at 3000 rounds. It sleeps 20 ms only while the looper is idle, so the
        // download thread gets time to post, and the idle wait adds up to about 60 seconds at
        // most.
        for (int i = 0; install == null && i < 3000; i++, Thread.sleep(main.isIdle() ? 20 : 0)) {
            if (!main.isIdle()) {
                // Running one message at a time lets the notification be seen between messages
                // rather than only at the end.
                main.runOneTask();
                Notification n = notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
                // A notification is written as its title and progress, for example 版本更新 40/100,
                // and no notification is written as none.
                String now = n == null ? "none" : n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
                // Only changes are kept, so repeated identical states add a single entry.
                if (!now.equals(shown.get(shown.size() - 1))) {
                    shown.add(now);
                }
                // The loop stops at the first started activity, which is expected to be the
                // installer intent.
                install = shadowOf(splash).getNextStartedActivity();
            }
        }
        // The log must be exactly these entries: no progress between 0 and 100 shows at any
        // message boundary, and the notification goes once the download is done.
        assertEquals(Arrays.asList("none", "版本更新 0/100", "版本更新 100/100", "none"), shown);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is found under SystemConst.BASIC_APP_PATH by the installer Uri's
        // last segment, and its bytes must be the server's package body for 5.12.0.
        assertEquals("APK 5.12.0", new String(Files.readAllBytes(Paths.get(SystemConst.BASIC_APP_PATH, install.getData().getLastPathSegment())), StandardCharsets.UTF_8));
    }
}
