/*
 * Checks that a parent's comment on a teacher's notice appears in the teacher's comment list.
 * H2TestSupport's server rule backs the test. One phone signs in and creates a class, a second
 * phone signs in and joins it, and the first publishes a notice. As the second phone, the test
 * publishes a comment through ClassMessageBusiness and waits for a reply of type 542. Signed in as
 * the first phone again, it takes that user's first teacher class from the local database, opens
 * CommentListActivity with it and polls until the comment shows.
 */
package com.midero.homeschool.message.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A parent comments on the teacher's notice; the teacher's comment list shows it. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    /**
     * As a JUnit rule on an instance field, the server is set up around each test method.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /**
     * Matches only CommentMessage items whose comment content equals the text. A null adapter or
     * no match gives false.
     */
    private static boolean shows(ListView list, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CommentMessage && content.equals(((CommentMessage) item).comment.content)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void parentsCommentReachesTheTeachersCommentList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001501", 75);
        ClassInfo clazz = H2TestSupport.createClass("五年级");
        H2TestSupport.signIn("13800001502", 25);
        H2TestSupport.joinClass(clazz.classId);
        // The notice has to be published while signed in as the class's creator, so the phone
        // switches back first.
        H2TestSupport.signIn("13800001501", 75);
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "明天春游", 0);

        H2TestSupport.signIn("13800001502", 25);
        Object[] got = new Object[1];
        // The callback may be called with other types. The ternary stores data only for type 542
        // and keeps the earlier value otherwise.
        new ClassMessageBusiness(context).publishComment(sent.messageId, "老师辛苦了", "", null, null,
                (type, data) -> got[0] = type == 542 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800001501", 75);
        // Reads the signed-in user's teacher classes from the local database; the test needs at
        // least one row there.
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(context, CommentListActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        ListView list = comments.findViewById(R.id.comment_listview);
        // The list loads asynchronously, so it is polled until the comment's text appears.
        assertTrue(H2TestSupport.waitFor(() -> shows(list, "老师辛苦了")));
    }
}
