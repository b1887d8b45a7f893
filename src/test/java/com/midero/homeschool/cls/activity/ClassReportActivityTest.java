/*
 * A single Robolectric test follows a teacher from the main screen's class tab to the class
 * report. It checks the started intent: its target is ClassReportActivity and its response_h5
 * extra carries the class id. It then builds that screen from the intent and reads the URL its
 * WebView loaded. It fetches that page over HTTP and calls the JavaScript bridge named app
 * directly, the same way the page does. This shows that the bridge and the page together lead to
 * the report for the shown class.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.H5BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ClassReportActivityTest {

    @Test
    public void teacherOpensTheReportOfTheShownClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000986", "严老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "九小", "三年级4班").get("oid").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(1).select();
        // The class name must be shown before the header menu is used, so the report opens for a
        // known class.
        assertTrue(waitFor(() -> main.findViewById(R.id.current_sel_class_name) != null
                && "三年级4班".contentEquals(((TextView) main.findViewById(R.id.current_sel_class_name)).getText())));
        ((TabLayout) main.findViewById(R.id.class_head_opt_menu_layout)).getTabAt(1).select();
        // A one-element array lets the polling lambda keep the intent it took off the queue.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(ClassReportActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(classId, ((ResponseToH5) next[0].getParcelableExtra("response_h5")).clazz_id);

        ClassReportActivity report = Robolectric.buildActivity(ClassReportActivity.class, next[0]).setup().get();
        WebView web = report.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/static/view/data-report-index.html"));

        // the page served there asks the app for the class shown (bridge type 0) and opens itself for it
        assertTrue(page(url).contains("passDataToApp(0"));
        // Bridge type 0 with an empty argument returns JSON whose clazz_id the page then puts in
        // its own query string.
        String shown = new JSONObject(((H5BridgeWebView.BridgeOfH5AndApp) shadowOf(web).getJavascriptInterface("app"))
                .passDataToApp(0, "")).getString("clazz_id");
        assertTrue(page(url + "?clazz_id=" + shown).contains("三年级4班"));
    }

    /**
     * Reads the whole response as one string: the delimiter \A matches only at the start of input,
     * so next() returns everything. try-with-resources closes the Scanner and, with it, the
     * stream.
     */
    private static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
