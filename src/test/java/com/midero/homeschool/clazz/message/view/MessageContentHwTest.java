/*
 * A teacher publishes a homework notice, two parents each join with a child, and the first parent
 * signs the homework through HomeworkBusiness. The teacher then reloads the class list and opens
 * TeacherClassMessageActivity. The test finds the homework card, checks its book info, and waits
 * for the signed count and a sign rate of 50. It then rebinds the row and checks what the laid-out
 * card shows. Each signIn changes which account the later calls act as.
 */
package com.midero.homeschool.clazz.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.activity.TeacherClassMessageActivity;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassInfoData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.Predicate;

/** The teacher's class messages show a homework's card with how many parents finished it: one of two. */
@RunWith(RobolectricTestRunner.class)
public class MessageContentHwTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void homeworkCardShowsWhoFinished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800002401", 75);
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        // The fully qualified ClassMsg from the message.bean package is what publish returns and
        // what signatureHomework takes; the imported ClassMsg is the list's item type.
        com.midero.homeschool.message.bean.ClassMsg sent = H2TestSupport.publish(clazz.classId, "口算练习", 1, H2TestSupport.homework("5002111"));
        H2TestSupport.signIn("13800002402", 25);
        // Only this child's id is kept, because only its parent signs.
        String childId = H2TestSupport.joinWithChild(clazz.classId, "小明");
        H2TestSupport.signIn("13800002403", 25);
        H2TestSupport.joinWithChild(clazz.classId, "小刚");
        // Back as the first parent, so the signature comes from the parent of the child being
        // signed for.
        H2TestSupport.signIn("13800002402", 25);
        Object[] got = new Object[1];
        // Only a type 402 report stores its data; other reports leave got[0] as it was.
        new HomeworkBusiness(context).signatureHomework(sent, clazz.classId, childId, (type, data) -> got[0] = type == 402 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800002401", 75);
        // Cleared so the next wait is met only by the class list callback.
        got[0] = null;
        new ClassBusiness(context).teacherGetClassList((type, data) -> got[0] = type == 218 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // Frames only when asked: the list's smooth scroll to its end would otherwise reschedule itself without end.
        ShadowChoreographer.setPaused(true);
        // get(0) stands for the class just created, since the teacher has only one class here.
        TeacherClassMessageActivity screen = Robolectric.buildActivity(TeacherClassMessageActivity.class, new Intent(context, TeacherClassMessageActivity.class)
                .putExtra("class_item", DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class).findClassList().get(0))).setup().get();
        ListView list = screen.findViewById(R.id.class_message_list);
        // Matches list items whose payload is a homework, whatever their position.
        Predicate<Object> homework = o -> o instanceof ClassMsg && ((ClassMsg) o).getData() instanceof ClassMsgHomework;
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, homework) >= 0));
        // The index is read once the item exists and reused for both the data checks and the view.
        int at = H2TestSupport.position(list, homework);
        assertEquals("数学 三年级 上册", ((ClassMsgHomework) ((ClassMsg) list.getAdapter().getItem(at)).getData()).getBookInfo());
        // A null convertView makes the adapter inflate and bind a fresh row; the signed text is
        // polled because it may be filled in after binding.
        View card = list.getAdapter().getView(at, null, list);
        TextView signed = card.findViewById(R.id.tv_signed_state_hw);
        assertTrue(H2TestSupport.waitFor(() -> "1人已签字".equals(signed.getText().toString())));
        // One signed child out of the two who joined gives 1 / 2 = 50 percent.
        assertTrue(H2TestSupport.waitFor(() -> ((ClassMsgHomework) ((ClassMsg) list.getAdapter().getItem(at)).getData()).getSignRate() == 50));
        card = H2TestSupport.layOutRow(list.getAdapter().getView(at, null, list)); // bound anew with the rate it has now
        H2TestSupport.assertShows(card.findViewById(R.id.layout_homework), "数学 三年级 上册");
        H2TestSupport.assertShows(card.findViewById(R.id.homework_comment_btn_view), "评论");
        // The rate checked here is the one the item holds after the wait, since the row was
        // rebound at 133.
        H2TestSupport.assertShows(card.findViewById(R.id.signing_rate_progress), "签名率50%");
    }
}
