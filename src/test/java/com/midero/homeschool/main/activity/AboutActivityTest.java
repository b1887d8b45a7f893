/*
 * Opens the about screen against the stub server and checks that the version line starts with its
 * label. It then taps check update, waits for the dialog saying the app is already up to date, and
 * checks that the red dot is hidden.
 */
package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndFindsNoNewerOne() throws Exception {
        // The update check goes to this stub server, which the test expects to report no newer
        // version.
        J5TestSupport.startServer();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString().startsWith("当前版本"));

        activity.findViewById(R.id.check_update).performClick();
        // The check answers asynchronously, so the test polls until Robolectric has a latest
        // dialog instead of reading it at once.
        J5TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.already_new_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.red_dot).getVisibility());
    }
}
