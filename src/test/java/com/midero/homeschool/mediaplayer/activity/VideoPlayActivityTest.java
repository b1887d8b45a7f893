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

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void aLockedVideoAsksToBuyAndTheAnswerGoesToTheStatisticsLog() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000831", "secret1", 25);
        VideoInfo video = new VideoInfo();
        video.productId = "p831";
        video.videoId = "v1";
        video.salesPackType = 2;
        video.canPlay = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video_info", video);
        Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        waitFor(() -> !J5TestSupport.statistics().isEmpty());
        JsonObject event = J5TestSupport.statistics().get(0);
        assertEquals("video_buy", event.get("type").getAsString());
        assertEquals("v1", event.get("video_id").getAsString());
        assertEquals("2", event.get("action").getAsString());
        assertEquals("u13900000831", event.get("sender").getAsString());
    }
}
