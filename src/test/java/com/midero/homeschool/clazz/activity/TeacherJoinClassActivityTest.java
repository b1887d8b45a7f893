package com.midero.homeschool.clazz.activity;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.register.activity.LoginActivity;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.widget.EditTextWithTip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A parent asks to join with his child by the class's number and waits for the creator, as a teacher does by number.
 * A teacher finds a class by its creator's phone from the main screen's menu and asks to join from the list; by its number he is told it waits
 * for the creator, who gets the request pushed (JPush) to his main screen's list and as a notification, and agrees or refuses there.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherJoinClassActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    private static TeacherJoinClassActivity join(String number) {
        TeacherJoinClassActivity join = Robolectric.buildActivity(TeacherJoinClassActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.et_class_num)).setText(number);
        H2TestSupport.assertTappable(join, R.id.btn_next, "下一步");
        join.findViewById(R.id.btn_next).performClick();
        return join;
    }

    @Test
    public void teacherJoinsFromTheClassesFoundByPhoneThenAsksByNumber() throws Exception {
        H2TestSupport.signIn("13800002101", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年级");
        H2TestSupport.signIn("13800002102", 1); // the teacher's role as H2's sign-in and main screen give it
        Intent listIntent = H2TestSupport.nextStarted(join("13800002101"));
        assertEquals(FindClassByPhoneActivity.class.getName(), listIntent.getComponent().getClassName());
        FindClassByPhoneActivity list = Robolectric.buildActivity(FindClassByPhoneActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.list_clazz);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("一年级", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.findViewById(R.id.layout_join).performClick();
        assertTrue(H2TestSupport.waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_join_status).getVisibility() == View.VISIBLE));
        assertEquals(list.getString(R.string.waiting_for_verify), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_join_status)).getText().toString());

        TeacherJoinClassActivity byNumber = join(String.valueOf(clazz.classNum));
        assertTrue(H2TestSupport.waitFor(byNumber::isFinishing));
        assertEquals(byNumber.getString(R.string.waiting_for_teacher_verify), ShadowToast.getTextOfLatestToast());
    }

    /** A teacher (H2's role 1) or parent (2) registers with a password; he stays signed in. */
    private static void register(String name, String phone, int role) throws Exception {
        int[] got = new int[1];
        RegisterBusiness business = new RegisterBusiness(RuntimeEnvironment.getApplication());
        business.register(name, phone, "abc123", (com.midero.homeschool.activity.base.IBaseRefreshViewListener) (type, data) -> got[0] = type);
        assertTrue(H2TestSupport.waitFor(() -> got[0] == 15));
        business.chooseRole(role, (type, data) -> got[0] = type);
        assertTrue(H2TestSupport.waitFor(() -> got[0] == 18));
    }

    /** Signs in with the password on H2's sign-in screen, which opens the main screen (it sets the push alias). */
    private static MainActivity signInOnMain(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditTextWithTip) login.findViewById(R.id.et_login_phone)).getEditText().setText(phone);
        ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText().setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        return Robolectric.buildActivity(MainActivity.class, H2TestSupport.nextStarted(login)).setup().get();
    }

    /** The row of the main screen's notice list that shows these words, once a push put it there. */
    private static View notice(MainActivity main, String words) throws Exception {
        ListView list = main.findViewById(R.id.message_notify_listview);
        View[] row = new View[1];
        assertTrue(H2TestSupport.waitFor(() -> {
            layOut(main);
            for (int i = 0; i < list.getChildCount(); i++) {
                row[0] = ((TextView) list.getChildAt(i).findViewById(R.id.message_content)).getText().toString().contains(words) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        }));
        H2TestSupport.assertShows(row[0], words);
        return row[0];
    }

    private static boolean notified(String title, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** The creator, signed in on his main screen, gets both pushed requests, taps 同意 on one and 拒绝 on the other. */
    private static void answer(String creatorPhone, String agreed, String refused) throws Exception {
        MainActivity creator = signInOnMain(creatorPhone);
        View agree = notice(creator, agreed).findViewById(R.id.message_notify_right_btn);
        assertTrue(notified(creator.getString(R.string.notification_verify_join_class), agreed));
        H2TestSupport.assertShows(agree, "同意");
        agree.performClick();
        View refuse = notice(creator, refused).findViewById(R.id.message_notify_left_btn);
        H2TestSupport.assertShows(refuse, "拒绝");
        refuse.performClick();
    }

    /** The asker's main screen lists the pushed answer, which is also notified under that title. */
    private static void assertAnswered(String phone, String words, int title) throws Exception {
        MainActivity asker = signInOnMain(phone);
        notice(asker, words);
        assertTrue(notified(asker.getString(title), words));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void creatorAgreesAndRefusesRequestsPushedToHisMainScreen() throws Exception {
        register("王老师", "13800002111", 1);
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        register("李老师", "13800002112", 1);
        assertTrue(H2TestSupport.waitFor(join(String.valueOf(clazz.classNum))::isFinishing));
        register("赵老师", "13800002113", 1);
        assertTrue(H2TestSupport.waitFor(join(String.valueOf(clazz.classNum))::isFinishing));

        answer("13800002111", "李老师申请加入二年级", "赵老师申请加入二年级");
        assertAnswered("13800002112", "已同意你加入二年级", R.string.notification_accept_verify);
        H2TestSupport.publish(clazz.classId, "明天停课", 0); // the new member's notice is pushed to the creator
        assertAnswered("13800002113", "未同意你加入二年级", R.string.notification_refuse_verify);

        Object[] got = new Object[1];
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, (type, args) -> got[0] = args.getSerializable("classMessages"));
        signInOnMain("13800002111");
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        assertEquals("明天停课", ((ClassMsgNote) ((List<ClassMsg>) got[0]).get(0).getData()).getContent());
        assertTrue(notified("二年级", "李老师：明天停课")); // its sender, as the stand-in's getClassMsg names him
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parentsAskWithTheirChildrenAndTheCreatorAgreesAndRefuses() throws Exception {
        register("王老师", "13800002121", 1);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        register("李女士", "13800002122", 2);
        Object[] got = new Object[1];
        new ClassBusiness(RuntimeEnvironment.getApplication()).addChild("小明", "妈妈", (type, data) -> got[0] = type == 283 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        signInOnMain("13800002122"); // his role and child as H2's main screen has them
        FindClassActivity find = Robolectric.buildActivity(FindClassActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_class_num)).setText(String.valueOf(clazz.classNum));
        find.findViewById(R.id.btn_next).performClick();
        FindClassByPhoneActivity list = Robolectric.buildActivity(FindClassByPhoneActivity.class, H2TestSupport.nextStarted(find)).setup().get();
        shadowOf((ListView) list.findViewById(R.id.list_clazz)).performItemClick(0);
        ChooseChildActivity choose = Robolectric.buildActivity(ChooseChildActivity.class, H2TestSupport.nextStarted(list)).setup().get();
        shadowOf((ListView) choose.findViewById(R.id.list_children)).performItemClick(0);
        choose.findViewById(R.id.btn_join_class).performClick();
        assertTrue(H2TestSupport.waitFor(choose::isFinishing));
        assertEquals(choose.getString(R.string.join_class_success), ShadowToast.getTextOfLatestToast());

        register("张先生", "13800002123", 2); // another parent asks with his child through the same request
        signInOnMain("13800002123");
        ClassBusiness business = new ClassBusiness(RuntimeEnvironment.getApplication());
        Object[] asked = new Object[2];
        business.addChild("小红", "爸爸", (type, data) -> asked[0] = type == 283 ? data : asked[0]);
        assertTrue(H2TestSupport.waitFor(() -> asked[0] != null));
        business.joinClass(clazz.classId, ((Group<Child>) asked[0]).get(0).id, (type, data) -> asked[1] = type == 28 ? type : asked[1]);
        assertTrue(H2TestSupport.waitFor(() -> asked[1] != null));

        answer("13800002121", "小明的家长李女士申请加入三年级", "小红的家长张先生申请加入三年级");
        assertAnswered("13800002122", "已同意你加入三年级", R.string.notification_accept_verify);
        assertAnswered("13800002123", "未同意你加入三年级", R.string.notification_refuse_verify);
    }
}
