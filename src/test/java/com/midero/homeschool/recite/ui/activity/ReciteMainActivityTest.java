package com.midero.homeschool.recite.ui.activity;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.recite.model.ReciteResultBean;
import com.midero.homeschool.recite.viewmodel.ReciteViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reciting: a chosen part of a text from the server is recited, scored by the speech-scoring stand-in, and the result shown and reported. */
@RunWith(RobolectricTestRunner.class)
public class ReciteMainActivityTest {
    @BeforeClass
    public static void startServer() {
        UserTestSupport.INSTANCE.startServer();
    }

    @Test
    public void recitationIsScoredAndReported() throws Exception {
        Intent open = chooseFirstText();

        // only the second paragraph is chosen to recite
        PartSelectActivity parts = Robolectric.buildActivity(PartSelectActivity.class).setup().get();
        RecyclerView paragraphs = parts.findViewById(R.id.lvContent);
        waitFor(() -> paragraphs.findViewHolderForAdapterPosition(1)).itemView.performClick();
        parts.findViewById(R.id.tvOk).performClick();

        ReciteMainActivity main = Robolectric.buildActivity(ReciteMainActivity.class, shadowOf(parts).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rlStarOrEnd).performClick();
        // reciting for ten seconds, then done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.findViewById(R.id.rlStarOrEnd).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent toResult = shadowOf(main).getNextStartedActivity();
        assertEquals(ReciteResultActivity.class.getName(), toResult.getComponent().getClassName());
        ReciteResultBean bean = toResult.getParcelableExtra("__DATA");
        assertNotNull(bean);
        JsonObject scored = JsonParser.parseString(bean.getResult()).getAsJsonObject();
        assertTrue(scored.get("score").getAsFloat() > 0);
        // the text scored is the chosen paragraph
        StringBuilder recited = new StringBuilder();
        scored.getAsJsonArray("lines").forEach(line -> recited.append(line.getAsJsonObject().get("sample").getAsString()));
        assertEquals(ReciteViewModel.Companion.getSHARE().getReciteBean().getContents().get(1), recited.toString());

        ReciteResultActivity result = Robolectric.buildActivity(ReciteResultActivity.class, toResult).setup().get();
        assertTrue(waitFor(() -> ((TextView) result.findViewById(R.id.accuracyValueView)).getText().toString().endsWith("%")));
        // the report reached the server: the text is now recited
        ReciteListActivity again = Robolectric.buildActivity(ReciteListActivity.class, open).setup().get();
        assertTrue(waitFor(() -> ReciteViewModel.Companion.getSHARE().getReciteList().get(0).getStudied()));
    }

    @Test
    public void recitingStartsAgainAfterTheScorerFails() throws Exception {
        chooseFirstText();

        ReciteMainActivity main = Robolectric.buildActivity(ReciteMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView option = main.findViewById(R.id.tvOption);
        main.findViewById(R.id.rlStarOrEnd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the scorer reports an error while reciting: the screen is back at its start
        main.onError(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.recite_start), option.getText().toString());
        // and a new recitation runs and is scored
        main.findViewById(R.id.rlStarOrEnd).performClick();
        assertEquals(main.getString(R.string.recite_stop), option.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.findViewById(R.id.rlStarOrEnd).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));

        // the scorer kept no recording to play: one error, then the button waits for a tap to try again
        int toasts = ShadowToast.shownToastCount();
        ReciteResultActivity result = Robolectric.buildActivity(ReciteResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        result.findViewById(R.id.btnPlayRecord).performClick();
        assertEquals(result.getString(R.string.play_record), ((TextView) result.findViewById(R.id.tvPlayStatus)).getText().toString());
    }

    /** Opens the list of texts to recite (with the microphone allowed) and chooses the first of its two; returns the list's intent. */
    private static Intent chooseFirstText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "recite1");
        ReciteListActivity list = Robolectric.buildActivity(ReciteListActivity.class, open).setup().get();
        RecyclerView catalog = list.findViewById(R.id.lvCatalog);
        assertTrue(waitFor(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == 2));
        ReciteViewModel.Companion.getSHARE().setReciteBean(ReciteViewModel.Companion.getSHARE().getReciteList().get(0));
        return open;
    }
}
