/*
 * A teacher signs in and creates a class, and the book filter activity is opened with the first
 * teacher class read back from the local database. The catalogue must contain a named book, and
 * tapping it starts the publish screen carrying that book's id. Each filter button opens a dialog
 * of choices read through choices(). Picking a subject fills the search-result list with that
 * subject's books only and puts the subject on the button. The search field starts the book search
 * screen.
 */
package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.widget.ListSelectorFgDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** A teacher publishing homework picks a book from the catalogue, the publish screen opens with it; the filter narrows the catalogue by subject. */
@RunWith(RobolectricTestRunner.class)
public class BookListFilterActivityTest {
    /**
     * JUnit creates this rule anew for each test method.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherPicksABook() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001401", 75);
        H2TestSupport.createClass("五年级");
        // get(0) takes the first teacher class stored by the DAO, which the test expects to be the
        // class just created.
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);

        BookListFilterActivity screen = Robolectric.buildActivity(BookListFilterActivity.class,
                new Intent(context, BookListFilterActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        ListView list = screen.findViewById(R.id.book_list);
        Predicate<Object> book = o -> o instanceof BookInfo && "数学 三年级 上册".equals(((BookInfo) o).name);
        // position returns -1 until an adapter item satisfies the predicate, so the wait ends once
        // the catalogue holds the book.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, book) >= 0));

        // Computed again here because the value found inside the lambda is not kept.
        int at = H2TestSupport.position(list, book);
        // A null view and id 0 are enough to fire the list's item-click listener at that position.
        list.performItemClick(null, at, 0);
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(PublishHomeworkActivity.class.getName(), next.getComponent().getClassName());
        // The book's id in the serializable extra ties the tapped row to the intent that started.
        assertEquals("5002", ((BookInfo) next.getSerializableExtra("bookInfo")).id);

        // With no press chosen, the press button shows the all-presses string as its hint.
        assertEquals(screen.getString(R.string.all_press), ((TextView) screen.findViewById(R.id.btn_sel_press)).getHint().toString());
        // the filter lists the presses, grades and subjects; a subject narrows the list
        ListView presses = choices(screen, R.id.btn_sel_press);
        // Requiring > 0 rather than >= 0 means neither press may sit in row 0 of the choices.
        assertTrue(H2TestSupport.position(presses, named("人民教育出版社")) > 0 && H2TestSupport.position(presses, named("译林出版社")) > 0);
        // Each dialog is dismissed so that the next choices() call reads the new dialog as the
        // latest one.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(H2TestSupport.position(choices(screen, R.id.btn_sel_grade), named("三年级")) > 0);
        ShadowDialog.getLatestDialog().dismiss();
        ListView subjects = choices(screen, R.id.btn_sel_subject);
        int math = H2TestSupport.position(subjects, named("数学"));
        // The position is passed as the id as well.
        subjects.performItemClick(null, math, math);
        ListView found = screen.findViewById(R.id.list_search_book);
        // The subject choice fills the separate list_search_book list, so the test waits for a
        // fourth-grade 数学 book to appear there.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(found, o -> o instanceof BookInfo && "数学 四年级 上册".equals(((BookInfo) o).name)) >= 0));
        assertTrue(H2TestSupport.position(found, book) >= 0);
        // -1 means no item matches: the 语文 book is filtered out.
        assertEquals(-1, H2TestSupport.position(found, o -> o instanceof BookInfo && "语文 三年级 上册".equals(((BookInfo) o).name)));
        assertEquals("数学", ((TextView) screen.findViewById(R.id.btn_sel_subject)).getText().toString());

        TextView search = screen.findViewById(R.id.to_txt_search);
        assertEquals("搜索书名", search.getText().toString());
        search.performClick();
        assertEquals(HwBookListActivity.class.getName(), H2TestSupport.nextStarted(screen).getComponent().getClassName());
    }

    /** Taps a filter button; the list of choices its dialog shows. */
    private static ListView choices(BookListFilterActivity screen, int button) {
        screen.findViewById(button).performClick();
        // Idling the main looper runs the queued work that shows the dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Every filter dialog holds its choices in a list with the id class_list.
        return ShadowDialog.getLatestDialog().findViewById(R.id.class_list);
    }

    private static Predicate<Object> named(String name) {
        // Every item is cast to ListSelectorFgDialog.Item, so this predicate suits only lists that
        // hold such items.
        return o -> name.equals(((ListSelectorFgDialog.Item) o).name);
    }
}
