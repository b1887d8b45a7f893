/*
 * Checks finding a class against the H2 test server. A second teacher searches by a class number
 * that does not exist, by the real number, and then by the creator's phone. He asks to join from
 * the found list and then sees the wait-for-verification notice. A parent adds a child, finds the
 * class by the creator's phone, picks the child, and joins. Once the creator accepts, the class
 * appears in the parent's child list. The find helper types a number or phone and presses next.
 * The result screen is then read from the intent it started or from its notice text.
 */
package com.midero.homeschool.clazz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A teacher finds another teacher's class by its number (or its creator's phone), asks to join and then waits for verification; a parent finds it by the phone and asks to join with his child. */
@RunWith(RobolectricTestRunner.class)
public class FindClassActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /**
     * Any search text goes through the same number field; what happens after the next click
     * depends on the result.
     */
    private static FindClassActivity find(String number) {
        FindClassActivity find = Robolectric.buildActivity(FindClassActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_class_num)).setText(number);
        find.findViewById(R.id.btn_next).performClick();
        return find;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teacherFindsTheClassByNumberAndAsksToJoin() throws Exception {
        H2TestSupport.signIn("13800000601", 75);
        Object[] created = new Object[1];
        // Creates the class directly through ClassBusiness so the test can read its class number.
        // Only a callback of type 25 fills the holder.
        new ClassBusiness(RuntimeEnvironment.getApplication()).createClass("实验小学", "", "三年二班", "",
                (type, data) -> created[0] = type == 25 ? data : created[0]);
        assertTrue(H2TestSupport.waitFor(() -> created[0] != null));
        int number = ((Group<ClassInfo>) created[0]).get(0).classNum;

        H2TestSupport.signIn("13800000602", 75);
        // Searches the created number plus 50. No class with that number exists, so the not-found
        // notice is shown.
        FindClassActivity notFound = find(String.valueOf(number + 50));
        assertTrue(H2TestSupport.waitFor(() -> notFound.getString(R.string.no_find_class)
                .equals(((TextView) notFound.findViewById(R.id.tv_join_class_notice)).getText().toString())));
                H2TestSupport.assertTappable(notFound, R.id.layout_join_class_notice, notFound.getString(R.string.no_find_class));
                H2TestSupport.assertTappable(notFound, R.id.btn_next, "下一步");

        // A number that exists starts FindClassByPhoneActivity with the matching classes.
        Intent listIntent = H2TestSupport.nextStarted(find(String.valueOf(number)));
        assertEquals(FindClassByPhoneActivity.class.getName(), listIntent.getComponent().getClassName());
        FindClassByPhoneActivity list = Robolectric.buildActivity(FindClassByPhoneActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.list_clazz);
        // Row 0 is built straight from the adapter, so no list layout is needed to read it.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("三年二班", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.findViewById(R.id.layout_join).performClick();
        // A fresh row view is asked for on each attempt, since the view made before the click is
        // not updated.
        assertTrue(H2TestSupport.waitFor(() -> rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_join_status).getVisibility() == View.VISIBLE));

        // found again by its creator's phone
        FindClassActivity again = find("13800000601");
        // With the request pending, searching by the creator's phone shows has_wait_for_verify in
        // the notice.
        assertTrue(H2TestSupport.waitFor(() -> again.getString(R.string.has_wait_for_verify)
                .equals(((TextView) again.findViewById(R.id.tv_join_class_notice)).getText().toString())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parentFindsTheClassByPhoneAndJoinsWithHisChild() throws Exception {
        H2TestSupport.signIn("13800000603", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年三班");
        H2TestSupport.signIn("13800000604", 2); // the parent's role as H2's sign-in and main screen give it
        Object[] got = new Object[1];
        // Only a callback of type 283 fills the holder with the added child.
        new ClassBusiness(RuntimeEnvironment.getApplication()).addChild("小明", "爸爸", (type, data) -> got[0] = type == 283 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        ChildInfoDataBaseHelper children = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
        children.deleteAllChild(); // his children only as H2's home lists them
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the local children are deleted, MainActivity's setup refills them; the wait ends
        // when one child is stored again.
        assertTrue(H2TestSupport.waitFor(() -> children.findAllChild().size() == 1));

        FindClassByPhoneActivity list = Robolectric.buildActivity(FindClassByPhoneActivity.class, H2TestSupport.nextStarted(find("13800000603"))).setup().get();
        // Clicking the whole row, not its join layout, starts ChooseChildActivity for the parent.
        shadowOf((ListView) list.findViewById(R.id.list_clazz)).performItemClick(0);
        Intent chooseIntent = H2TestSupport.nextStarted(list);
        assertEquals(ChooseChildActivity.class.getName(), chooseIntent.getComponent().getClassName());
        ChooseChildActivity choose = Robolectric.buildActivity(ChooseChildActivity.class, chooseIntent).setup().get();
        // The child picker lists children by name, and 小明 is first.
        assertEquals("小明", ((ListView) choose.findViewById(R.id.list_children)).getAdapter().getItem(0));
        // Selects the child before the join click, so the request names that child.
        shadowOf((ListView) choose.findViewById(R.id.list_children)).performItemClick(0);
        choose.findViewById(R.id.btn_join_class).performClick();
        assertTrue(H2TestSupport.waitFor(choose::isFinishing));
        assertEquals(choose.getString(R.string.join_class_success), ShadowToast.getTextOfLatestToast());
        // once the creator agrees, his child is in the class, as his home lists it
        H2TestSupport.acceptedByCreator(clazz.classId);
        // Cleared so that the earlier addChild reply cannot end the next wait.
        got[0] = null;
        new ClassBusiness(RuntimeEnvironment.getApplication()).getChildList((type, data) -> got[0] = type == 22 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // After acceptance, the first child's first class is the one that was joined.
        assertEquals("一年三班", ((List<ChildClassInfo>) got[0]).get(0).getClassList().get(0).getClassName());
    }
}
