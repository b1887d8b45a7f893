/*
 * Runs StartActivity twice against the test server. First it finishes and opens the login screen;
 * after a new version is published, it shows a dialog and stays open.
 */
package com.midero.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midero.homeschool.user.LoginActivity;
import com.midero.stubserver.P1Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class StartActivityTest {

    @Test
    public void getsConfigChecksVersionThenOpensLoginOrAsksToUpdate() throws Exception {
        P1TestSupport.startServer();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(P1TestSupport.waitFor(() -> start.isFinishing()));
        assertEquals(LoginActivity.class, P1TestSupport.nextStarted(start));

        // From here on the server reports version 6.0.0, which the next start answers with a
        // dialog.
        P1Handler.publishVersion("6.0.0", true);
        final StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Not finishing shows that it stopped at the dialog instead of moving on.
        assertTrue(!again.isFinishing());
    }
}
