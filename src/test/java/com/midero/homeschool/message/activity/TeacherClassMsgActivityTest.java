/*
 * A teacher's class message screen must list a sent message with its look count, record a revoke,
 * merge join tips, leave a reply addressed to no one after a comment menu is cancelled, cut long
 * comments and keep the homework menu hidden. Each test signs in as role 75 to create a class and
 * publish. Some tests switch to role 25 for a parent's action through ClassMessageBusiness and
 * then switch back. The screen is opened for the class item read from the local class table. The
 * list is searched through its adapter with H2TestSupport.position, and the message table is
 * emptied before each test.
 */
package com.midero.homeschool.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.list_item.AMsgItemView;
import com.midero.homeschool.message.list_item.MessageCard;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;


/** The teacher's message list shows a sent message with how many looked at it; revoking it leaves the revoke text in its place; a comment on a message answers no one. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassMsgActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /** As on a new phone: this class's tests share one database, and each test's stand-in server numbers its messages from the same id. */
    @Before
    public void forgetClassMessages() {
        synchronized (DataBaseHelper.getInstance()) { // no DAO closes the database meanwhile
            // Deleting with no where clause clears every row of class_message.
            DataBaseHelper.getInstance().getWritableDatabase().delete("class_message", null, null);
        }
    }

    @Test
    public void sentMessageIsListedAndCanBeRevoked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001201", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "下周一考试", 0);
        // a parent opens it: the teacher's card counts him
        H2TestSupport.signIn("13800001202", 25);
        // The parent joins with the child 小刚, whose id the look call needs.
        String child = H2TestSupport.joinWithChild(clazz.classId, "小刚");
        Object[] looked = new Object[1];
        // The parent marks the message as looked at for the child; only the type 537 callback
        // stores its data.
        new ClassMessageBusiness(context).setMessageLook(sent, child, (type, data) -> looked[0] = type == 537 ? data : looked[0]);
        assertTrue(H2TestSupport.waitFor(() -> looked[0] != null));
        // Signing back in makes the screen opened next the teacher's.
        H2TestSupport.signIn("13800001201", 75);

        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        TeacherClassMsgActivity screen = Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true).get();
        // Frames only when asked: the list's smooth scroll to its footer would otherwise reschedule itself without end.
        ShadowChoreographer.setPaused(true);
        ListView list = screen.findViewById(R.id.class_message_list);
        int[] at = new int[1];
        // at[0] is set inside the wait, so it keeps the position found by the try that succeeded.
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && "下周一考试".equals(((ClassMsg) o).content))) >= 0));
        View card = list.getAdapter().getView(at[0], null, list);
        // The title bar must be tappable and show the class name.
        H2TestSupport.assertTappable(screen, R.id.layout_title_info, item.classInfo.className);
        // The count text is polled until it reads 1人查看了, counting the one parent who looked.
        assertTrue(H2TestSupport.waitFor(() -> "1人查看了".equals(((TextView) card.findViewById(R.id.tv_look_user_count)).getText().toString())));

        Object[] got = new Object[1];
        // The cache is checked only after the revoke's type 540 callback has arrived.
        new ClassMessageBusiness(context).revokeClassMsg(sent, (type, data) -> got[0] = type == 540 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        boolean revoked = false;
        for (ClassMsg cached : DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class).getClassMessages(0, 20, clazz.classId)) {
            // A revoked message stays cached with the revoke text as its content and type 0; some
            // cached copy among the class's first 20 must match.
            revoked |= "你撤回了一条消息".equals(cached.content) && cached.type == 0;
        }
        assertTrue(revoked);
    }

    @Test
    public void joinTipsAMinuteApartShowAsOneWhenTheClassOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001205", 75);
        ClassInfo clazz = H2TestSupport.createClass("六年级"); // its welcome tip is written now
        // his phone holds two join tips a minute apart, ten minutes and more before the welcome tip
        ClassMsgDataBaseHelper messages = DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
        long now = System.currentTimeMillis();
        for (String name : new String[]{"小明", "小红"}) {
            ClassMsg tip = new ClassMsg();
            tip.messageId = java.util.UUID.randomUUID().toString();
            tip.classId = clazz.classId;
            tip.content = name + "加入了班级";
            // 小明's tip is 11 minutes old and 小红's is 10 minutes old, so they are one minute apart
            // and both come before the welcome tip.
            tip.messageTime = now - ("小明".equals(name) ? 11 : 10) * 60 * 1000;
            // The tips are written straight into the local table and are never sent to the server.
            messages.addData(tip);
        }
        ClassItem item = null;
        for (ClassItem each : DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs()) {
            // The loop keeps the teacher class whose id matches the new one, since the shared
            // table can hold classes from earlier tests.
            item = clazz.classId.equals(each.classInfo.classId) ? each : item;
        }
        // Opening the screen is the only step between storing the two tips and reading them back.
        Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true);
        ShadowChoreographer.setPaused(true);
        StringBuilder tips = new StringBuilder();
        for (ClassMsg shown : messages.getClassMessages(0, 20, clazz.classId)) {
            // String.valueOf turns a null content into text, so a message without content is
            // skipped instead of failing.
            tips.append(String.valueOf(shown.content).contains("加入了班级") ? shown.content + "|" : "");
        }
        // One merged tip remains, naming both children in time order: 小明、小红、加入了班级.
        assertEquals("小明、小红、加入了班级|", tips.toString());
    }

    @Test
    public void commentOnTheMessageAfterClosingACommentsMenuAnswersNoOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001203", 75);
        ClassInfo clazz = H2TestSupport.createClass("五年级");
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "周五开家长会", 0);
        // The parent joins with a child so the comment can be made for it.
        H2TestSupport.signIn("13800001204", 25);
        String child = H2TestSupport.joinWithChild(clazz.classId, "小丽");
        Object[] commented = new Object[1];
        // The parent comments 几点？ for the child; only the type 542 callback stores its data.
        new ClassMessageBusiness(context).publishComment(sent.messageId, "几点？", child, "", "", (type, data) -> commented[0] = type == 542 ? data : commented[0]);
        assertTrue(H2TestSupport.waitFor(() -> commented[0] != null));
        H2TestSupport.signIn("13800001203", 75);

        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        TeacherClassMsgActivity screen = Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true).get();
        ShadowChoreographer.setPaused(true);
        ListView list = screen.findViewById(R.id.class_message_list);
        int[] at = new int[1];
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && "周五开家长会".equals(((ClassMsg) o).content))) >= 0));
        // msg is the adapter's own object, so comments loaded for it show up in its
        // mAllCommentList.
        ClassMsg msg = (ClassMsg) list.getAdapter().getItem(at[0]);
        // Binding a card asks for the comments, unless the list's own card has. A reply kept from an earlier case
        // (same message id) may come first; the card is bound again once the server's reply is in.
        list.getAdapter().getView(at[0], null, list);
        // The wait needs exactly one comment, the parent's 几点？.
        assertTrue(H2TestSupport.waitFor(() -> msg.mAllCommentList != null && msg.mAllCommentList.size() == 1 && "几点？".equals(msg.mAllCommentList.get(0).content)));
        // The card is built again so its comment list shows the loaded comment.
        View card = list.getAdapter().getView(at[0], null, list);
        AMsgItemView content = (AMsgItemView) ((MessageCard) card.findViewById(R.id.class_msg_card)).getMessageContent();
        ListView comments = content.getCommentListview();
        // The card's comment list gets its adapter once the card is bound, and the wait needs that
        // adapter's one row.
        assertTrue(H2TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1));
        // the parent's comment is long-pressed, and its copy/delete menu closed by a touch outside
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getAdapter().getView(0, null, comments), 0, 0);
        // Cancelling the latest dialog plays the part of the touch outside the menu.
        ShadowDialog.getLatestDialog().cancel();
        // The message's own comment button opens the input, so the reply goes to the message.
        content.getCommentBtnView().performClick();
        ((EditText) screen.findViewById(R.id.et_input_content)).setText("下午三点");
        // The send button posts the typed 下午三点 as a comment on the message.
        screen.findViewById(R.id.layout_send).performClick();
        // The sent reply is appended as the second comment.
        assertTrue(H2TestSupport.waitFor(() -> msg.mAllCommentList.size() == 2));
        MsgCommentBean reply = msg.mAllCommentList.get(1);
        assertEquals("下午三点", reply.content);
        // An empty toUserId means the reply answers nobody, even though the parent's comment was
        // long-pressed.
        assertEquals("", reply.toUserId);
    }

    @Test
    public void aCommentPastItsLimitIsCutToSeventy() throws Exception {
        // The shared helper returns the screen with the comment input open on a fresh notice.
        TeacherClassMsgActivity screen = commentOnANotice("13800001206");
        EditText input = screen.findViewById(R.id.et_input_content);
        // The input's limit cuts the 80 typed characters to 70, so 好 repeated 70 times remains.
        input.setText("好".repeat(80));
        assertEquals("好".repeat(70), input.getText().toString());
    }

    /** This screen's input has no homework menu (its role is not 75): back from a comment leaves it hidden. */
    @Test
    public void backFromACommentKeepsTheHomeworkMenuHidden() throws Exception {
        TeacherClassMsgActivity screen = commentOnANotice("13800001207");
        // The back key is sent straight to the activity while the comment input is open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_input_menu).getVisibility());
    }

    /** The teacher opens his new class, which holds his notice "明天春游", and taps the notice's comment button. */
    private TeacherClassMsgActivity commentOnANotice(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn(phone, 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级");
        // The notice is published with a last argument of 0 before the screen opens, so the list
        // fetch can find it.
        H2TestSupport.publish(clazz.classId, "明天春游", 0);
        ClassItem item = null;
        // The class matching this new one is chosen from all teacher classes in the table.
        for (ClassItem each : DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs()) {
            item = clazz.classId.equals(each.classInfo.classId) ? each : item;
        }
        TeacherClassMsgActivity screen = Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true).get();
        ShadowChoreographer.setPaused(true);
        ListView list = screen.findViewById(R.id.class_message_list);
        int[] at = new int[1];
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && "明天春游".equals(((ClassMsg) o).content))) >= 0));
        // A fresh card view for the notice supplies the comment button, and tapping it opens the
        // input.
        View card = list.getAdapter().getView(at[0], null, list);
        ((AMsgItemView) ((MessageCard) card.findViewById(R.id.class_msg_card)).getMessageContent()).getCommentBtnView().performClick();
        // The screen is returned with its comment input open.
        return screen;
    }
}
