package com.midero.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class MainActivityTest {

    @Test
    public void settingsTabShowsTheAccountAndLogsOut() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000601", "周家长");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        P1TestSupport.waitFor(() -> main.findViewById(R.id.btn_exist) != null);
        assertEquals("周家长", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        main.findViewById(R.id.btn_exist).performClick();
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount() == null));
    }
}
