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
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.login.business.LoginBusiness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The creator's class info: member count, renaming the class, and the member list. */
@RunWith(RobolectricTestRunner.class)
public class CreatorClassInfoActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    private static void name(String name) throws Exception {
        Object[] got = new Object[1];
        LoginBusiness.getInstance().activiteUser(RuntimeEnvironment.getApplication(), name, (type, data) -> got[0] = type == 18 ? type : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
    }

    private static CreatorClassInfoActivity open(ClassInfo clazz) {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(CreatorClassInfoActivity.class,
                new Intent(context, CreatorClassInfoActivity.class).putExtra("classInfo", (java.io.Serializable) clazz)).setup().get();
    }

    @Test
    public void creatorRenamesTheClassAndSeesItsMembers() throws Exception {
        H2TestSupport.signIn("13800001001", 25);
        name("王妈妈");
        H2TestSupport.signIn("13800001002", 75);
        name("李老师");
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        H2TestSupport.signIn("13800001001", 25);
        H2TestSupport.joinClass(clazz.classId);
        H2TestSupport.signIn("13800001002", 75);

        CreatorClassInfoActivity info = open(clazz);
        TextView members = info.findViewById(R.id.tv_class_member_count);
        assertTrue(H2TestSupport.waitFor(() -> "2".equals(members.getText().toString())));
        assertEquals("李老师", ((TextView) info.findViewById(R.id.tv_creator_name)).getText().toString());
        H2TestSupport.assertTappable(info, R.id.layout_back, "返回");
        H2TestSupport.assertTappable(info, R.id.layout_class_member, "班级成员2");
        H2TestSupport.assertTappable(info, R.id.tv_dissolve_class, "解散班级");

        info.findViewById(R.id.layout_class_school_name).performClick();
        Intent editIntent = H2TestSupport.nextStarted(info);
        EditClassInfoActivity edit = Robolectric.buildActivity(EditClassInfoActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_class_name)).setText("二年级一班");
        edit.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(edit::isFinishing));
        CreatorClassInfoActivity again = open(clazz);
        assertTrue(H2TestSupport.waitFor(() -> "二年级一班".equals(((TextView) again.findViewById(R.id.tv_class_name)).getText().toString())));

        again.findViewById(R.id.layout_class_member).performClick();
        ClassMemberListActivity list = Robolectric.buildActivity(ClassMemberListActivity.class, H2TestSupport.nextStarted(again)).setup().get();
        ExpandableListView view = list.findViewById(R.id.list_class_member);
        assertTrue(H2TestSupport.waitFor(() -> {
            ExpandableListAdapter adapter = view.getExpandableListAdapter();
            int count = 0;
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                count += adapter.getChildrenCount(g);
            }
            return count == 2;
        }));
    }
}
