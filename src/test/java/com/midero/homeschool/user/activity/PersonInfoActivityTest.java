package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void aParentChangesTheClassFollowedAndItIsSaved() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000802", "secret1", 25);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.parent_label_str), ((TextView) activity.findViewById(R.id.tv_role)).getText().toString());

        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_follow_class));
        assertEquals("一年级", ((TextView) activity.findViewById(R.id.tv_follow_class)).getText().toString());
        waitFor(() -> J5TestSupport.user("13900000802").get("grade").getAsInt() == 1);
    }

    @Test
    public void theClassDialogShownWhenTheScreenIsRecreatedShowsAgain() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000804", "secret1", 25);
        ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        screen.get().findViewById(R.id.rl_follow_class).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog before = ShadowDialog.getLatestDialog();
        screen.recreate(); // as after a rotation
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }
}
