/*
 * Drives one round trip through the H2 test server: a teacher creates a class and publishes a
 * notice, a parent joins with a child and comments on it, then the teacher reloads the class list
 * and opens CommentListActivity for that class, which must list the comment next to the notice's
 * text. Each signIn switches the account the following calls act as, so the steps only work in
 * this order.
 */
package com.midero.homeschool.clazz.message.comment.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassInfoData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's comment list of a class (the class screen's comment entry): a parent's comment on his notice is there. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    /**
     * As a JUnit rule, the server's setup and teardown wrap each test.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherSeesTheParentsComment() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001801", 75);
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        // Only the notice's message id is kept; the parent's comment below points at it.
        String msgId = H2TestSupport.publish(clazz.classId, "周三体检", 1).messageId;

        H2TestSupport.signIn("13800001802", 25);
        H2TestSupport.joinWithChild(clazz.classId, "小刚");
        MsgCommentBean comment = new MsgCommentBean();
        comment.setClassId(clazz.classId);
        comment.setMsgId(msgId);
        comment.setContent("需要空腹吗");
        // A one-slot array lets the callback lambdas write a result that the test thread then
        // polls, which a plain local variable could not take.
        Object[] got = new Object[1];
        ClassMessageBusiness.sendMsgComment(context, comment, (type, data) -> got[0] = type);
        // The wait passes only once the callback has reported type 542.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null && (Integer) got[0] == 542));

        // The teacher's list is reloaded so TeacherClassInfoData holds the class item that the
        // screen's intent is built from.
        H2TestSupport.signIn("13800001801", 75);
        // Cleared so the wait below is met only by the new request's callback.
        got[0] = null;
        // Only a type 218 report stores its data; any other report writes got[0] back unchanged.
        new ClassBusiness(context).teacherGetClassList((type, data) -> got[0] = type == 218 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, new Intent(context, CommentListActivity.class)
                .putExtra("class_item", DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class).findClassItem(clazz.classId))).setup().get();
        ListView list = screen.findViewById(R.id.comment_listview);
        // Polled because the list may fill after setup; a row counts only if it holds both the
        // comment text and the notice text.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, o -> o instanceof CommentMessage
                && "需要空腹吗".equals(((CommentMessage) o).commentContent) && "周三体检".equals(((CommentMessage) o).messageStrContent)) >= 0));
                H2TestSupport.assertTappable(screen, R.id.layout_back, "返回");
    }
}
