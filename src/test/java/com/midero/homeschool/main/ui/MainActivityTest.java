/*
 * Robolectric tests of the main screen and the start screens, each run against the rule's server.
 * Sign-in, classes and joins are set up through H2TestSupport. MainActivity is then built visible
 * so its lists lay out, and each tap is checked by the activity it starts, read with nextStarted.
 * The last test chains register, role choice, logout, form login, a fresh start and class
 * creation, and ends by running the SplashActivity of the other package on the same stored
 * account.
 */
package com.midero.homeschool.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.message.activity.ParentClassMessageActivity;
import com.midero.homeschool.clazz.message.activity.TeacherClassMessageActivity;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.register.activity.LoginActivity;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.EditTextWithTip;
import com.midero.stubserver.H2Handler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** H2's main screen, as its sign-in leaves it (teacher 1, parent 2): the home of the role lists the classes, a tap opens one; reached from the start, it offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A JUnit rule, so the server is set up around each test.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherSeesHisClassAndOpensIt() throws Exception {
        H2TestSupport.signIn("13800002001", 1);
        H2TestSupport.createClass("二年级");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView classes = main.findViewById(R.id.class_list);
        // position(...) == 0 puts the new class first, and the height and child count show that
        // the list has laid out rows for the click below.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(classes, o -> "二年级".equals(((ClassItem) o).classInfo.getClassName())) == 0
                && classes.getHeight() > 0 && classes.getChildCount() > 0));
        // Clicks adapter position 0, the class row found above.
        shadowOf(classes).performItemClick(0);
        assertEquals(TeacherClassMessageActivity.class.getName(), H2TestSupport.nextStarted(main).getComponent().getClassName());
        // The add button in the title bar opens the menu with the create and join entries.
        main.findViewById(R.id.iv_title_add).performClick();
        TextView create = main.findViewById(R.id.layout_teacher_create_class);
        // Waits for both entries to be laid out, not only inflated.
        assertTrue(H2TestSupport.waitFor(() -> create.getHeight() > 0 && main.findViewById(R.id.layout_teacher_join_class).getHeight() > 0));
        assertEquals("创建班级", create.getText().toString());
        assertEquals("加入班级", ((TextView) main.findViewById(R.id.layout_teacher_join_class)).getText().toString());
        create.performClick();
        assertEquals(CreateClassActivity.class.getName(), H2TestSupport.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void parentSeesHisChildsClassAndOpensIt() throws Exception {
        // One account makes the class and a second joins it with a child.
        H2TestSupport.signIn("13800002002", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        H2TestSupport.signIn("13800002003", 25);
        H2TestSupport.joinWithChild(clazz.classId, "小红");
        // The role is switched on the login user itself before the activity is built, so the
        // screen builds the parent's home.
        LoginBusiness.getInstance().getLoginUser().currentRoleType = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ExpandableListView list = main.findViewById(R.id.child_class_list);
        assertTrue(H2TestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getHeight() > 0
                && main.findViewById(R.id.layout_parent_no_class).getVisibility() == View.GONE));
        // The child row of group 0 is built straight from the adapter with no view to reuse, so
        // the test need not expand the group.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("三年级", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.findViewById(R.id.layout_child_item).performClick();
        assertEquals(ParentClassMessageActivity.class.getName(), H2TestSupport.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.iv_title_add).performClick();
        TextView join = main.findViewById(R.id.layout_parent_join_class);
        assertTrue(H2TestSupport.waitFor(() -> join.getHeight() > 0));
        assertEquals("加入班级", join.getText().toString());
        join.performClick();
        assertEquals(FindClassActivity.class.getName(), H2TestSupport.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theStartLeadsToTheMainScreenWhichOffersTheNewerVersionUntilCancelled() throws Exception {
        // The stub server advertises a newer version and update method 2 before the start, and the
        // offer dialog shows that version in its title.
        H2Handler.latestVersion = "5.12.0";
        H2Handler.updateMethod = 2;
        H2TestSupport.signIn("13800002004", 1);
        // The guide version is stored before the splash is built; with it set, the splash sends
        // this signed-in user on to MainActivity, as the next assertion checks.
        PreferenceUtil.putInteger(RuntimeEnvironment.getApplication(), GuideActivity.KEY_GUIDE_G1_VERSION, 4);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = H2TestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets the splash's intent, so whatever the splash put in it arrives.
        Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        // The offer follows a check, so the test waits for a dialog instead of reading it at once.
        assertTrue(H2TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing() && shadowOf(offer).getTitle().toString().contains("5.12.0"));
        assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(H2TestSupport.waitFor(() -> !offer.isShowing()));
    }

    @Test
    public void aTeacherStartedAgainStaysSignedInAndCreatesAClass() throws Exception {
        // A one-slot array, because a lambda can change captured state only through an object.
        int[] got = new int[1];
        RegisterBusiness business = new RegisterBusiness(RuntimeEnvironment.getApplication());
        business.register("王老师", "13800002005", "abc123", (type, data) -> got[0] = type);
        // Registration answers through the callback: the test waits for type 15, then for type 18
        // after the role choice.
        assertTrue(H2TestSupport.waitFor(() -> got[0] == 15));
        business.chooseRole(1, (type, data) -> got[0] = type);
        assertTrue(H2TestSupport.waitFor(() -> got[0] == 18));
        LoginBusiness.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditTextWithTip) login.findViewById(R.id.et_login_phone)).getEditText().setText("13800002005");
        ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText().setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The typed phone and password lead to MainActivity.
        assertEquals(MainActivity.class.getName(), H2TestSupport.nextStarted(login).getComponent().getClassName());

        // started again: the start signs in once more with the stored account and keeps the session it holds
        PreferenceUtil.putInteger(RuntimeEnvironment.getApplication(), GuideActivity.KEY_GUIDE_G1_VERSION, 4);
        // The controller is kept so this splash can be destroyed before the other one runs.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = H2TestSupport.nextStarted(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        main.findViewById(R.id.iv_title_add).performClick();
        main.findViewById(R.id.layout_teacher_create_class).performClick();
        // The create screen is built from the intent that the menu tap started.
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class, H2TestSupport.nextStarted(main)).setup().get();
        ((EditText) create.findViewById(R.id.et_class_name)).setText("四年级");
        create.findViewById(R.id.btn_create_class).performClick();
        // The wait ends on either outcome, finishing or the session-expired toast, so a lost
        // session fails at the next assertion with its toast instead of timing out.
        assertTrue(H2TestSupport.waitFor(() -> create.isFinishing() || "session失效请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(create.getString(R.string.create_class_success), ShadowToast.getTextOfLatestToast());
        ListView classes = main.findViewById(R.id.class_list);
        // The class created on the restarted session is first in the home list.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(classes, o -> "四年级".equals(((ClassItem) o).classInfo.getClassName())) == 0));

        // the older start (the finished start gone, as it is) refreshes that session and goes on to its main screen, not to welcome
        splash.destroy();
        ActivityController<com.midero.homeschool.main.activity.SplashActivity> older = Robolectric.buildActivity(com.midero.homeschool.main.activity.SplashActivity.class).setup();
        assertEquals(com.midero.homeschool.main.activity.MainActivity.class.getName(), H2TestSupport.nextStarted(older.get()).getComponent().getClassName());
        older.destroy();
    }
}
