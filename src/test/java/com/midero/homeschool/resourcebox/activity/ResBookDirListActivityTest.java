/*
 * Goes from a listening book's unit directory to a topic list and on to a topic detail page. A
 * unit tap starts the title list, which holds eight rows: two lessons, each with a heading and
 * three topics. A topic's play icon fills the audio player's list with that topic's file URL.
 * Tapping the second lesson's first topic opens its detail page, whose web view loads the resource
 * box URL for that topic id. The layout helper fixes list sizes so that row views exist to click.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.biz.PlayerBiz;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.system.ApiConst;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResBookDirListActivityTest {

    /**
     * A fixed 900x1800 exact measure and layout make list views create their row children, so
     * getChildAt can be used before clicking.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 1800);
    }

    @Test
    public void opensAUnitsTopicsPlaysOneAndOpensATopicsDetail() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001105", "secret1", 25);
        Book book = new Book();
        book.bookId = "book3";
        book.bookName = "小学英语听力训练";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResBookDirListActivity.class)
                .putExtra("book", book).putExtra("student_id", "c1");
        ResBookDirListActivity dirs = Robolectric.buildActivity(ResBookDirListActivity.class, intent).setup().get();
        ExpandableListView units = dirs.findViewById(R.id.book_dir_list_view);
        // The units come from the stub server, so the test polls until two groups are present.
        waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 2);

        MainActivityTest.layOut(dirs); // the head bar shows the book's name over the units
        J5ClassTestSupport.assertShows(dirs.findViewById(R.id.define_head_bar_layout), book.bookName);
        // The expandable list creates no rows before this layout, so getChildAt(0) would be null.
        layout(units);
        units.performItemClick(units.getChildAt(0), 0, 0);
        // Read without waiting, so this relies on the item click starting the title list at once.
        Intent next = shadowOf(dirs).getNextStartedActivity();
        assertEquals(ResBookTitleActivity.class.getName(), next.getComponent().getClassName());

        ResBookTitleActivity titles = Robolectric.buildActivity(ResBookTitleActivity.class, next).setup().get();
        RecyclerView topics = titles.findViewById(R.id.lv_topic);
        layout(topics);
        assertEquals(8, topics.getAdapter().getItemCount()); // two lessons, each a heading and three topics
        MainActivityTest.layOut(titles); // a 1080x1920 layout pass: a topic row shows its words beside its play icon
        // Rows 0 to 3 are the first lesson's heading and topics, and rows 4 to 7 the second's;
        // index 1 is the first topic.
        View row = topics.getChildAt(1);
        J5ClassTestSupport.assertShows(row, "第1题");
        View icon = row.findViewById(R.id.play_icon_view);
        // The icon must be drawn and narrower than a quarter of its row.
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getWidth() < row.getWidth() / 4);
        topics.getChildAt(1).findViewById(R.id.play_icon_view).performClick();
        // The player's list is filled asynchronously; the wait covers both a null and an empty
        // list.
        waitFor(() -> PlayerBiz.getInstance(titles).getAudioBeanArrayList() != null
                && !PlayerBiz.getInstance(titles).getAudioBeanArrayList().isEmpty());
        // The first audio item points at the first lesson's first topic file.
        assertTrue(PlayerBiz.getInstance(titles).getAudioBeanArrayList().get(0).url.endsWith("files/book3-u1-t1-q1.wav"));

        // Re-laid at 900x1800 after the full-screen pass so that the sixth row exists at index 5.
        layout(topics);
        // Index 5 is the row after the second heading at index 4, so its topic id ends in
        // "u1-t2-q1".
        topics.getChildAt(5).performClick(); // the second lesson's first topic opens its detail page
        Intent detail = shadowOf(titles).getNextStartedActivity();
        assertEquals(ListeningDetailActivity.class.getName(), detail.getComponent().getClassName());
        ListeningDetailActivity page = Robolectric.buildActivity(ListeningDetailActivity.class, detail).setup().get();
        // The expected URL is the resource box base plus the detail page path and the topic id.
        assertEquals(ApiConst.getResourceBoxH5Url(page)
                        + "/topic-detail/view/parent-schoolbag-topic-detail.html?topicId=book3-u1-t2-q1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
