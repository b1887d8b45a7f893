/*
 * Drives the new-message notification settings screen through Robolectric and reads the results
 * back from the application's flags. A tap on the sound row turns sound off and leaves vibration
 * on. A tap on the master row turns the master flag off, and vibration reads off with it. A second
 * tap on the master row brings back the master flag, sound and vibration together.
 */
package com.midero.homeschool.leaf.activity.setting;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivitySetNotifyTest {

    @Test
    public void soundAndVibrationFollowTheMasterSwitchAndAreKept() {
        HomeSchoolApplication app = HomeSchoolApplication.getInstance();
        ActivitySetNotify activity = Robolectric.buildActivity(ActivitySetNotify.class).setup().get();
        // assertShows reads the sound row after this layout pass has given it a size on screen.
        layOut(activity);
        P1TestSupport.assertShows(activity.findViewById(R.id.layout_voice), "声音");
        activity.findViewById(R.id.layout_voice).performClick();
        assertFalse(app.IsNewMsgNotitySound());
        assertTrue(app.IsNewMsgNotityVibray());

        // With the master switch off, vibration also reads off, although no tap was made on
        // vibration.
        activity.findViewById(R.id.layout_reciveNewMessageNotify).performClick();
        assertFalse(app.IsreciveNewMessageNotifyFlag());
        assertFalse(app.IsNewMsgNotityVibray());

        activity.findViewById(R.id.layout_reciveNewMessageNotify).performClick();
        assertTrue(app.IsreciveNewMessageNotifyFlag());
        // Sound reads on again here even though it was turned off by hand before the master switch
        // went off.
        assertTrue(app.IsNewMsgNotitySound());
        assertTrue(app.IsNewMsgNotityVibray());
    }
}
