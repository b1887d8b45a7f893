/*
 * Runs two class-info flows against the H2 test server. The creator sees the member count, renames
 * the class, and checks the member list. A parent with two children in a class leaves it with one
 * child from the class info. The helpers name a signed-in user, open the creator's info screen for
 * a class, and read the member list screen that the info screen starts. The tests switch users by
 * signing in again, so each step runs as whoever signed in last.
 */
package com.midero.homeschool.clazz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassMember;
import com.midero.homeschool.clazz.message.activity.ParentClassMessageActivity;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.message.bean.ClassMsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The creator's class info: member count, renaming the class, and the member list; a parent leaving the class with one of his children from its info. */
@RunWith(RobolectricTestRunner.class)
public class CreatorClassInfoActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /**
     * Names the currently signed-in user. Only a callback of type 18 fills the holder, so the wait
     * ends on that reply alone.
     */
    private static void name(String name) throws Exception {
        Object[] got = new Object[1];
        LoginBusiness.getInstance().activiteUser(RuntimeEnvironment.getApplication(), name, (type, data) -> got[0] = type == 18 ? type : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
    }

    private static CreatorClassInfoActivity open(ClassInfo clazz) {
        Context context = RuntimeEnvironment.getApplication();
        // The class is passed as the classInfo extra, cast to Serializable so that putExtra
        // overload is used.
        return Robolectric.buildActivity(CreatorClassInfoActivity.class,
                new Intent(context, CreatorClassInfoActivity.class).putExtra("classInfo", (java.io.Serializable) clazz)).setup().get();
    }

    /** The members screen that the creator's class info opens lists these names (a parent under his child's name), sorted. */
    private static void assertMembers(CreatorClassInfoActivity info, String... names) throws Exception {
        info.findViewById(R.id.layout_class_member).performClick();
        ClassMemberListActivity list = Robolectric.buildActivity(ClassMemberListActivity.class, H2TestSupport.nextStarted(info)).setup().get();
        ExpandableListView view = list.findViewById(R.id.list_class_member);
        List<String> shown = new ArrayList<>();
        // Each attempt re-reads the adapter and clears the list first, so a retry never adds names
        // twice.
        assertTrue(H2TestSupport.waitFor(() -> {
            ExpandableListAdapter adapter = view.getExpandableListAdapter();
            shown.clear();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    shown.add(((ClassMember) adapter.getChild(g, c)).getName());
                }
            }
            // sort(null) uses String's natural order, so callers must give the names in that
            // order. For example, "小红王妈妈" and "小明" both come before "李老师", because 小 sorts before
            // 李.
            shown.sort(null);
            return shown.equals(Arrays.asList(names));
        }));
    }

    @Test
    public void creatorRenamesTheClassAndSeesItsMembers() throws Exception {
        // The parent and the teacher are each signed in and named first. The teacher then creates
        // the class, the parent joins with 小红, and the teacher signs in again to view it.
        H2TestSupport.signIn("13800001001", 25);
        name("王妈妈");
        H2TestSupport.signIn("13800001002", 75);
        name("李老师");
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        H2TestSupport.signIn("13800001001", 25);
        H2TestSupport.joinWithChild(clazz.classId, "小红");
        H2TestSupport.signIn("13800001002", 75);

        CreatorClassInfoActivity info = open(clazz);
        TextView members = info.findViewById(R.id.tv_class_member_count);
        // 2 counts the creator and the parent who joined with 小红.
        assertTrue(H2TestSupport.waitFor(() -> "2".equals(members.getText().toString())));
        assertEquals("李老师", ((TextView) info.findViewById(R.id.tv_creator_name)).getText().toString());
        H2TestSupport.assertTappable(info, R.id.layout_back, "返回");
        H2TestSupport.assertTappable(info, R.id.layout_class_member, "班级成员2");
        H2TestSupport.assertTappable(info, R.id.tv_dissolve_class, "解散班级");

        // Tapping the class-name row starts EditClassInfoActivity, which is built from that
        // started intent.
        info.findViewById(R.id.layout_class_school_name).performClick();
        Intent editIntent = H2TestSupport.nextStarted(info);
        EditClassInfoActivity edit = Robolectric.buildActivity(EditClassInfoActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_class_name)).setText("二年级一班");
        // tv_menu submits the new name; the edit screen finishing shows it was accepted.
        edit.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(edit::isFinishing));
        // The info screen is opened again so that it loads the renamed class.
        CreatorClassInfoActivity again = open(clazz);
        assertTrue(H2TestSupport.waitFor(() -> "二年级一班".equals(((TextView) again.findViewById(R.id.tv_class_name)).getText().toString())));

        // the accepted parent stands as a parent, under his child's name
        assertMembers(again, "小红王妈妈", "李老师");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parentLeavesTheClassWithOneChildAndIsBackOnHisHomeWithTheOther() throws Exception {
        H2TestSupport.signIn("13800001003", 75);
        name("李老师");
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        H2TestSupport.signIn("13800001004", 2);
        // The parent joins with two children, so his home lists two groups: one per child.
        H2TestSupport.joinWithChild(clazz.classId, "小红", "小明");
        // from H2's home of the parent: 小红's class, its info, 退出班级 and its confirmation
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = first.get();
        ExpandableListView classes = main.findViewById(R.id.child_class_list);
        assertTrue(H2TestSupport.waitFor(() -> classes.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals("小红", ((ChildClassInfo) classes.getExpandableListAdapter().getGroup(0)).getChildName());
        // Builds the first class row under 小红's group straight from the adapter and clicks it to
        // open that class's message screen.
        classes.getExpandableListAdapter().getChildView(0, 0, true, null, classes).findViewById(R.id.layout_child_item).performClick();
        ParentClassMessageActivity screen = Robolectric.buildActivity(ParentClassMessageActivity.class, H2TestSupport.nextStarted(main)).setup().get();
        screen.findViewById(R.id.layout_title_info).performClick();
        ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class, H2TestSupport.nextStarted(screen)).setup().get();
        H2TestSupport.assertTappable(info, R.id.tv_exit_class, "退出班级");
        info.findViewById(R.id.tv_exit_class).performClick();
        // Confirms the leave in the dialog that the exit click showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        Intent back = H2TestSupport.nextStarted(info);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        first.pause().stop().destroy(); // FLAG_ACTIVITY_CLEAR_TOP closes the home below, a new one opens
        // The new home is built from the intent the info screen started, so it reloads the
        // parent's classes.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().visible().get();
        ExpandableListView left = home.findViewById(R.id.child_class_list);
        // Only 小明's group is left, so leaving took 小红 out of the class and kept 小明 in it.
        assertTrue(H2TestSupport.waitFor(() -> left.getExpandableListAdapter().getGroupCount() == 1
                && "小明".equals(((ChildClassInfo) left.getExpandableListAdapter().getGroup(0)).getChildName())));

        // he stays in the class with 小明: his poll still brings its notices
        Object[] got = new Object[1];
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, // the poll's (the open class screen's fetch on it fires one too)
                (type, args) -> got[0] = args.getSerializable("classMessages") instanceof Group ? args.getSerializable("classMessages") : got[0]);
        // A notice is published to the class, so the parent's poll has something to bring.
        H2TestSupport.polled(clazz.classId, "下周一升旗");
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // The first message of the Group received is the notice just published.
        assertEquals("下周一升旗", ((Group<ClassMsg>) got[0]).get(0).content);

        // The creator signs in again, since only his info screen opens the member list.
        H2TestSupport.signIn("13800001003", 75);
        // The parent is now listed under 小明's name, and "小明" sorts before "李老师".
        assertMembers(open(clazz), "小明", "李老师");
    }
}
