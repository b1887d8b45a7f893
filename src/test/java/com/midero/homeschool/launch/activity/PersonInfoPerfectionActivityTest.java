package com.midero.homeschool.launch.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoPerfectionActivityTest {

    @Test
    public void aNewUserBecomesATeacherWithNameClassAndSubject() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000601", "secret1", 0);

        PersonInfoPerfectionActivity activity = Robolectric.buildActivity(PersonInfoPerfectionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.card_teacher).hasOnClickListeners());
        activity.findViewById(R.id.card_teacher).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> activity.findViewById(R.id.et_name) != null && activity.findViewById(R.id.et_name).isShown());
        assertEquals(activity.getString(R.string.teach_class), ((TextView) activity.findViewById(R.id.tv_class_label)).getText().toString());

        ((TextView) activity.findViewById(R.id.et_name)).setText("李老师");
        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_class));
        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_subject));
        activity.findViewById(R.id.btn_ok).performClick();

        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        JsonObject saved = J5TestSupport.user("13900000601");
        assertEquals("李老师", saved.get("name").getAsString());
        assertEquals(75, saved.get("user_type").getAsInt());
        assertEquals(1, saved.get("grade").getAsInt());
        assertEquals("语文", saved.get("subject_type").getAsJsonArray().get(0).getAsString());
    }
}
