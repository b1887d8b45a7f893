/*
 * Robolectric tests cover joining a class found by its class number. The searchAndJoin helper
 * opens the search screen and checks its labels. It then searches the number, waits for the class
 * card fragment and taps join. After that, each test checks the path for its role. A parent is
 * shown a child list and continues. A teacher is sent to the main screen and is approved by the
 * creator. A parent whose child's name is already in the class gets a dialog and sends the request
 * anyway.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassSearchActivityTest {

    /** Searches the class by its number and taps join on its card. */
    private static ClassSearchActivity searchAndJoin(JsonObject clazz) throws Exception {
        ClassSearchActivity search = Robolectric.buildActivity(ClassSearchActivity.class).setup().get();
        // The screen is laid out first so the label and width checks see measured views.
        layOut(search.findViewById(android.R.id.content));
        assertShows(search.findViewById(R.id.tv_search), "搜索");
        assertShows(search.findViewById(R.id.ll_help), "使用帮助");
        assertTrue(search.findViewById(R.id.iv_back).getWidth() > 0);
        ((EditText) search.findViewById(R.id.et_search)).setText(clazz.get("clazz_number").getAsString());
        search.findViewById(R.id.tv_search).performClick();
        // The card is a fragment; it must be added and have created its view before its buttons
        // can be found.
        assertTrue(J5ClassTestSupport.waitFor(() -> search.class_card.isAdded() && search.class_card.getView() != null));
        assertTrue(layOut(search.class_card.getView()).findViewById(R.id.ib_close).getWidth() > 0);
        search.class_card.getView().findViewById(R.id.btn_join).performClick();
        return search;
    }

    /**
     * Returns -1 while the children list is absent, so a wait for a given count keeps polling
     * until the list appears.
     */
    private static int childRows(ClassSearchActivity search) {
        RecyclerView children = search.findViewById(R.id.rec_children);
        return children == null ? -1 : children.getAdapter().getItemCount();
    }

    @Test
    public void parentFindsAClassByItsNumberAndAppliesWithAChild() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000901", "王老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "实验小学", "一年级1班");
        User parent = J5ClassTestSupport.signUp("13900000902", "李家长", User.ROLE_TYPE_PARENT);
        J5ClassTestSupport.createChild(parent, "李小明");

        ClassSearchActivity search = searchAndJoin(clazz);
        // the child, and the row that adds another
        assertTrue(J5ClassTestSupport.waitFor(() -> childRows(search) == 2));
        assertShows(layOut(search.findViewById(android.R.id.content)).findViewById(R.id.tv_cancel), "取消");
        search.findViewById(R.id.tv_continue).performClick();
        assertTrue(J5ClassTestSupport.waitFor(search::isFinishing));
    }

    @Test
    public void teacherFindsAClassByItsNumberAndAppliesAsATeacher() throws Exception {
        User master = J5ClassTestSupport.signUp("13900000905", "钱老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(master, "实验小学", "一年级2班");
        User teacher = J5ClassTestSupport.signUp("13900000906", "孙老师", User.ROLE_TYPE_TEACHER);

        ClassSearchActivity search = searchAndJoin(clazz);
        // peekNextStartedActivity leaves the intent queued, so the next line can take and inspect
        // it.
        assertTrue(J5ClassTestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // the request the stand-in holds is a teacher's: the creator's approval makes him a teacher of the class
        J5ClassTestSupport.call(master, "PUT", "clazzs/" + clazz.get("oid").getAsString() + "/teacher/join",
                "clazz_audit_id=" + J5TestSupport.lastJoinRequest() + "&is_join=1");
        // The teacher's first class must now be the searched one.
        assertEquals(clazz.get("oid").getAsString(), J5ClassTestSupport.classesOf(teacher, "t_clazzs").get(0)
                .getAsJsonObject().get("oid").getAsString());
    }

    @Test
    public void parentWhoseChildSharesANameInTheClassSaysItIsNotHisAndApplies() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000907", "周老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "实验小学", "一年级3班");
        User first = J5ClassTestSupport.signUp("13900000908", "王爸爸", User.ROLE_TYPE_PARENT);
        // A first parent's child with the same name joins before the second parent applies, which
        // leads to the duplicate-name dialog.
        J5ClassTestSupport.join(first, J5ClassTestSupport.createChild(first, "王小明"), teacher, clazz.get("oid").getAsString());
        User parent = J5ClassTestSupport.signUp("13900000909", "张妈妈", User.ROLE_TYPE_PARENT);
        J5ClassTestSupport.createChild(parent, "王小明");

        ClassSearchActivity search = searchAndJoin(clazz);
        // Two rows again, the child and the row that adds another.
        assertTrue(J5ClassTestSupport.waitFor(() -> childRows(search) == 2));
        search.findViewById(R.id.tv_continue).performClick();
        // the stand-in names the other 王小明 and his parent; "not mine" sends the request anyway
        assertTrue(J5ClassTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.not_btn) != null));
        // The dialog must show the parent of the child already in the class.
        assertEquals("王爸爸", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.main_manage_parent_name)).getText().toString());
        J5ClassTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.not_btn));
        assertTrue(J5ClassTestSupport.waitFor(search::isFinishing));
        // The request is recorded even though its child's name was already taken.
        assertNotNull(J5TestSupport.lastJoinRequest());
    }
}
