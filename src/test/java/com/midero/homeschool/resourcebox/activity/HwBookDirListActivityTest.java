/*
 * Opens a practice book's unit directory from a Book extra and waits for its two units from the
 * stub server. It checks that the selection counter starts at zero and that a full-screen layout
 * pass gives the list and the selection bar usable sizes. Tapping the second unit starts the title
 * list, which is then built from that intent. The test checks that the title list's first lesson
 * id, lesson count and first lesson's topic count all come from that unit.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwBookDirListActivityTest {

    @Test
    public void opensABooksDirectoryAndTheTitlesOfAUnit() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001103", "secret1", 75);
        Book book = new Book();
        book.bookId = "book2";
        book.bookName = "小学数学口算天天练";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwBookDirListActivity.class).putExtra("book", book);
        HwBookDirListActivity dirs = Robolectric.buildActivity(HwBookDirListActivity.class, intent).setup().get();
        ExpandableListView units = dirs.findViewById(R.id.book_dir_list_view);
        // The adapter is filled once the server answers, so the test polls until the stubbed
        // book's two units are present.
        waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 2);
        // Nothing is selected yet, so the counter reads "0".
        assertEquals("0", ((TextView) dirs.findViewById(R.id.root_view).findViewById(R.id.sel_number_view)).getText().toString());

        // a layout pass on a 1080x1920 screen: the units take the height above the selection bar, whose buttons show their words
        MainActivityTest.layOut(dirs);
        // More than 1000 of the 1920 screen pixels shows the unit list is not squeezed by the head
        // bar or the selection bar.
        assertTrue(units.getHeight() > 1000);
        J5ClassTestSupport.assertShows(dirs.findViewById(R.id.define_head_bar_layout), book.bookName);
        for (int id : new int[]{R.id.previous_page_btn_view, R.id.done_btn_view, R.id.next_page_btn_view}) {
            TextView button = dirs.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0 && button.getText().length() > 0);
        }
        // Position 1 and id 1 pick the second unit; the "u2" in the first lesson id checked below
        // ties the title list to that unit.
        units.performItemClick(units.getChildAt(1), 1, 1);
        // Read without waiting, so this relies on the item click starting the activity at once; if
        // the start became asynchronous this would return null.
        Intent next = shadowOf(dirs).getNextStartedActivity();
        assertEquals(HwBookTitleListActivity.class.getName(), next.getComponent().getClassName());

        HwBookTitleListActivity titles = Robolectric.buildActivity(HwBookTitleListActivity.class, next).setup().get();
        ExpandableListView lessons = titles.findViewById(R.id.book_title_list_view);
        // Group 0 is the first lesson; its id "book2-u2-t1" carries the book, the unit and the
        // lesson.
        assertEquals("book2-u2-t1", ((BookDirectoryBean.Title) lessons.getExpandableListAdapter().getGroup(0)).id);
        assertEquals(2, lessons.getExpandableListAdapter().getGroupCount());
        assertEquals(3, lessons.getExpandableListAdapter().getChildrenCount(0));
        // The title list keeps its own selection counter, which also starts at "0".
        assertEquals("0", ((TextView) titles.findViewById(R.id.root_view).findViewById(R.id.sel_number_view)).getText().toString());
    }
}
