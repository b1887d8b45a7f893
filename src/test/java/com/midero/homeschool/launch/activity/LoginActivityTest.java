/*
 * Robolectric tests of the start screen's login paths against a stub server started in setUp.
 * start types a phone and waits for the page the account's state leads to, such as password login,
 * registration or setting a password. fromPasswordPage follows a link from the password page to
 * the code-login or forgotten-password page. typeCode requests an SMS code, confirms the dialog,
 * reads the code from the stub server and types it with an optional password. assertOpens waits
 * for the next started activity and checks its class. One test recreates the activity and checks
 * the restored page and its back behaviour.
 */
package com.midero.homeschool.launch.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test opens LoginActivity through setUp, so start and the other helpers act on that
 * instance.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The controller is kept so a test can recreate the activity; activity is then reassigned to
     * the new instance.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub server must run before the activity is built, in case the activity contacts it
        // as it starts.
        J5TestSupport.startServer();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    /** Types the phone on the start page and waits for the page that its account's state opens. */
    private void start(String phone, int title) throws Exception {
        ((TextView) activity.findViewById(R.id.phone_number_view)).setText(phone);
        // Pages are recognised by the text of the page_title view, because the same activity swaps
        // pages for each account state.
        activity.findViewById(R.id.btn_start).performClick();
        waitFor(() -> activity.findViewById(R.id.page_title) != null
                && activity.getString(title).equals(text(R.id.page_title)));
    }

    /** An account with a password: from its password page, the link opens the page of that title. */
    private void fromPasswordPage(String phone, int userType, int link, int title) throws Exception {
        // Creates the account with the password "secret1" and the given user type before the phone
        // is typed.
        J5TestSupport.account(phone, "secret1", userType);
        start(phone, R.string.pwd_login_str);
        // The link view is clicked through J5TestSupport.clickLink rather than performClick.
        J5TestSupport.clickLink(activity.findViewById(link));
        waitFor(() -> activity.getString(title).equals(text(R.id.page_title)));
    }

    /**
     * Reads a view's text by id from the current activity, so it follows a reassigned activity
     * after recreation.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks for an SMS code (confirming the dialog) and types what the server sent, with the password. */
    private void typeCode(String phone, String password) throws Exception {
        activity.findViewById(R.id.btn_verify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        String code = J5TestSupport.smsCode(phone);
        waitFor(() -> text(R.id.btn_verify).endsWith("S")); // the countdown runs once the app has the code
        ((TextView) activity.findViewById(R.id.et_verify)).setText(code);
        if (password != null) {
            ((TextView) activity.findViewById(R.id.et_pwd_view)).setText(password);
        }
        activity.findViewById(R.id.btn_ok).performClick();
    }

    private void assertOpens(Class<?> next) throws Exception {
        final Intent[] started = new Intent[1];
        // Polls until a started intent appears, storing it in the array slot so the class can be
        // checked after the wait.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void passwordLoginRefusesAWrongOneAndOpensTheMainScreen() throws Exception {
        J5TestSupport.account("13900000501", "secret1", 75);
        start("13900000501", R.string.pwd_login_str);
        ((TextView) activity.findViewById(R.id.et_pwd_view)).setText("wrong11");
        activity.findViewById(R.id.btn_ok).performClick();
        // A wrong password shows the failure toast and starts nothing.
        waitFor(() -> activity.getString(R.string.login_fail_str).equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(2100); // the button takes one click in 2 s
        ((TextView) activity.findViewById(R.id.et_pwd_view)).setText("secret1");
        activity.findViewById(R.id.btn_ok).performClick();
        assertOpens(MainActivity.class);
    }

    @Test
    public void codeLoginOfAParentWhoseChildIsInAClassOpensTheMainScreen() throws Exception {
        // A teacher account is created directly on the server to own the class the parent's child
        // will join.
        User teacher = J5ClassTestSupport.signUp("13900000506", "王老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "一小", "一年级1班").get("oid").getAsString();
        // The parent starts on the password page and moves to code login; the child and class are
        // set up only after that, and before the code is typed.
        fromPasswordPage("13900000502", 25, R.id.sub_fun_tv_left, R.string.code_login_str);
        // Logs in server-side as the parent so the child can be created and joined without the
        // screen.
        User parent = J5TestSupport.login("13900000502", "secret1", 25);
        J5ClassTestSupport.join(parent, J5ClassTestSupport.createChild(parent, "王小明"), teacher, classId);
        typeCode("13900000502", null);
        assertOpens(MainActivity.class);
    }

    @Test
    public void aNewPhoneRegistersAndGoesOnToItsProfile() throws Exception {
        // A phone with no account leads to the registration page.
        start("13900000503", R.string.regist_str);
        typeCode("13900000503", "secret3");
        assertOpens(PersonInfoPerfectionActivity.class);
        // The stub server stores the password typed during registration.
        assertEquals("secret3", J5TestSupport.password("13900000503"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        // The forgotten-password page is reached by the other link on the password page.
        fromPasswordPage("13900000504", 75, R.id.sub_fun_tv_right, R.string.forget_pwd_str);
        typeCode("13900000504", "secret4");
        assertOpens(MainActivity.class);
        assertEquals("secret4", J5TestSupport.password("13900000504"));
    }

    @Test
    public void anAccountWithoutPasswordSetsOne() throws Exception {
        // A null password makes an account that leads to the set-password page instead of password
        // login.
        J5TestSupport.account("13900000505", null, 25);
        start("13900000505", R.string.set_pwd_str);
        typeCode("13900000505", "secret5");
        assertOpens(MainActivity.class);
        assertEquals("secret5", J5TestSupport.password("13900000505"));
    }

    @Test
    public void recreatedOnThePasswordPageItShowsThatPageAloneAndGoesOn() throws Exception {
        J5TestSupport.account("13900000507", "secret1", 75);
        start("13900000507", R.string.pwd_login_str);
        // recreate() destroys and rebuilds the activity from saved state; the new instance
        // replaces the field so the helpers use it.
        activity = controller.recreate().get(); // as after its process was killed
        waitFor(() -> activity.findViewById(R.id.btn_ok) != null);
        // Only the password page's fragment may be attached after recreation, not a restored start
        // page on top of it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(text(R.id.phone_number_view).endsWith("13900000507"));
        // Back shows the start page restored under it, which goes on as before
        activity.onBackPressed();
        // After Back the OK button is gone, meaning the start page is showing; typing the phone
        // there must reach the password page again.
        waitFor(() -> activity.findViewById(R.id.btn_ok) == null);
        start("13900000507", R.string.pwd_login_str);
    }
}
