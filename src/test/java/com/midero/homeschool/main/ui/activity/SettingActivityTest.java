package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midero.homeschool.BuildConfig;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the about item opens AboutActivity, which shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aboutOpensFromSettingsAndShowsTheVersion() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.itemAbout).performClick();
        assertEquals(AboutActivity.class.getName(), MainActivityTest.started(200).get(0));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MainActivityTest.started(500);
        String version = ((TextView) about.findViewById(R.id.appVersionVew)).getText().toString();
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME));
    }
}
