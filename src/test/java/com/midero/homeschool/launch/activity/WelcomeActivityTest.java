/*
 * Robolectric tests that drive the start screen against a local stub server. They cover an
 * optional update offer, a forced one, routing by the signed-in user's role, the start ad with its
 * countdown, and retrying the config after a refused connection. Each test starts a server, signs
 * a user in through J5TestSupport and sets the versions J5Handler reports. It then polls with
 * J5TestSupport.waitFor until the screen starts the next activity or shows a dialog. The helpers
 * start, assertGoesTo and offer are shared by the tests, and offer is public static so other
 * screens' tests can call it too.
 */
package com.midero.homeschool.launch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.AboutActivity;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.ui.activity.MainActivityTest.Task;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.OperationFragmentDialog;
import com.midero.stubserver.J5Handler;
import com.midero.stubserver.J5TestSupport;
import com.midero.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Both storage permissions are granted together. Most tests grant them through start(), but
     * the Task tests grant them directly because they launch the screen themselves.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the start screen with the storage permissions granted (as on every start after the first). */
    private static WelcomeActivity start() {
        // The grant must come before setup(), because setup() runs the whole create-to-resume
        // sequence at once, and the screen reads its permissions during that sequence.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Polls the shadow's queue of started intents and compares the first one found with the
     * expected class. getNextStartedActivity removes the intent it returns, so any earlier start
     * left in the queue is the one compared, and a second call waits for the next start.
     */
    private static void assertGoesTo(WelcomeActivity activity, Class<?> next) throws Exception {
        // A one-element array lets the lambda keep the intent it took off the queue.
        final Intent[] started = new Intent[1];
        J5TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
    }

    /** The update offer the screen shows, once it is shown. */
    public static OperationFragmentDialog offer(FragmentActivity screen) throws Exception {
        // Waits for exactly one fragment whose dialog is showing. The cast assumes that this
        // single fragment is a DialogFragment.
        J5TestSupport.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 1
                && ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0)).getDialog().isShowing());
        return (OperationFragmentDialog) screen.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The J5Handler version fields are static. Without this reset, a later test in the same JVM
     * would still be offered the version an earlier test set.
     */
    @After
    public void offerNoUpdate() {
        J5Handler.latestVersion = "0";
        J5Handler.forceVersion = "0";
    }

    @Test
    public void offersANewerVersionHandsItsDownloadToTheInstallerAndGoesOn() throws Exception {
        StubServer.start(0);
        J5TestSupport.login("13900000906", "secret1", 75);
        J5Handler.latestVersion = "5.12.0";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SystemConst.BASIC_APP_PATH, read below to find the downloaded file, depends on this
        // call.
        SystemConst.INSTANCE.initPaths(RuntimeEnvironment.getApplication()); // this test's files, as in a new process
        WelcomeActivity activity = start();
        OperationFragmentDialog offer = offer(activity);
        assertTrue(((TextView) offer.findView(R.id.content_title_view)).getText().toString().contains("5.12.0"));

        // 立即更新: the download goes to the installer, and the start goes on
        offer.findView(R.id.update_now).performClick();
        Intent[] install = new Intent[1];
        List<String> started = new ArrayList<>();
        // Each poll empties the queue. The install intent (ACTION_VIEW) is kept apart from
        // component starts, since the two can come in either order. The wait ends only after both
        // the install and MainActivity have been seen.
        J5TestSupport.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                } else {
                    started.add(next.getComponent().getClassName());
                }
            }
            return install[0] != null && started.contains(MainActivity.class.getName());
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file name carries the offered version, and its bytes must equal what the stub server
        // returned for the download.
        File apk = new File(SystemConst.BASIC_APP_PATH, "homeschool_5.12.0.apk");
        assertEquals("APK 5.12.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aForcedOfferAnsweringWhileTheStartIsCoveredStaysAndCannotBePutOff() throws Exception {
        StubServer.start(0);
        J5TestSupport.login("13900000907", "secret1", 75);
        J5Handler.latestVersion = "5.12.0";
        J5Handler.forceVersion = "5.12.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Task keeps its own stack of started activities, so the start screen can be covered and
        // uncovered the way a real task would be.
        Task task = new Task();
        WelcomeActivity activity = (WelcomeActivity) task.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // covered before the config answers: the offer comes meanwhile, and waits there
        task.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).finish();
        // The offer fragment is added while About covers the screen, and the start screen must
        // still be the only activity in the task.
        J5TestSupport.waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(Collections.singletonList(WelcomeActivity.class.getName()), task.names());
        OperationFragmentDialog offer = offer(activity);
        // A forced offer has no "not now" button.
        assertNull(offer.findView(R.id.not_update_now));
        offer.getDialog().onBackPressed();
        // After back is pressed on the dialog, nothing may start while the task idles, and both
        // the offer and the screen must stay up: back neither dismisses a forced offer nor ends
        // the start.
        assertTrue(task.idle(4000).isEmpty());
        assertTrue(offer.getDialog().isShowing() && !activity.isFinishing());
    }

    @Test
    public void anOfferAnsweringAfterHomeShowsOnceOnReturnAndNotNowGoesOn() throws Exception {
        StubServer.start(0);
        J5TestSupport.login("13900000908", "secret1", 75);
        J5Handler.latestVersion = "5.12.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Task task = new Task();
        WelcomeActivity activity = (WelcomeActivity) task.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // storage allowed, the config on its way: Home, so the offer is taken while the start is stopped, and no config is asked for again
        while (PreferenceUtil.getInteger(activity, "server_id", 0) == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        task.home();
        // The stub server's output goes to System.out. It is captured here to count config
        // requests and is restored in finally, so a failed wait cannot leave stdout redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        System.setOut(new PrintStream(server, true));
        try {
            // split gives one more piece than the number of occurrences that have text around
            // them. For example, two "config/master" requests give length 3, which counts as a
            // repeated request. The wait ends on that, or on the offer being added, whichever
            // comes first.
            J5TestSupport.waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty() || server.toString().split("config/master").length > 2);
            task.idle(2000);
        } finally {
            System.setOut(out);
        }
        // at most the request that was on its way
        assertTrue(server.toString(), server.toString().split("config/master").length <= 2);
        // back: one offer, no 获取配置失败; 暂不更新 goes on
        task.back();
        OperationFragmentDialog offer = offer(activity);
        assertEquals("发现新版本 5.12.0", ((TextView) offer.findView(R.id.content_title_view)).getText().toString());
        // Exactly one dialog may have been shown, so no config-error prompt appeared besides the
        // offer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        offer.findView(R.id.not_update_now).performClick();
        assertGoesTo(activity, MainActivity.class);
    }

    @Test
    public void sendsAUserWithoutRoleToTheProfileATeacherToTheMainScreenAndNobodyToLogin() throws Exception {
        StubServer.start(0);
        // The third login argument is what separates the routes: 0 leads to the profile screen and
        // 75 to the main screen.
        J5TestSupport.login("13900000901", "secret1", 0);
        assertGoesTo(start(), PersonInfoPerfectionActivity.class);
        J5TestSupport.login("13900000902", "secret1", 75);
        WelcomeActivity activity = start();
        assertGoesTo(activity, MainActivity.class);
        // Logging out from the main route sends the user back to the start screen. A fresh start
        // with nobody signed in then goes to login.
        UserBiz.getInstance().logout(activity);
        assertGoesTo(activity, WelcomeActivity.class);
        assertGoesTo(start(), LoginActivity.class);

        // the start stored the server's phone rule: the login page takes a number by it
        J5TestSupport.waitFor(() -> !PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "GLOBAL_SETTING", "hotfix_config", "").isEmpty());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phone_number_view)).setText("13900000905");
        login.findViewById(R.id.btn_start).performClick();
        // A number that no earlier step signed in with is accepted, and the page moves on to the
        // register title.
        J5TestSupport.waitFor(() -> login.findViewById(R.id.page_title) != null
                && login.getString(R.string.regist_str).contentEquals(((TextView) login.findViewById(R.id.page_title)).getText()));
    }

    @Test
    public void showsTheStartAdThatTheMainScreenFetchedWithItsCountdown() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.startAd("ad1");
        J5TestSupport.login("13900000903", "secret1", 75);
        // Only MainActivity fetches the start ad. The start screen reads the stored AD_DATA entry,
        // so the test waits for it to contain the ad before starting.
        Robolectric.buildActivity(MainActivity.class).setup();
        J5TestSupport.waitFor(() -> PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "AD_DATA", "ad_start_data", "").contains("ad1"));

        WelcomeActivity activity = start();
        TextView skip = activity.findViewById(R.id.tv_skip);
        // The skip label starts with its prefix followed by the countdown.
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
        // A server is started and stopped only to obtain a port number that nothing is listening
        // on.
        StubServer down = StubServer.start(0);
        int port = URI.create(down.baseUrl()).getPort();
        down.stop();
        // the port stays this test's until the server comes back on it: bound, not listening, so a connection is refused
        Socket taken = new Socket();
        // Address reuse lets this socket bind the port the stopped server has just released.
        taken.setReuseAddress(true);
        taken.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        WelcomeActivity activity = start();
        J5TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.get_config_error_str),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());

        // The placeholder socket must be closed before the stub server binds the same port again.
        // After that, the prompt's negative button leads on to the main screen.
        taken.close();
        StubServer.start(port);
        prompt.findViewById(R.id.btn_negative).performClick();
        assertGoesTo(activity, MainActivity.class);
    }
}
