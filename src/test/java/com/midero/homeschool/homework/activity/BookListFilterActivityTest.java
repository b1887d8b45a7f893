package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/** A teacher publishing homework picks a book from the catalogue; the publish screen opens with it. */
@RunWith(RobolectricTestRunner.class)
public class BookListFilterActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherPicksABook() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001401", 75);
        H2TestSupport.createClass("五年级");
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);

        BookListFilterActivity screen = Robolectric.buildActivity(BookListFilterActivity.class,
                new Intent(context, BookListFilterActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        ListView list = screen.findViewById(R.id.book_list);
        Predicate<Object> book = o -> o instanceof BookInfo && "数学 三年级 上册".equals(((BookInfo) o).name);
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, book) >= 0));

        int at = H2TestSupport.position(list, book);
        list.performItemClick(null, at, 0);
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(PublishHomeworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", ((BookInfo) next.getSerializableExtra("bookInfo")).id);

        assertEquals(screen.getString(R.string.all_press), ((TextView) screen.findViewById(R.id.btn_sel_press)).getHint().toString());
        TextView search = screen.findViewById(R.id.to_txt_search);
        assertEquals("搜索书名", search.getText().toString());
        search.performClick();
        assertEquals(HwBookListActivity.class.getName(), H2TestSupport.nextStarted(screen).getComponent().getClassName());
    }
}
