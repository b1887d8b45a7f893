/*
 * Drives the voice-topic flow end to end under Robolectric against the server started by
 * P1TestSupport. A signed-in head teacher with one class opens the class-topic publish screen,
 * starts and stops a recording, writes content into the recorded file, and publishes. The same
 * test then opens the discussion tab of a new main screen, clicks the first topic row and builds
 * the detail screen from the captured intent. The media player shadow installed first fixes every
 * clip's length, and the final duration assertion reads that length.
 */
package com.midero.homeschool.leaf.activity.discuss;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDiscussMsgDetail;
import com.midero.homeschool.leaf.activity.dynamic.FragmentPublishRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** A head teacher records a voice topic; the recording is uploaded and the topic's detail offers it for playing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityPublishBaseTest {

    @Test
    public void recordingIsUploadedWithTheTopic() throws Exception {
        // MediaInfo takes the duration and the preparation delay in milliseconds, so every source
        // reports 3000 ms and prepares at once; it is set before any screen plays a clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // each clip plays 3 s
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000811", "蒋老师");
        P1TestSupport.createClass("五年级一班");
        // The test waits until creating the class has given the account a role before building the
        // publish screen; a false result from waitFor fails the test here rather than later.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));

        ActivityDiscussClassPublish publish = Robolectric.buildActivity(ActivityDiscussClassPublish.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("朗读");
        layOut(publish);
        P1TestSupport.assertShows(publish.findViewById(R.id.layout_yuying), "语音");
        publish.findViewById(R.id.layout_yuying).performClick();
        // Running the main looper's queued work lets the voice panel brought up by the click be
        // shown before the second layout pass measures it.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(publish);
        P1TestSupport.assertShows(publish.findViewById(R.id.image_record_none), "点击录音");
        publish.findViewById(R.id.image_record_none).performClick();
        long start = System.currentTimeMillis();
        assertTrue(P1TestSupport.waitFor(() -> System.currentTimeMillis() - start > 1100)); // held for over a second
        // The click on the recording image stops the recording that the earlier click started.
        publish.findViewById(R.id.image_recording).performClick();
        // The record fragment sits in the status_record container, and its path is where the
        // stopped recording is expected.
        FragmentPublishRecord record = (FragmentPublishRecord) publish.getSupportFragmentManager().findFragmentById(R.id.status_record);
        FileOutputStream clip = new FileOutputStream(record.get_record_path()); // Robolectric's recorder writes no sound
        // The bytes are the AMR file header, so the file the publish step uploads is not empty.
        clip.write("#!AMR\n".getBytes());
        clip.close();
        publish.findViewById(R.id.text_right).performClick();
        // The test treats this toast as proof that the publish request succeeded.
        assertTrue(P1TestSupport.waitFor(() -> "发布班级话题成功".equals(ShadowToast.getTextOfLatestToast())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discuss).performClick();
        ListView topics = P1TestSupport.listOf(main, FragmentDiscussClass.class);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(topics, R.id.text_titile, "朗读") != null));
        // ListView positions count header views, so the first topic row sits at the header count;
        // its child view is passed so the click acts as a tap on that row.
        int first = topics.getHeaderViewsCount();
        topics.performItemClick(topics.getChildAt(first), first, 0);
        // Robolectric records started activities instead of running them, so the detail screen is
        // built from the captured intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityDiscussMsgDetail detail = Robolectric.buildActivity(ActivityDiscussMsgDetail.class, open).setup().get();
        assertTrue(P1TestSupport.waitFor(() -> detail.findViewById(R.id.relate_audio) != null));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relate_audio).getVisibility());
        // The 3000 ms duration from the media info shows as 3 whole seconds followed by a
        // double-quote mark.
        assertEquals("3\"", ((TextView) detail.findViewById(R.id.text_auido_play_time)).getText().toString());
    }
}
