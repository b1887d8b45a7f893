/*
 * Runs WelcomeActivity under Robolectric, each test against a fresh StubServer that tearDown stops
 * again. The tests cover the consent dialog shown as a PrivacyFragment, what agreeing and
 * declining store and start, a repeat start without the dialog, a browser link handled by the
 * already running main screen, and the start ad and pop-up ad fetched for a logged-in user.
 * Consent and grade live in the "GLOBAL_USER_SETTING" preferences, so the ad test writes them
 * itself to skip the dialog.
 */
package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.midero.homeschool.R;
import com.midero.homeschool.ad.view.AdPopupDialog;
import com.midero.homeschool.main.ui.fragment.PrivacyFragment;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.stubserver.StubServer;
import com.midero.toolkit.util.PreferenceUtil;
import com.midero.toolkit.util.prefs.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** The start: the consent dialog, agreeing (the app's folders, then MainActivity) and declining, a second start, its ad, a link from the browser. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so no test sees the server state another one
        // left.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        UserTestSupport.stop(server);
    }

    /**
     * Polls up to 100 rounds, each advancing the main looper by 100 ms and then sleeping 20 ms of
     * real time for background work; returns the first intent the activity started, or null if
     * none came within 10 s of looper time.
     */
    static Intent waitForStarted(WelcomeActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Idles first so a pending fragment transaction has committed, then looks the consent dialog
     * up by its empty tag; null means no dialog was shown.
     */
    private static PrivacyFragment dialog(WelcomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivacyFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void agreeingStoresConsentAndOpensMainActivityAndNoDialogNextTime() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        PrivacyFragment privacy = dialog(activity);
        // Agreeing must store "user_give_authorize" as true, create the image and H5 static
        // folders, start MainActivity and finish the welcome screen.
        privacy.rootView.findViewById(R.id.btnOk).performClick();
        assertTrue(PreferenceUtil.INSTANCE.getValue(activity, "user_give_authorize", false, "GLOBAL_USER_SETTING"));
        Intent next = waitForStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(new File(SystemConst.INSTANCE.getImageDir()).isDirectory());
        assertTrue(new File(SystemConst.INSTANCE.getH5StaticDir()).isDirectory());

        // The consent stored by the first start is read by the second, so the dialog is skipped
        // and MainActivity follows directly.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(dialog(again));
        assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        dialog(activity).rootView.findViewById(R.id.btnNot).performClick();
        assertTrue(activity.isFinishing());
        // Declining leaves consent unstored, so reading it with false as the default still gives
        // false.
        assertEquals(false, PreferenceUtil.INSTANCE.getValue(activity, "user_give_authorize", false, "GLOBAL_USER_SETTING"));
    }

    @Test
    public void deepLinkDataIsOpenedOnceTheMainScreenIsUp() throws Exception {
        // the app runs, its main screen started from the launcher
        MainActivityTest.Task task = new MainActivityTest.Task();
        // launch and follow leave a running MainActivity in the task before the link arrives.
        task.launch();
        task.follow(MainActivity.class);
        // a link of the app's own, tapped in the browser
        String json = "{\"type\":1,\"data\":{\"url\":\"https://www.app.example/page\"}}";
        // The link's host is the JSON encoded in Base64 without line breaks, a type 1 message
        // carrying a page URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yiqijiaoweb://" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the BROWSABLE VIEW intent checks that the manifest routes it to
        // WelcomeActivity; the resolved names are then used to start it in the task.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(WelcomeActivity.class.getName(), app.activityInfo.name);
        task.start(link.setClassName(app.activityInfo.packageName, app.activityInfo.name));
        // the start screen returns to the running main screen, which opens the link's page
        task.follow(MainActivity.class);
        // WebViewActivity must be started within 1500 ms while the task still holds exactly one
        // MainActivity, so the running screen was reused and none was stacked on it.
        assertTrue(SettingActivityTest.started(1500).contains(WebViewActivity.class.getName()));
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
    }

    @Test
    public void theServersStartAndPopUpAdsAreShownToAUserAndATapOpensThem() throws Exception {
        // Consent and a grade are stored first so no dialog appears; a logged-in MainActivity then
        // brings the ads, and the wait ends once "ad_start_data" in "AD_USER_DATA" is non-empty.
        SharedPrefsUtil.INSTANCE.putValue(RuntimeEnvironment.getApplication(), "user_give_authorize", true, "GLOBAL_USER_SETTING");
        SharedPrefsUtil.INSTANCE.putValue(RuntimeEnvironment.getApplication(), "USER_SEL_GRADE", 3, "GLOBAL_USER_SETTING");
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        Robolectric.buildActivity(MainActivity.class).setup();
        UserTestSupport.INSTANCE.waitFor(() -> !SharedPrefsUtil.INSTANCE.getValue(RuntimeEnvironment.getApplication(), "ad_start_data", "", "AD_USER_DATA").isEmpty());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The skip mark is enabled once the start ad is ready, and only then is the ad's content
        // checked.
        UserTestSupport.INSTANCE.waitFor(() -> activity.findViewById(R.id.tvSkip).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flAdContent).getVisibility());
        // a layout pass: the ad fills the screen, the skip mark can be read and tapped
        MainActivityTest.layOut(activity);
        assertEquals(1920, activity.findViewById(R.id.ivAd).getHeight());
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tvSkip)).getText().toString().startsWith("跳过 "));
        assertTrue(activity.findViewById(R.id.tvSkip).getHeight() > 0);
        // Tapping the ad must finish the welcome screen and start ADDetailActivity.
        activity.findViewById(R.id.ivAd).performClick();
        UserTestSupport.INSTANCE.waitFor(activity::isFinishing);
        assertTrue(SettingActivityTest.started(100).contains(ADDetailActivity.class.getName()));

        // the main screen shows the pop-up ad that the last start brought
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns null to keep waiting until an AdPopupDialog is among the main screen's
        // fragments.
        AdPopupDialog popup = UserTestSupport.INSTANCE.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AdPopupDialog) {
                    return (AdPopupDialog) f;
                }
            }
            return null;
        });
        // Idling lets the dialog create its view before its image is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        popup.getView().findViewById(R.id.ivPopupAd).performClick();
        assertTrue(SettingActivityTest.started(300).contains(ADDetailActivity.class.getName()));
    }
}
