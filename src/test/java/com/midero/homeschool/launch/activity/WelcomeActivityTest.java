package com.midero.homeschool.launch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.stubserver.J5TestSupport;
import com.midero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the start screen with the storage permissions granted (as on every start after the first). */
    private static WelcomeActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void assertGoesTo(WelcomeActivity activity, Class<?> next) throws Exception {
        final Intent[] started = new Intent[1];
        J5TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void sendsAUserWithoutRoleToTheProfileATeacherToTheMainScreenAndNobodyToLogin() throws Exception {
        StubServer.start(0);
        J5TestSupport.login("13900000901", "secret1", 0);
        assertGoesTo(start(), PersonInfoPerfectionActivity.class);
        J5TestSupport.login("13900000902", "secret1", 75);
        WelcomeActivity activity = start();
        assertGoesTo(activity, MainActivity.class);
        UserBiz.getInstance().logout(activity);
        assertGoesTo(activity, WelcomeActivity.class);
        assertGoesTo(start(), LoginActivity.class);

        // the start stored the server's phone rule: the login page takes a number by it
        J5TestSupport.waitFor(() -> !PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "GLOBAL_SETTING", "hotfix_config", "").isEmpty());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phone_number_view)).setText("13900000905");
        login.findViewById(R.id.btn_start).performClick();
        J5TestSupport.waitFor(() -> login.findViewById(R.id.page_title) != null
                && login.getString(R.string.regist_str).contentEquals(((TextView) login.findViewById(R.id.page_title)).getText()));
    }

    @Test
    public void showsTheStartAdThatTheMainScreenFetchedWithItsCountdown() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.startAd("ad1");
        J5TestSupport.login("13900000903", "secret1", 75);
        Robolectric.buildActivity(MainActivity.class).setup();
        J5TestSupport.waitFor(() -> PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "AD_DATA", "ad_start_data", "").contains("ad1"));

        WelcomeActivity activity = start();
        TextView skip = activity.findViewById(R.id.tv_skip);
        J5TestSupport.waitFor(() -> skip.isShown() && skip.getText().toString().startsWith("跳过 "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad).getVisibility());
        // a layout pass: the ad fills the screen, the skip and ad marks can be read and tapped
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
        assertEquals(1920, activity.findViewById(R.id.iv_ad).getHeight());
        assertTrue(skip.getHeight() > 0);
        assertEquals("广告", ((TextView) activity.findViewById(R.id.tv_ad)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_ad).getHeight() > 0);
        assertGoesTo(activity, MainActivity.class);
    }

    @Test
    public void retriesTheConfigThenPromptsAndGoesOnOnceTheServerAnswers() throws Exception {
        J5TestSupport.login("13900000904", "secret1", 75);
        StubServer down = StubServer.start(0);
        int port = URI.create(down.baseUrl()).getPort();
        down.stop();
        WelcomeActivity activity = start();
        J5TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.get_config_error_str),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());

        StubServer.start(port);
        prompt.findViewById(R.id.btn_negative).performClick();
        assertGoesTo(activity, MainActivity.class);
    }
}
