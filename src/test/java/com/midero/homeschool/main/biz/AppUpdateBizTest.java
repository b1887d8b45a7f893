/*
 * Checks the update offer on the about screen and the download that follows it. offeredUpdate
 * waits until the check-update item has a listener, taps it, and polls the fragment manager for a
 * DialogFragment with a live dialog. The first case taps update now and checks that the
 * notification channel exists and that the installer intent is started on the application with no
 * notification left behind. The second case gets the offer from a second stub server, stops that
 * server, and expects the download-error toast with no notification left.
 */
package com.midero.homeschool.main.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.activity.AboutActivity;
import com.midero.homeschool.system.SystemConst;
import com.midero.stubserver.StubServer;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateBizTest {

    /** checks for an update on the about screen and gives the dialog that offers it */
    private static DialogFragment offeredUpdate(AboutActivity activity) {
        // The tap is held back until the item has a click listener, since the screen may attach it
        // after setup returns.
        UserTestSupport.INSTANCE.waitFor(() -> activity.findViewById(R.id.itemCheckUpdate).hasOnClickListeners());
        activity.findViewById(R.id.itemCheckUpdate).performClick();
        // A one-slot array lets the lambda below hand out the dialog it finds.
        DialogFragment[] shown = new DialogFragment[1];
        UserTestSupport.INSTANCE.waitFor((() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a dialog fragment whose dialog exists counts, so one that was added but is
                // not yet showing is passed over, and if several match, the last one in the list
                // is kept.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    shown[0] = (DialogFragment) f;
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    @Test
    public void checkOffersTheNewVersionAndDownloadsItWithItsNotification() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000301", "secret1");
        // the paths the program's start sets up
        SystemConst.INSTANCE.initEnvironment(RuntimeEnvironment.getApplication(), () -> Unit.INSTANCE);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        DialogFragment[] shown = {offeredUpdate(activity)};
        TextView title = shown[0].getDialog().findViewById(R.id.title_view);
        // Only the end of the title is checked, against the version the stub server offers.
        assertTrue(title.getText().toString().endsWith("5.12.0"));

        shown[0].getDialog().findViewById(R.id.update_now).performClick();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // the download runs on its own thread: its notification's channel is there, and the finished
        // download takes the notification away and hands the package to the installer
        assertNotNull(nm.getNotificationChannel("yiqijiao_primary_channel_01"));
        Intent[] install = new Intent[1];
        // The installer intent is started from the application and read through its shadow, and
        // assigning inside the condition keeps the intent that was found.
        UserTestSupport.INSTANCE.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aDownloadThatCannotReachItsServerSaysItFailed() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000301", "secret1");
        // The main stub server's address is saved so the property can be put back once the second
        // server is done.
        String server = System.getProperty(StubServer.PROPERTY);
        // the offer comes from a server that can no longer be reached when the update is tapped
        StubServer gone = StubServer.start(0);
        AboutActivity activity;
        DialogFragment offer;
        // The offer is fetched while the second server is current, and the finally block restores
        // the property whether or not that step succeeds.
        try {
            activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            offer = offeredUpdate(activity);
        } finally {
            // Stopping this server before the tap leaves the offer's download address unreachable
            // while the screen and dialog stay open.
            UserTestSupport.stop(gone);
            System.setProperty(StubServer.PROPERTY, server);
        }

        offer.getDialog().findViewById(R.id.update_now).performClick();
        // The failure is reported after the tap returns, so the test polls the latest toast text.
        UserTestSupport.INSTANCE.waitFor(() -> activity.getString(R.string.app_download_error_str).equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed download must leave no notification, just as a finished one does not.
        assertEquals(0, shadowOf(nm).size());
    }
}
