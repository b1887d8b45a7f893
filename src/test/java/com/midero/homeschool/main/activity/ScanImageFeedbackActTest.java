package com.midero.homeschool.main.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanImageFeedbackActTest {

    @Test
    public void aPhotoOfATopicIsUploadedAndSentAsFeedback() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000871", "secret1", 25);
        // as the web page's bridge (type 22) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanImageFeedbackAct.class)
                .putExtra("__DATA", "{\"feedback_type\":\"30\",\"book_name\":\"语文\",\"topic_num\":\"3\"}");
        ScanImageFeedbackAct scan = Robolectric.buildActivity(ScanImageFeedbackAct.class, intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getImageStoreDirectory(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitFor(() -> !J5TestSupport.feedback().isEmpty());
        JsonObject sent = J5TestSupport.feedback().get(0);
        assertEquals("30", sent.get("feedback_type").getAsString());
        assertTrue(J5TestSupport.uploaded(sent.get("img_key").getAsString()));
        assertEquals(scan.getString(R.string.upload_success_str), ((TextView) scan.findViewById(R.id.upload_hint_view)).getText().toString());
        scan.findViewById(R.id.go_to_discovery).performClick();
        assertTrue(scan.isFinishing());
    }
}
