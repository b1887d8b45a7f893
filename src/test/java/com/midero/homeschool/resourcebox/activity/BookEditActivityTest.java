/*
 * Exercises BookEditActivity's delete-and-confirm path twice, once for a child's schoolbag and
 * once for the signed-in user's bookshelf. Each test first seeds one book through ResBoxBiz on the
 * J5 stub server. It then passes the books, and for the schoolbag the student info as well, to the
 * edit screen in its intent. deleteTheFirstBook checks what the screen shows. Each test afterwards
 * reads the stored list again to prove the delete reached it and did not only change the screen.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookEditActivityTest {

    @Test
    public void aParentRemovesABookFromTheChildsSchoolbag() throws Exception {
        J5TestSupport.startServer();
        User parent = J5TestSupport.login("13900001108", "secret1", 25);
        // createChild returns the child's id, which the schoolbag calls below take.
        String child = J5ClassTestSupport.createChild(parent, "李小明");
        Context app = RuntimeEnvironment.getApplication();
        // Seeding book3 gives the edit screen exactly one row to delete.
        ResBoxBiz.getInstance().addBookToPackage(app, child, "book3");
        StudentInfo bag = ResBoxBiz.getInstance().getBookPackage(app).get(0); // what the schoolbag shows
        // The screen gets its rows as a Parcelable ArrayList, plus the bag's student info so it
        // knows whose schoolbag it edits.
        Intent intent = new Intent(app, BookEditActivity.class)
                .putParcelableArrayListExtra("book", new ArrayList<Book>(bag.book_package)).putExtra("student_info", bag);
        deleteTheFirstBook(intent);

        // The child's schoolbag is fetched afresh: an empty book list shows the delete was stored,
        // not just removed from the screen's rows.
        assertEquals(0, ResBoxBiz.getInstance().getBookPackage(app, child).get(0).book_package.size());
    }

    @Test
    public void aTeacherRemovesABookFromTheBookshelf() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001109", "secret1", 75);
        Context app = RuntimeEnvironment.getApplication();
        // The shelf holds only book2 here, so the final size of 0 means the deleted book was that
        // one.
        ResBoxBiz.getInstance().addBookToRack(app, "book2");
        Intent intent = new Intent(app, BookEditActivity.class)
                .putParcelableArrayListExtra("book", new ArrayList<Book>(ResBoxBiz.getInstance().getBookRack(app)));
        deleteTheFirstBook(intent);

        // Fetching the rack again after the delete checks the stored shelf, not the screen.
        assertEquals(0, ResBoxBiz.getInstance().getBookRack(app).size());
    }

    /** Deletes the first book on the edit screen and confirms, until the screen shows it empty. */
    private static void deleteTheFirstBook(Intent intent) throws Exception {
        // setup() only runs the lifecycle; without the explicit measure and layout on a 900 by 900
        // area, the RecyclerView would have no child rows and getChildAt(0) would be null.
        BookEditActivity edit = Robolectric.buildActivity(BookEditActivity.class, intent).setup().get();
        RecyclerView books = edit.findViewById(R.id.recyclerView);
        books.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 900, 900);

        // Tapping the first row's delete mark opens a confirm dialog, and the book is removed only
        // after confirming.
        books.getChildAt(0).findViewById(R.id.iv_del).performClick();
        // The dialog shows after the tap is handled, so the test polls until it is showing before
        // pressing its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The empty view turning visible signals that the last row is gone.
        waitFor(() -> edit.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        MainActivityTest.layOut(edit); // the empty page shows its words, the head bar its title
        // A height above 0 after the full layout means the empty page really takes room and is not
        // just flagged visible.
        assertTrue(edit.findViewById(R.id.ll_empty).getHeight() > 0);
        J5ClassTestSupport.assertShows(edit.findViewById(R.id.define_head_bar_layout), "编辑图书");
    }
}
