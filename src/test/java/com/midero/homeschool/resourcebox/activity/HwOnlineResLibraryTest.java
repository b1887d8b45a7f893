package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwOnlineResLibraryTest {

    @Test
    public void opensARecommendedBookItsDirectoryAndAPageOfQuestions() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001105", "secret1", 75);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwOnlineResLibrary.class)
                .putExtra("class_info", new ClassInfo());
        HwOnlineResLibrary library = Robolectric.buildActivity(HwOnlineResLibrary.class, intent).setup().get();
        LinearLayoutCompat recommended = library.findViewById(R.id.recommend_for_you_list);
        waitFor(() -> recommended.getChildCount() == 4);
        assertEquals("小学数学口算天天练",
                ((TextView) recommended.getChildAt(1).findViewById(R.id.book_name_view)).getText().toString());
        recommended.getChildAt(1).performClick();

        HwOnlineDirListAct dirs = Robolectric.buildActivity(HwOnlineDirListAct.class, next(library)).setup().get();
        RecyclerView units = dirs.findViewById(R.id.book_dir_list_view);
        waitFor(() -> units.getAdapter().getItemCount() == 2);
        assertEquals("小学数学口算天天练", ((TextView) dirs.findViewById(R.id.book_name_view)).getText().toString());
        units.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        units.layout(0, 0, 900, 900);
        units.getChildAt(0).performClick();

        HwOnlineQuestionListAct questions = Robolectric.buildActivity(HwOnlineQuestionListAct.class, next(dirs)).setup().get();
        WebView page = questions.findViewById(R.id.question_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/statics_h5/selecttopic.html");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:callbackFromApp(2,"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("book2-u1-t1-q1"));
        assertEquals("0", ((TextView) questions.findViewById(R.id.sel_number_view)).getText().toString());
    }

    private static Intent next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
