/*
 * Puts a chapter and its word-preview card into the shared study view model, opens the new-word
 * preview screen, waits for both word counts, then taps the read button and checks the web page it
 * starts. The screen is built without an intent, so the shared selections are what tie it to this
 * chapter and card. The expected URL is built from the same ids set at the start.
 */
package com.midero.homeschool.main.ui.activity;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.main.bean.StudyChapter;
import com.midero.homeschool.main.bean.StudyChapterContent;
import com.midero.homeschool.main.viewmodel.VipStudyViewModel;
import com.midero.homeschool.main.webengine.WebViewContract;
import com.midero.homeschool.system.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** New-word preview of the chapter card chosen in the study tab: the words to read and to write, and the reading page. */
@RunWith(RobolectricTestRunner.class)
public class NewWordPreviewActivityTest {
    /**
     * Runs once for the class, before any test, so the screen's requests have a server to answer
     * them.
     */
    @BeforeClass
    public static void startServer() {
        UserTestSupport.INSTANCE.startServer();
    }

    @Test
    public void countsOfTheChapterAndTheReadingPage() throws Exception {
        // the card the study tab opened
        StudyChapter chapter = new StudyChapter();
        chapter.setId("unit1-c1");
        StudyChapterContent card = new StudyChapterContent();
        card.setId("unit1-c1-wordPreview");
        card.setType("wordPreview");
        // Both selections must be set before the activity is built, since setup() runs its
        // creation straight away.
        VipStudyViewModel.Companion.getSHARE().setCurSelChapter(chapter, null);
        VipStudyViewModel.Companion.getSHARE().setCurSelContent(card);

        NewWordPreviewActivity a = Robolectric.buildActivity(NewWordPreviewActivity.class).setup().get();
        TextView read = a.findViewById(R.id.readWordCountView);
        // The counts arrive after setup, so this polls; only the "个字" suffix is checked, not the
        // numbers.
        assertTrue(waitFor(() -> read.getText().toString().endsWith("个字")));
        assertTrue(((TextView) a.findViewById(R.id.writeWordCountView)).getText().toString().endsWith("个字"));

        a.findViewById(R.id.btnReadView).performClick();
        // debounced: the click goes through once the taps rest
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewContract.OpenNewWebPage data = page.getParcelableExtra("_DATA");
        // The prefix is the configured word-preview URL with {type} as 1, then learningServerId
        // empty, learningListId the chapter id and contentId the card id; anything after
        // labelName= is left unchecked.
        assertTrue(data.getUrl().startsWith(AppConfig.INSTANCE.getWordPreviewUrl().replace("{type}", "1")
                + "learningServerId=&learningListId=unit1-c1&contentId=unit1-c1-wordPreview&labelName="));
    }
}
