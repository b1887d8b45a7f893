package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
