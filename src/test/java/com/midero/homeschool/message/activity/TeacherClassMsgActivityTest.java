package com.midero.homeschool.message.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;


/** The teacher's message list shows a sent message with how many looked at it; revoking it leaves the revoke text in its place. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassMsgActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void sentMessageIsListedAndCanBeRevoked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001201", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "下周一考试", 0);
        // a parent opens it: the teacher's card counts him
        H2TestSupport.signIn("13800001202", 25);
        String child = H2TestSupport.joinWithChild(clazz.classId, "小刚");
        Object[] looked = new Object[1];
        new ClassMessageBusiness(context).setMessageLook(sent, child, (type, data) -> looked[0] = type == 537 ? data : looked[0]);
        assertTrue(H2TestSupport.waitFor(() -> looked[0] != null));
        H2TestSupport.signIn("13800001201", 75);

        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        TeacherClassMsgActivity screen = Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true).get();
        // Frames only when asked: the list's smooth scroll to its footer would otherwise reschedule itself without end.
        ShadowChoreographer.setPaused(true);
        ListView list = screen.findViewById(R.id.class_message_list);
        int[] at = new int[1];
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && "下周一考试".equals(((ClassMsg) o).content))) >= 0));
        View card = list.getAdapter().getView(at[0], null, list);
        H2TestSupport.assertTappable(screen, R.id.layout_title_info, item.classInfo.className);
        assertTrue(H2TestSupport.waitFor(() -> "1人查看了".equals(((TextView) card.findViewById(R.id.tv_look_user_count)).getText().toString())));

        Object[] got = new Object[1];
        new ClassMessageBusiness(context).revokeClassMsg(sent, (type, data) -> got[0] = type == 540 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        boolean revoked = false;
        for (ClassMsg cached : DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class).getClassMessages(0, 20, clazz.classId)) {
            revoked |= "你撤回了一条消息".equals(cached.content) && cached.type == 0;
        }
        assertTrue(revoked);
    }
}
