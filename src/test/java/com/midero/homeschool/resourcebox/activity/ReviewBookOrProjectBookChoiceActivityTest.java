/*
 * Tests adding a topic to a book on the book choice screen. A teacher creates a project book, and
 * a parent creates a review book for a child, each through AddOrRenameBookActivity; without a
 * student id the screen shows the project book title. Both then open the choice screen with the
 * topic, pick the single book by name and confirm. The count read back through ResBoxBiz must then
 * show one topic. A third test confirms with nothing picked and expects a toast while the screen
 * stays open. open waits for exactly one listed book, and choose lays the screen out, picks that
 * book and confirms.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.bean.h5.TopicInfo;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewBookOrProjectBookChoiceActivityTest {

    @Test
    public void aTeacherCreatesAProjectBookAndAddsATopicToIt() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001104", "secret1", 75);
        // Started with no extras, the screen shows the add_project_book title checked below.
        AddOrRenameBookActivity add = Robolectric.buildActivity(AddOrRenameBookActivity.class).setup().get();
        MainActivityTest.layOut(add);
        J5ClassTestSupport.assertShows(add.findViewById(R.id.define_head_bar_layout), add.getString(R.string.add_project_book));
        ((TextView) add.findViewById(R.id.et_name)).setText("期中复习");
        add.findViewById(R.id.btn_ok).performClick();
        // The screen finishing after OK shows the book was created, so the choice screen below can
        // list it.
        waitFor(add::isFinishing);

        // The topic carries only a book id and a topic id; with no student id, the choice screen
        // lists project books.
        ResponseToH5 topic = new ResponseToH5();
        topic.book_id = "book2";
        topic.topic_info = new TopicInfo();
        topic.topic_info.topic_id = "book2-u1-t1-q2";
        choose(topic, "期中复习");

        // The first project book now counts one topic.
        assertEquals(1, ResBoxBiz.getInstance().getProjectBooks(RuntimeEnvironment.getApplication()).get(0).topic_number);
    }

    @Test
    public void aParentCreatesAReviewBookForTheChildAndAddsATopicToIt() throws Exception {
        J5TestSupport.startServer();
        User parent = J5TestSupport.login("13900001107", "secret1", 25);
        String child = J5ClassTestSupport.createChild(parent, "李小明");
        // The student id extra makes the book a review book for that child, which is read back by
        // child id below.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), AddOrRenameBookActivity.class).putExtra("student_id", child);
        AddOrRenameBookActivity add = Robolectric.buildActivity(AddOrRenameBookActivity.class, create).setup().get();
        ((TextView) add.findViewById(R.id.et_name)).setText("错题集");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);

        ResponseToH5 topic = new ResponseToH5();
        topic.book_id = "book2";
        // The student id is set for the parent's case, so the choice lists that child's books.
        topic.student_id = child;
        topic.topic_info = new TopicInfo();
        topic.topic_info.topic_id = "book2-u1-t1-q2";
        choose(topic, "错题集");

        // Review books are queried for the child's id; the first entry's first book must count one
        // topic.
        assertEquals(1, ResBoxBiz.getInstance().getReviewBooks(RuntimeEnvironment.getApplication(), new String[]{child})
                .get(0).review_books.get(0).topic_number);
    }

    @Test
    public void confirmingBeforeABookIsChosenAsksForOne() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900006731", "secret1", 75);
        // One project book is seeded through the business layer, so open finds exactly one row.
        ResBoxBiz.getInstance().addProjectBook(RuntimeEnvironment.getApplication(), "期末复习");
        ResponseToH5 topic = new ResponseToH5();
        topic.book_id = "book2";
        topic.topic_info = new TopicInfo();
        topic.topic_info.topic_id = "book2-u1-t1-q2";
        ReviewBookOrProjectBookChoiceActivity choice = open(topic);
        // OK is tapped without picking a book.
        choice.findViewById(R.id.header).findViewById(R.id.define_btn_ok).performClick();
        assertEquals("请先选择一个本子！", ShadowToast.getTextOfLatestToast());
        // The screen stays open after refusing.
        assertFalse(choice.isFinishing());
    }

    /** Picks the book of that name on the choice screen that the topic's "add to book" opens, and confirms. */
    private static void choose(ResponseToH5 topic, String name) throws Exception {
        ReviewBookOrProjectBookChoiceActivity choice = open(topic);
        RecyclerView books = choice.findViewById(R.id.recyclerView);
        // a layout pass: the head bar's 确定 shows, the books below the bar get the rest of the screen
        MainActivityTest.layOut(choice);
        TextView ok = choice.findViewById(R.id.header).findViewById(R.id.define_btn_ok);
        // OK must be drawn with its label, and the book list must get more than 1000 pixels below
        // the bar.
        assertTrue(ok.getWidth() > 0 && "确定".contentEquals(ok.getText()) && books.getHeight() > 1000);
        // The single row must carry the expected name before it is picked.
        assertEquals(name, ((TextView) books.getChildAt(0).findViewById(R.id.item_name_left)).getText().toString());
        // The row is tapped before OK; in the other order the screen refuses, as the third test
        // shows.
        books.getChildAt(0).performClick();
        ok.performClick();
        // Finishing signals that the topic was added before the caller reads counts back.
        waitFor(choice::isFinishing);
    }

    /** The choice screen that the topic's "add to book" opens, once it lists the one book. */
    private static ReviewBookOrProjectBookChoiceActivity open(ResponseToH5 topic) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewBookOrProjectBookChoiceActivity.class)
                .putExtra("response_h5", topic);
        ReviewBookOrProjectBookChoiceActivity choice =
                Robolectric.buildActivity(ReviewBookOrProjectBookChoiceActivity.class, intent).setup().get();
        RecyclerView books = choice.findViewById(R.id.recyclerView);
        // The list fills asynchronously, and the wait needs it to settle at exactly one book,
        // which each caller sets up.
        waitFor(() -> books.getAdapter().getItemCount() == 1);
        return choice;
    }
}
