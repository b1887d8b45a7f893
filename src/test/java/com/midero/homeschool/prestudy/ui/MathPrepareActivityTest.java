/*
 * Drives two pre-study screens of one unit against a server that is started once for the class,
 * and checks that each screen fills its title from the fetched chapter. The preview screen and the
 * video screen are opened on their own, each from an intent carrying the learning-list id and a
 * content id. Every assertion on loaded text first polls, since the data arrives after setup
 * returns.
 */
package com.midero.homeschool.prestudy.ui;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Pre-study: the maths preview and the fun video of a chapter come from the server; a tap on the video plays it. */
@RunWith(RobolectricTestRunner.class)
public class MathPrepareActivityTest {
    /**
     * Runs once before any test in the class, because both screens fetch their content from this
     * server as soon as they are set up.
     */
    @BeforeClass
    public static void startServer() {
        UserTestSupport.INSTANCE.startServer();
    }

    @Test
    public void previewAndVideoOfAChapterAreShown() throws Exception {
        Intent preview = new Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "mathPreview1");
        MathPrepareActivity math = Robolectric.buildActivity(MathPrepareActivity.class, preview).setup().get();
        TextView title = math.findViewById(R.id.tvTitle);
        // The title prefix appears only once the server response is bound, so this polls rather
        // than asserting straight after setup; duration and info are then read without waiting.
        assertTrue(waitFor(() -> title.getText().toString().startsWith("新课预热：")));
        assertEquals("时长：01:35", ((TextView) math.findViewById(R.id.tvDuration)).getText().toString());
        assertTrue(((TextView) math.findViewById(R.id.tvInfo)).getText().length() > 0);

        Intent video = new Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "videoPreview1");
        VideoInterestingActivity fun = Robolectric.buildActivity(VideoInterestingActivity.class, video).setup().get();
        assertTrue(waitFor(() -> ((TextView) fun.findViewById(R.id.tvTitle)).getText().toString().startsWith("趣味视频：")));
        fun.findViewById(R.id.ivContent).performClick();
        // the cover is debounced: the click goes through once the taps rest
        assertTrue(waitFor(() -> shadowOf(fun).peekNextStartedActivity() != null));
        Intent play = shadowOf(fun).getNextStartedActivity();
        assertEquals(VideoInterestingPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player must get exactly the URL held in the video screen's loaded bean, so the check
        // compares against that bean rather than a fixed string.
        assertEquals(fun.getPreStudyBean().getMedia().getUrl(), play.getStringExtra("key_url"));
    }
}
