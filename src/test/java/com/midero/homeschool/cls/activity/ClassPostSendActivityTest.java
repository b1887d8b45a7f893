/*
 * Robolectric tests drive the class-post editor end to end against the server reached through
 * J5ClassTestSupport. Each test signs users up, creates classes and children, opens the class tab
 * and the editor, types into views and clicks. It then polls with waitFor until the server's
 * message list, an adapter or an upload shows the result. The receiver and feedback-mode pickers
 * are built from the editor's next started intent, so each must be built straight after the click
 * that starts it. PostEditTransfer's singleton carries recorded attachments from the editor to the
 * assertions.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.classesOf;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.adapter.PostListAdapter;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.cls.fragment.ClassPostSendFragment;
import com.midero.homeschool.cls.view.InputEventItemListView;
import com.midero.homeschool.cls.view.InputEventItemView;
import com.midero.homeschool.cls.view.RecordAudioBoard;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import com.midero.stubserver.J5TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassPostSendActivityTest {
    /** The screens a test opened, closed after it: the bus they listen on outlives the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each recorded controller is taken down in lifecycle order (pause, stop, destroy). Pickers
     * built directly with Robolectric.buildActivity are not in the list and are left as they are.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search in child order that returns the first AdmireListView at or below v, or
     * null if there is none; the first test uses it to reach the class tab's post list inside the
     * swipe-refresh layout.
     */
    private static AdmireListView find(android.view.View v) {
        if (v instanceof AdmireListView) {
            return (AdmireListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdmireListView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Goes through the shared helper and records the controller, so closeScreens destroys it after
     * the test.
     */
    private ActivityController<MainActivity> openClassTab(String className) throws Exception {
        ActivityController<MainActivity> main = J5ClassTestSupport.openClassTab(className);
        opened.add(main);
        return main;
    }

    /**
     * Same as openClassTab, for the editor of the given class object.
     */
    private ActivityController<ClassPostSendActivity> openEditor(JsonObject clazz) {
        ActivityController<ClassPostSendActivity> editor = J5ClassTestSupport.openEditor(clazz);
        opened.add(editor);
        return editor;
    }

    /** Lays the list out and taps the row of that position. */
    private static void clickRow(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 900x3000 so it binds rows.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so the
        // position must fall inside that height, or the click fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void teacherPublishesATextPostThatTheClassTabLists() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000961", "赵老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.createClass(teacher, "七小", "五年级2班");
        JsonObject clazz = classesOf(teacher, "t_clazzs").get(0).getAsJsonObject();
        // The class tab's list is captured before the post is sent, so the last wait shows that
        // the already open tab picks up the new post.
        AdmireListView posts = find(openClassTab("五年级2班").get().findViewById(R.id.compat_swipe_refresh_layout));

        ClassPostSendActivity send = openEditor(clazz).get();
        ((EditText) send.findViewById(R.id.content_general_txt)).setText("周五春游");
        click(send.findViewById(R.id.define_btn_ok));
        // Checks the raw JSON text of the class's message list, so a match anywhere in the
        // response counts.
        assertTrue(waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + clazz.get("oid").getAsString())
                .toString().contains("周五春游")));
        assertTrue(waitFor(() -> {
            // Scans the tab adapter's items for a post whose content equals the typed text
            // exactly.
            for (Post post : ((PostListAdapter) posts.getAdapter()).getItemList()) {
                if ("周五春游".equals(post.content)) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void teacherSendsANoticeToOneChosenStudentWithTextFeedback() throws Exception {
        // Two children of one parent join the class, so the receiver list has two students and
        // unticking one leaves exactly one receiver.
        User parent = J5ClassTestSupport.signUp("13900000962", "李爸爸", User.ROLE_TYPE_PARENT);
        String elder = J5ClassTestSupport.createChild(parent, "李大明");
        String younger = J5ClassTestSupport.createChild(parent, "李小明");
        User teacher = J5ClassTestSupport.signUp("13900000963", "钟老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "七小", "五年级3班").get("oid").getAsString();
        J5ClassTestSupport.join(parent, elder, teacher, cls);
        J5ClassTestSupport.join(parent, younger, teacher, cls);
        JsonObject clazz = classesOf(teacher, "t_clazzs").get(0).getAsJsonObject();
        openClassTab("五年级3班");

        ActivityController<ClassPostSendActivity> editor = openEditor(clazz);
        ClassPostSendActivity send = editor.get();
        ((EditText) send.findViewById(R.id.content_general_txt)).setText("明天家长会，请回复");
        // the receivers: all students are chosen at first; the teacher unticks the elder one (the entry holds what it shows)
        click((View) send.findViewById(R.id.sel_post_receiver_show_view).getParent());
        SelPostReceiverActivity receivers = Robolectric.buildActivity(SelPostReceiverActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        RecyclerView students = receivers.findViewById(R.id.contact_list);
        // A one-element array, because the lambda cannot assign a local; it keeps the adapter's
        // item list once the list is non-null and non-empty.
        List<BaseRecyclerView.SimpleTypeListItem<StudentInfo, ?>>[] rows = new List[1];
        assertTrue(waitFor(() -> (rows[0] = ((BaseRecyclerViewAdapter) students.getAdapter()).getItemList()) != null
                && !rows[0].isEmpty()));
        layOut(receivers.findViewById(android.R.id.content));
        assertShows(receivers.findViewById(R.id.ll_check_all), "全选");
        for (int i = 0; i < rows[0].size(); i++) {
            // Rows with null data are skipped; only the row whose student id is the elder child's
            // is tapped, which unticks it.
            if (rows[0].get(i).data != null && elder.equals(rows[0].get(i).data.id)) {
                clickRow(students, i);
            }
        }
        click(receivers.findViewById(R.id.define_btn_ok));
        // the feedback mode: a written answer (third row)
        click((View) send.findViewById(R.id.feedback_mode_label).getParent());
        SelPostFeedbackModeActivity modes = Robolectric.buildActivity(SelPostFeedbackModeActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        // Position 2 is the third row, the written-answer mode.
        clickRow(modes.findViewById(R.id.mode_list), 2);
        click(modes.findViewById(R.id.define_btn_ok));
        // The labels are checked only after the editor passes through pause and resume again, once
        // both pickers have returned.
        editor.pause().resume();
        assertEquals("李小明", ((TextView) send.findViewById(R.id.sel_post_receiver_show_view)).getText().toString());
        assertEquals(send.getString(R.string.feedback_mode_txt_str), ((TextView) send.findViewById(R.id.feedback_mode_label)).getText().toString());

        click(send.findViewById(R.id.define_btn_ok));
        // The exact array text requires the younger child's id to be the only selected receiver.
        assertTrue(waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + cls).toString()
                .contains("\"select_object_ids\":[\"" + younger + "\"]")));
        // The class holds only this one post, so element 0 of messages is the one just sent.
        JsonObject post = call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + cls).getAsJsonArray("messages")
                .get(0).getAsJsonObject();
        assertEquals("明天家长会，请回复", post.get("content").getAsString());
        // The test expects confirm_status 1 for the written-answer mode picked above.
        assertEquals(1, post.get("confirm_status").getAsInt());
    }

    @Test
    public void aReceiverSearchThatMatchesNoStudentListsNone() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900000966", "孙妈妈", User.ROLE_TYPE_PARENT);
        String child = J5ClassTestSupport.createChild(parent, "孙小红");
        User teacher = J5ClassTestSupport.signUp("13900000967", "吴老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "七小", "五年级6班").get("oid").getAsString();
        J5ClassTestSupport.join(parent, child, teacher, cls);
        openClassTab("五年级6班");

        ClassPostSendActivity send = openEditor(classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()).get();
        click((View) send.findViewById(R.id.sel_post_receiver_show_view).getParent());
        SelPostReceiverActivity receivers = Robolectric.buildActivity(SelPostReceiverActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        RecyclerView students = receivers.findViewById(R.id.contact_list);
        // One child has joined, so the list first shows a single row.
        assertTrue(waitFor(() -> students.getAdapter().getItemCount() == 1));
        ((EditText) receivers.findViewById(R.id.search_view)).setText("王");
        // The search text does not occur in the one student's name, so filtering must leave zero
        // rows.
        assertTrue(waitFor(() -> students.getAdapter().getItemCount() == 0));
    }

    @Test
    public void teacherPublishesAVoiceRecording() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000965", "蔡老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "七小", "五年级5班");
        openClassTab("五年级5班");

        // the recording board's breathing light never stops: frames are drawn only as the clock moves on
        ShadowChoreographer.setPaused(true);
        ClassPostSendActivity send = openEditor(clazz).get();
        // The microphone permission is granted before the record tab is selected, so pressing the
        // record button can start recording.
        shadowOf(send.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((TabLayout) send.findViewById(R.id.bottom_fun_tab)).getTabAt(ClassPostSendFragment.TAB_RECORD_AUDIO).select();
        // The record button exists only once the record tab has built its content.
        J5TestSupport.waitFor(() -> send.findViewById(R.id.btn_record) != null);
        View record = send.findViewById(R.id.btn_record);
        View board = record;
        // Walks up from the button through its parents to the RecordAudioBoard that holds it.
        while (!(board instanceof RecordAudioBoard)) {
            board = (View) board.getParent();
        }
        RecordAudioBoard recorder = (RecordAudioBoard) board;
        // before the first recording the board shows its hint
        layOut(send.getWindow().getDecorView());
        assertShows(recorder, send.getString(R.string.click_to_start_record_str));
        // The first click starts recording and the second stops it; the wait in between makes sure
        // the stop lands on a running recording.
        record.performClick();
        J5TestSupport.waitFor(recorder::isRecording);
        record.performClick();
        // Stopping adds the recording to the singleton's attachment list; exactly one entry is
        // expected.
        J5TestSupport.waitFor(() -> PostEditTransfer.getInstance().getAttachmentRecordList().size() == 1);
        // a 1080x1920 layout pass: the board under the text leaves the text its room
        layOut(send.getWindow().getDecorView());
        assertShows(recorder, send.getString(R.string.click_to_start_record_str));
        assertTrue(record.getWidth() > 0 && send.findViewById(R.id.scroll_view).getHeight() > 0);
        // what the microphone wrote
        try (FileOutputStream out = new FileOutputStream(PostEditTransfer.getInstance().getAttachmentRecordList().get(0).data.uri)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        send.findViewById(R.id.define_btn_ok).performClick();
        // Reads back the attachment of the post sent to this class; it must be of type audio, and
        // its data key must name an uploaded file.
        JsonObject att = J5ClassTestSupport.sentAttachment(teacher, clazz.get("oid").getAsString());
        assertEquals("audio", att.get("type").getAsString());
        assertTrue(J5TestSupport.uploaded(att.getAsJsonObject("data").get("key").getAsString()));
    }

    @Test
    public void deletingAnEmptiedMiddleItemLeavesOneFieldInEachItem() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000968", "冯老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "七小", "五年级7班");
        ClassPostSendActivity send = openEditor(clazz).get();
        ((EditText) send.findViewById(R.id.content_general_txt)).setText("带水\n带伞\n带帽子");
        ((TabLayout) send.findViewById(R.id.bottom_fun_tab)).getTabAt(ClassPostSendFragment.TAB_ITEMS_TXT).select();
        InputEventItemListView items = send.findViewById(R.id.content_items_txt_list);
        // The item tagged 2, held here as the middle one, is emptied before delete is triggered on
        // it.
        InputEventItemView second = (InputEventItemView) items.getViewByTag(2);
        ((EditText) second.findViewById(R.id.et_input)).setText("");
        // the DEL key on the emptied item (the key handler itself waits for an active input method, which a test has not)
        ((InputEventItemView.OnInputFinishListener) ReflectionHelpers.getField(second, "mListener")).onDelete();
        // After the delete, the list still has three children, and each keeps exactly one child
        // view, so no item ends up with an extra field.
        assertEquals(3, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) items.getChildAt(i)).getChildCount());
        }
    }
}
