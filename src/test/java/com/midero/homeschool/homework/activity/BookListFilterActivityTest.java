package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A teacher publishing homework picks a book from the catalogue; the publish screen opens with it. */
@RunWith(RobolectricTestRunner.class)
public class BookListFilterActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int position(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BookInfo && name.equals(((BookInfo) item).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void teacherPicksABook() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001401", 75);
        H2TestSupport.createClass("五年级");
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);

        BookListFilterActivity screen = Robolectric.buildActivity(BookListFilterActivity.class,
                new Intent(context, BookListFilterActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        ListView list = screen.findViewById(R.id.book_list);
        assertTrue(H2TestSupport.waitFor(() -> position(list, "数学 三年级 上册") >= 0));

        int at = position(list, "数学 三年级 上册");
        list.performItemClick(null, at, 0);
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(PublishHomeworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", ((BookInfo) next.getSerializableExtra("bookInfo")).id);
    }
}
