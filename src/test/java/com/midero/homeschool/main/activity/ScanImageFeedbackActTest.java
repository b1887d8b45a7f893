/*
 * Checks the photo-feedback screen end to end against the stub server. The screen is opened with a
 * __DATA JSON giving the feedback type, book and topic, and it starts the camera for a result at
 * once. The test writes the photo file at the camera's output path, and that photo is then
 * uploaded and sent as feedback. The second case recreates the screen while the camera is open,
 * delivers the result to the new instance, and expects one feedback and no second camera. Both
 * cases read the server's list of feedback, which lasts across cases, so the fixed name order
 * decides which entries each one reads.
 */
package com.midero.homeschool.main.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.midero.stubserver.StubServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

// the server keeps the feedback it took: the first case reads the first one
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ScanImageFeedbackActTest {

    @Test
    public void aPhotoOfATopicIsUploadedAndSentAsFeedback() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000871", "secret1", 25);
        // as the web page's bridge (type 22) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanImageFeedbackAct.class)
                .putExtra("__DATA", "{\"feedback_type\":\"30\",\"book_name\":\"语文\",\"topic_num\":\"3\"}");
        // setup runs create and resume, and the screen starts the camera without any tap.
        ScanImageFeedbackAct scan = Robolectric.buildActivity(ScanImageFeedbackAct.class, intent).setup().get();
        // The camera request is only recorded by the shadow, not run, and its intent is handed
        // back later as the result.
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen picked this output Uri, and the test writes the photo into PictureUtil's
        // image directory under the Uri's last path segment, doing the camera's part.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getImageStoreDirectory(), output.getLastPathSegment()))) {
            // A 16x16 bitmap saved as JPEG at quality 90 is enough of a photo for the upload.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with a null data intent, so the screen has to find the photo through the
        // output path it chose itself.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Upload and send run off the main thread, so the test waits until the server holds some
        // feedback.
        waitFor(() -> !J5TestSupport.feedback().isEmpty());
        // Index 0 is this case's entry because its name sorts first, so it runs first against the
        // server's list.
        JsonObject sent = J5TestSupport.feedback().get(0);
        assertEquals("30", sent.get("feedback_type").getAsString());
        // The img_key sent with the feedback must name a file the server took by upload, which
        // ties the two requests together.
        assertTrue(J5TestSupport.uploaded(sent.get("img_key").getAsString()));
        assertEquals(scan.getString(R.string.upload_success_str), ((TextView) scan.findViewById(R.id.upload_hint_view)).getText().toString());
        scan.findViewById(R.id.go_to_discovery).performClick();
        // The go-to-discovery button ends this screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsSentOnce() throws Exception {
        StubServer server = J5TestSupport.startServer();
        J5TestSupport.login("13900000872", "secret1", 25);
        // The count taken before this case lets the checks below look only at what this case adds.
        int before = J5TestSupport.feedback().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanImageFeedbackAct.class)
                .putExtra("__DATA", "{\"feedback_type\":\"30\",\"book_name\":\"数学\",\"topic_num\":\"5\"}");
        ActivityController<ScanImageFeedbackAct> controller = Robolectric.buildActivity(ScanImageFeedbackAct.class, intent).setup();
        // This is the first instance's camera request, and its intent is reused for the result
        // after the screen is recreated.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getImageStoreDirectory(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system recreates the screen behind the camera (e.g. it rotated); the camera's result
        // then reaches the new one
        controller.recreate();
        ScanImageFeedbackAct scan = controller.get();
        // The recreated screen must not open a second camera request while the first one is still
        // due to answer.
        assertNull(shadowOf(scan).getNextStartedActivityForResult());
        // The new instance gets the result, so it must still know the output file that the old
        // instance chose.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Both the success text and a new server entry are awaited, because either can come first.
        waitFor(() -> scan.getString(R.string.upload_success_str).equals(((TextView) scan.findViewById(R.id.upload_hint_view)).getText().toString())
                && J5TestSupport.feedback().size() > before);
        // the app's requests have all ended
        waitFor(() -> server.quietFor(500));
        // Exactly one new entry is expected: a send from both the old and the new instance would
        // make the count before + 2.
        assertEquals(before + 1, J5TestSupport.feedback().size());
        // The entry at index before is this case's, and its image must have been uploaded just as
        // in the first case.
        assertTrue(J5TestSupport.uploaded(J5TestSupport.feedback().get(before).get("img_key").getAsString()));
    }
}
