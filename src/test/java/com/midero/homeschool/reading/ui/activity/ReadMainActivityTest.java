/*
 * Walks the read-aloud flow against a server started once for the class, with microphone
 * permission granted. The first text of a list is chosen, and the reading screen is started and
 * stopped ten simulated seconds apart. The score left in the shared ReadingViewModel is then
 * checked. The result screen is opened twice from the same intent: the second copy must load the
 * same reading id from the server and show the same stars and rating words as the first.
 */
package com.midero.homeschool.reading.ui.activity;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.reading.model.ReadResultBean;
import com.midero.homeschool.reading.viewmodel.ReadingViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Reading aloud: a text of the list is read, scored by the speech-scoring stand-in, and the result shown and reported. */
@RunWith(RobolectricTestRunner.class)
public class ReadMainActivityTest {
    /**
     * Starts the server once for the class, because the list, the scoring report and the result
     * screen all talk to it.
     */
    @BeforeClass
    public static void startServer() {
        UserTestSupport.INSTANCE.startServer();
    }

    @Test
    public void readingIsScoredAndReported() throws Exception {
        // Granted before any screen opens, as the reading screen records audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "read1");
        ReadListActivity list = Robolectric.buildActivity(ReadListActivity.class, open).setup().get();
        RecyclerView texts = list.findViewById(R.id.lvContent);
        // Waits for the adapter, its item count and a laid-out child, because the click below
        // targets the first child view rather than an adapter item.
        assertTrue(waitFor(() -> texts.getAdapter() != null && texts.getAdapter().getItemCount() > 0 && texts.getChildCount() > 0));
        // The tap reaches its handler only after the debounce interval passes, so the started
        // activity is polled for below instead of read at once.
        texts.getChildAt(0).findViewById(R.id.llRead).performClick();
        // the buttons are debounced: the click goes through once the taps rest
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent toRead = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadMainActivity.class.getName(), toRead.getComponent().getClassName());

        ReadMainActivity main = Robolectric.buildActivity(ReadMainActivity.class, toRead).setup().get();
        // Runs the main thread's posted work, so the reading screen finishes setting up before the
        // first tap on the start/end button.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rlStarOrEnd).performClick();
        // reading for ten seconds, then done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.findViewById(R.id.rlStarOrEnd).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent toResult = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadResultActivity.class.getName(), toResult.getComponent().getClassName());
        // The score is taken from the view model's shared instance, which the reading screen
        // filled; a positive score is required before the result screens are checked.
        ReadResultBean scored = ReadingViewModel.Companion.getShare().getUserReadResult();
        assertNotNull(scored);
        assertTrue(scored.getResult().get("score").getAsFloat() > 0);

        ReadResultActivity result = Robolectric.buildActivity(ReadResultActivity.class, toResult).setup().get();
        assertTrue(waitFor(() -> result.getSocialInfo() != null));
        // A fresh reading starts with no likes, so the like count reads zero.
        assertEquals("0", ((TextView) result.findViewById(R.id.readLikeCountView)).getText().toString());
        // the report reached the server: opened again from the list, the result comes from there
        ReadResultActivity again = Robolectric.buildActivity(ReadResultActivity.class, toResult).setup().get();
        assertTrue(waitFor(() -> again.getSocialInfo() != null));
        // Both screens must show one reading id, which shows that the report was stored rather
        // than created again.
        assertEquals(result.getSocialInfo().getReadingId(), again.getSocialInfo().getReadingId());
        assertTrue(again.getSocialInfo().getScore() > 0);
        // the server keeps the score times ten: read back, the reading gets the same stars and words
        assertEquals(((RatingBar) result.findViewById(R.id.readRatingView)).getRating(), ((RatingBar) again.findViewById(R.id.readRatingView)).getRating(), 0f);
        assertEquals(((TextView) result.findViewById(R.id.readRatingTxtView)).getText().toString(),
                ((TextView) again.findViewById(R.id.readRatingTxtView)).getText().toString());
    }
}
