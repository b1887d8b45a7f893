/*
 * Covers the teacher's online homework path from the resource library. openQuestionList goes from
 * the library through the second recommended book and its first unit to the first page of
 * questions, checking layouts along the way. The second test reaches the library from the class
 * tab's add menu through fromAddMenu. It then ticks questions with bridge type 23 calls, opens one
 * question's detail with type 24, and publishes the selection through the dialog. Finally it
 * checks the sent attachment and the practice card in the class feed. Every step builds its
 * activity from the intent that next consumes from the previous activity.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.BottomSheetDialog2;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.OperationFragmentDialog;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HwOnlineResLibraryTest {

    @Test
    public void opensARecommendedBookItsDirectoryAndAPageOfQuestions() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001105", "secret1", 75);
        // An empty ClassInfo is enough for the library to open.
        HwOnlineQuestionListAct questions = openQuestionList(new Intent(RuntimeEnvironment.getApplication(), HwOnlineResLibrary.class)
                .putExtra("class_info", new ClassInfo()));
        // No question is ticked yet, so the counter reads "0".
        assertEquals("0", ((TextView) questions.findViewById(R.id.root_view).findViewById(R.id.sel_number_view)).getText().toString());
    }

    @Test
    public void teacherTicksQuestionsAndPublishesThemAsAnOnlineHomeworkPost() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900001106", "孙老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "七小", "四年级1班").get("oid").getAsString();
        J5TestSupport.startServer();
        // The controller is kept so that the tab can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<MainActivity> tab = J5ClassTestSupport.openClassTab("四年级1班");
        HwOnlineQuestionListAct questions = openQuestionList(fromAddMenu(tab.get()));
        H5BridgeWebView.BridgeOfH5AndApp page = (H5BridgeWebView.BridgeOfH5AndApp)
                shadowOf((WebView) questions.findViewById(R.id.question_view)).getJavascriptInterface("app");
        // Select q1, select q2, unselect q1, select q3 leaves q2 and q3, so the counter must reach
        // "2" and the published ids are "q2,q3".
        page.passDataToApp(23, "{\"status\":\"select\",\"topic_id\":\"book2-u1-t1-q1\"}");
        page.passDataToApp(23, "{\"status\":\"select\",\"topic_id\":\"book2-u1-t1-q2\"}");
        page.passDataToApp(23, "{\"status\":\"unselect\",\"topic_id\":\"book2-u1-t1-q1\"}");
        page.passDataToApp(23, "{\"status\":\"select\",\"topic_id\":\"book2-u1-t1-q3\"}");
        TextView count = questions.findViewById(R.id.root_view).findViewById(R.id.sel_number_view);
        // The counter updates asynchronously after the bridge calls, so the test polls it.
        waitFor(() -> "2".contentEquals(count.getText()));
        // a question's detail page (a layout pass): below the head bar the page gets the screen's height above its selection bar
        page.passDataToApp(24, "{\"topic_id\":\"book2-u1-t1-q2\"}");
        // next consumes the detail intent that the type 24 call started.
        HwBookDetailWebActivity detail = Robolectric.buildActivity(HwBookDetailWebActivity.class, next(questions)).setup().get();
        MainActivityTest.layOut(detail);
        View web = detail.findViewById(R.id.root_view), bar = detail.findViewById(R.id.bottom_opt_bar_layout);
        // The page begins at the head bar's bottom and ends at the bar's top, and the bar sits at
        // the bottom of its parent.
        assertTrue(web.getTop() == detail.findViewById(R.id.define_head_bar_layout).getBottom() && web.getHeight() > 1200
                && web.getBottom() == bar.getTop() && bar.getBottom() == ((View) bar.getParent()).getHeight());
        // The bar's label is checked while q2 is ticked.
        J5ClassTestSupport.assertShows(bar, "移出作业");
        // Done is on the question list, not on the detail page, which stays open.
        J5ClassTestSupport.click(questions.findViewById(R.id.done_btn_view));
        // This assumes the publish dialog is the only fragment, at index 0.
        OperationFragmentDialog dialog = (OperationFragmentDialog) questions.getSupportFragmentManager().getFragments().get(0);
        // The dialog has its own window, so it needs its own layout pass before the publish
        // button's size can be checked.
        MainActivityTest.layOut(dialog.getDialog().getWindow().getDecorView());
        TextView publish = (TextView) dialog.findView(R.id.pub_btn_view);
        assertTrue(publish.getHeight() > 0 && "发布".contentEquals(publish.getText()));
        ((EditText) dialog.findView(R.id.hw_content_view)).setText("口算第一单元");
        J5ClassTestSupport.click(dialog.findView(R.id.pub_btn_view));

        // sentAttachment reads back what was posted to the class, including the type and data
        // checked below.
        JsonObject sent = J5ClassTestSupport.sentAttachment(teacher, cls);
        assertEquals("online_homework", sent.get("type").getAsString());
        // The ids are joined with commas in the order they stayed ticked.
        assertEquals("book2-u1-t1-q2,book2-u1-t1-q3", sent.getAsJsonObject("data").get("topic_ids").getAsString());

        // the class feed shows the post's practice card; the teacher's opens the report of that homework
        MainActivity main = tab.get();
        RecyclerView posts = J5ClassTestSupport.classPosts(main, 1);
        TextView report = posts.getChildAt(0).findViewById(R.id.see_report);
        assertEquals("查看报告", report.getText().toString());
        // The card's title counts the two published questions.
        assertEquals("在线练习(共2题)", ((TextView) posts.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        // The click goes to the label's grandparent, which receives the tap instead of the label.
        J5ClassTestSupport.click((View) report.getParent().getParent());
        // The report opens from the main activity, so the intent is taken from there.
        OpenResMallWebBean reportPage = next(main).getParcelableExtra("open_res_mall_web_bean");
        // The report URL must end with the online_homework_id that came back in the sent
        // attachment.
        assertTrue(reportPage.url.endsWith("homeworkreport?onlineHomeworkId=" + sent.getAsJsonObject("data").get("online_homework_id").getAsString()));
        // Tears down the tab controller so that the activity ends its lifecycle.
        tab.pause().stop().destroy();
    }

    /** The class tab's add button; its menu laid out on a 1080x1920 screen: each row shows its words, a tap at 在线作业's centre opens the library. */
    private static Intent fromAddMenu(MainActivity main) throws Exception {
        // The add button becomes visible only after the tab's first layout.
        View add = main.findViewById(R.id.add_post);
        waitFor(() -> add.getVisibility() == View.VISIBLE); // shown once the tab has laid out and listens to it
        J5ClassTestSupport.click(add);
        // The one-element array lets the lambda store the sheet; the loop keeps the last
        // BottomSheetDialog2 among the fragments.
        BottomSheetDialog2[] menu = new BottomSheetDialog2[1];
        waitFor(() -> { // after the button's press animation
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                menu[0] = f instanceof BottomSheetDialog2 ? (BottomSheetDialog2) f : menu[0];
            }
            // The dialog must also exist, because its window is laid out next.
            return menu[0] != null && menu[0].getDialog() != null;
        });
        // The sheet has its own window, so its decor view is laid out separately; the helper
        // returns the view it laid out.
        View sheet = J5ClassTestSupport.layOut(menu[0].getDialog().getWindow().getDecorView());
        ViewGroup rows = sheet.findViewById(R.id.menu_list_view);
        J5ClassTestSupport.assertShows(rows.getChildAt(0), "日常作业");
        J5ClassTestSupport.assertShows(rows.getChildAt(1), "在线作业");
        J5ClassTestSupport.assertShows(rows.getChildAt(1), "自动生成详细的数据报告");
        J5ClassTestSupport.assertShows(sheet.findViewById(R.id.sheet_bottom_btn), "取消");
        // The tap point is the row's window position plus half its size; a row at (0, 1500) sized
        // 1080x200 gives (540, 1600).
        int[] at = new int[2];
        rows.getChildAt(1).getLocationInWindow(at);
        at[0] += rows.getChildAt(1).getWidth() / 2;
        at[1] += rows.getChildAt(1).getHeight() / 2;
        // A down at time 0 and an up at 50 ms on the same point make a tap. It is dispatched to
        // the sheet's root so that the row's real touch handling runs, not just performClick.
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // The tap starts the library, whose intent is returned for openQuestionList.
        return next(main);
    }

    /** From the library opened for the class: the second recommended book, its first unit, its first page of questions. */
    private static HwOnlineQuestionListAct openQuestionList(Intent intent) throws Exception {
        HwOnlineResLibrary library = Robolectric.buildActivity(HwOnlineResLibrary.class, intent).setup().get();
        LinearLayoutCompat recommended = library.findViewById(R.id.recommend_for_you_list);
        // The four recommended books are added as child views once loaded; index 1 below is the
        // second one.
        waitFor(() -> recommended.getChildCount() == 4);
        MainActivityTest.layOut(library); // below the J5 head bar the library gets the rest of the screen
        // The list's grandparent must get more than 1000 pixels below the head bar.
        assertTrue(((View) recommended.getParent().getParent()).getHeight() > 1000);
        assertEquals("小学数学口算天天练",
                ((TextView) recommended.getChildAt(1).findViewById(R.id.book_name_view)).getText().toString());
        recommended.getChildAt(1).performClick();

        HwOnlineDirListAct dirs = Robolectric.buildActivity(HwOnlineDirListAct.class, next(library)).setup().get();
        RecyclerView units = dirs.findViewById(R.id.book_dir_list_view);
        // The two units arrive from the stub server after the activity starts.
        waitFor(() -> units.getAdapter().getItemCount() == 2);
        assertEquals("小学数学口算天天练", ((TextView) dirs.findViewById(R.id.book_name_view)).getText().toString());
        MainActivityTest.layOut(dirs);
        J5ClassTestSupport.assertShows(dirs.findViewById(R.id.define_head_bar_layout), dirs.getString(R.string.dir_str));
        // A RecyclerView creates no row views until it is measured and laid out, so a 900x900 pass
        // is forced before getChildAt(0).
        units.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        units.layout(0, 0, 900, 900);
        assertTrue(units.getChildAt(0).isEnabled()); // an online unit (not "待上线")
        units.getChildAt(0).performClick();

        HwOnlineQuestionListAct questions = Robolectric.buildActivity(HwOnlineQuestionListAct.class, next(dirs)).setup().get();
        WebView page = questions.findViewById(R.id.question_view);
        // Robolectric loads no asset page, so onPageFinished is called by hand to make the
        // activity send its first page of questions.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/statics_h5/selecttopic.html");
        // String.valueOf turns a missing URL into "null" so the startsWith check cannot throw
        // before anything is loaded.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:callbackFromApp(2,"));
        // The callback must include the unit's first question.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("book2-u1-t1-q1"));
        // a layout pass on a 1080x1920 screen: the selection bar's buttons show their words
        MainActivityTest.layOut(questions);
        // Only the leading words "原书第" are checked.
        J5ClassTestSupport.assertShows(questions.findViewById(R.id.define_head_bar_layout), "原书第");
        for (int id : new int[]{R.id.previous_page_btn_view, R.id.done_btn_view, R.id.next_page_btn_view}) {
            TextView button = questions.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0 && button.getText().length() > 0);
        }
        return questions;
    }

    private static Intent next(Activity activity) throws Exception {
        // peek waits without consuming; get then removes the intent, so the next call sees the
        // following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
