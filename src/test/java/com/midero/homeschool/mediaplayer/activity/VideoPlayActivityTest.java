/*
 * Checks that the answer to the buy prompt of a locked video goes to the stub server's statistics
 * log. openLockedVideo logs in the given phone on the J5 stub server and opens VideoPlayActivity
 * on product p831, video v1, pack type 2 with canPlay false, then waits for the prompt. Tapping
 * the negative button must log a video_buy event for v1 with action "2" and sender "u" plus the
 * phone. Tapping the positive button must log action "1" and nothing else for that sender. Each
 * test uses its own phone, so its events can be picked out by sender.
 */
package com.midero.homeschool.mediaplayer.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void aLockedVideoAsksToBuyAndTheAnswerGoesToTheStatisticsLog() throws Exception {
        openLockedVideo("13900000831");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // The log is filled asynchronously, so it is polled until it holds an event.
        waitFor(() -> !J5TestSupport.statistics().isEmpty());
        JsonObject event = J5TestSupport.statistics().get(0);
        assertEquals("video_buy", event.get("type").getAsString());
        assertEquals("v1", event.get("video_id").getAsString());
        assertEquals("2", event.get("action").getAsString());
        assertEquals("u13900000831", event.get("sender").getAsString());
    }

    @Test
    public void goingToBuyALockedVideoLogsThatAnswerAlone() throws Exception {
        openLockedVideo("13900000832");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> actions("u13900000832").contains("1"));
        // Comparing the list's string form to "[1]" requires exactly one logged action for this
        // sender.
        assertEquals("[1]", actions("u13900000832").toString());
    }

    /**
     * Keeps only events whose sender matches and returns their actions in log order.
     */
    private static List<String> actions(String sender) {
        return J5TestSupport.statistics().stream().filter(e -> sender.equals(e.get("sender").getAsString()))
                .map(e -> e.get("action").getAsString()).collect(Collectors.toList());
    }

    private static void openLockedVideo(String phone) throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login(phone, "secret1", 25);
        VideoInfo video = new VideoInfo();
        video.productId = "p831";
        video.videoId = "v1";
        video.salesPackType = 2;
        video.canPlay = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video_info", video);
        Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // The dialog is null until the screen creates one, and it is checked for showing after
        // that.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
