/*
 * These Robolectric tests cover choosing topics from a book's contents and publishing them as
 * homework. openBook sets up each test: it signs in, creates a class, and launches the screen with
 * a book and the teacher's first class as extras. It then polls until the contents show the lesson
 * "第1课". The first test ticks that lesson, confirms the dialog and follows the started intent into
 * PublishMessageActivity. There it publishes, then reads the sent message back from an event-bus
 * broadcast. The second test pushes a fresh contents group straight into onRefreshView and reads
 * back the row titles.
 */
package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.bean.ContentCommand;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.message.activity.PublishMessageActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A teacher picks a lesson's topics from the book's contents and publishes them as homework with a notice. */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkActivityTest {
    /**
     * The rule backs every test with its own server, so openBook's sign-in, class creation and
     * contents loading all talk to it.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /** the homework screen on the book 5002, opened by the teacher of a new class once the book's first lesson is listed */
    private static PublishHomeworkActivity openBook(String phone, String className) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn(phone, 75);
        H2TestSupport.createClass(className);
        // Takes the first of the teacher's classes from the local database; the class was created
        // just above, and an empty list would throw here before any screen opens.
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        BookInfo book = new BookInfo();
        book.id = "5002";
        book.name = "数学 三年级 上册";
        book.press = "人民教育出版社";
        // The cast picks the Serializable overload of putExtra, so the screen must read
        // "class_item" back as a Serializable.
        PublishHomeworkActivity screen = Robolectric.buildActivity(PublishHomeworkActivity.class, new Intent(context, PublishHomeworkActivity.class)
                .putExtra("bookInfo", book).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        ListView tree = screen.findViewById(R.id.tree_view);
        // Contents arrive asynchronously, so this polls until a ContentCommand row titled "第1课"
        // exists; a negative position means it is not listed yet.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(tree, o -> o instanceof ContentCommand && "第1课".equals(((ContentCommand) o).getTitle())) >= 0));
        return screen;
    }

    @Test
    public void teacherPicksPagesAndPublishes() throws Exception {
        // Each test signs in with its own phone and class name, so the accounts and classes of the
        // two tests stay apart.
        PublishHomeworkActivity screen = openBook("13800001701", "二年级");
        ListView tree = screen.findViewById(R.id.tree_view);
        int lesson = H2TestSupport.position(tree, o -> o instanceof ContentCommand && "第1课".equals(((ContentCommand) o).getTitle()));
        // The adapter row is built and laid out by hand, since a ListView in a test lays out
        // nothing on its own.
        View row = H2TestSupport.layOutRow(tree.getAdapter().getView(lesson, null, tree));
        H2TestSupport.assertShows(row.findViewById(R.id.layout_tree_title), "第1课");
        // A nonzero size shows the check box is actually laid out to be tapped, not merely present
        // in the row.
        assertTrue(row.findViewById(R.id.layout_is_check).getWidth() > 0 && row.findViewById(R.id.layout_is_check).getHeight() > 0);
        row.findViewById(R.id.layout_is_check).performClick();
        // A single tick on the lesson makes the count read 2; the same 2 reappears below as the
        // attachment's topicCount.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_choose_topic_count)).getText().toString());
        H2TestSupport.assertTappable(screen, R.id.layout_choose_hw_complete, "2完成");
        screen.findViewById(R.id.layout_choose_hw_complete).performClick();
        // The dialog's views are laid out first so that assertShows can check the text the button
        // really shows.
        MainActivityTest.layOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        H2TestSupport.assertShows(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn), "确认");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();

        // Confirming the dialog is what starts the next screen; nextStarted hands back that
        // intent.
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(PublishMessageActivity.class.getName(), next.getComponent().getClassName());
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, next).setup().get();
        Bundle[] got = new Bundle[1];
        // The listener is added before the publish tap so the success broadcast cannot be missed;
        // the one-slot array lets the lambda store the bundle.
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (type, args) -> got[0] = args);
        publish.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // The broadcast bundle holds the sent ClassMsg under "classMsg"; its first attachment is
        // the homework with the book's name and topic count.
        HomeworkAttachment homework = (HomeworkAttachment) ((ClassMsg) got[0].getSerializable("classMsg")).attachments.get(0);
        assertEquals("数学 三年级 上册", homework.bookName);
        assertEquals(2, homework.topicCount);
        // A non-empty id shows the server assigned the homework one on publishing.
        assertFalse(homework.homeworkId.isEmpty());
    }

    @Test
    public void contentsComingAgainReplaceTheRowsAndAFoldedUnitShowsNoLessons() throws Exception {
        PublishHomeworkActivity screen = openBook("13800001713", "三年级");
        ListView tree = screen.findViewById(R.id.tree_view);

        // the book's contents come again (the server's after the cached ones), the first unit folded
        ContentCommand folded = new ContentCommand("1", "", "第一单元", new ArrayList<>(List.of(new ContentCommand("11", "1", "第1课", null, new ArrayList<>()))), null);
        // Folding the first unit should hide its lesson "第1课" once this group is shown.
        folded.setFold(true);
        Group<ContentCommand> contents = new Group<>();
        contents.add(folded);
        contents.add(new ContentCommand("2", "", "第二单元", new ArrayList<>(List.of(new ContentCommand("21", "2", "第3课", null, new ArrayList<>()))), null));
        // Calls the screen's refresh callback directly with the type value 429 and the group, as a
        // second delivery of the contents would.
        screen.onRefreshView(429, contents);
        // Joins each ContentCommand row's title followed by "|", skipping rows of any other kind.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            rows.append(tree.getAdapter().getItem(i) instanceof ContentCommand ? ((ContentCommand) tree.getAdapter().getItem(i)).getTitle() + "|" : "");
        }
        // "第1课" is gone in two ways: the first load's rows were replaced, not appended, and the
        // folded unit hides its lesson. The open second unit lists "第3课".
        assertEquals("第一单元|第二单元|第3课|", rows.toString());
    }
}
