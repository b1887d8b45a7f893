package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.midero.homeschool.BuildConfig;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings: the about item opens AboutActivity, which shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Runs posted work for a while and returns the class names of the activities started meanwhile. */
    public static List<String> started(int millis) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }


    @Test
    public void aboutOpensFromSettingsAndShowsTheVersion() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.itemAbout).performClick();
        assertEquals(AboutActivity.class.getName(), started(200).get(0));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        started(500);
        String version = ((TextView) about.findViewById(R.id.appVersionVew)).getText().toString();
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME));
    }
}
