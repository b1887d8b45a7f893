/*
 * Walks a photo answer through the online practice page end to end. The page opens with its URL
 * and student id, and its head bar hides once laid out. The page then asks for a picture over
 * bridge type 32, and the camera tile event starts a capture intent. The test writes a real JPEG
 * where that intent points and returns RESULT_OK. Once the image upload service is queued, the
 * test starts it by hand and waits for the javascript callback the page is handed. It then checks
 * that the callback carries the request's userinfo and an image key that the stub server received.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.homework.online.service.ImageUploadTaskService;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HwOnlinePracticeWebActivityTest {

    @Test
    public void aPhotoAnswerIsQueuedUploadedAndItsKeyHandedToThePage() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000995", null, 25);
        HwOnlinePracticeWebActivity practice = Robolectric.buildActivity(HwOnlinePracticeWebActivity.class,
                new Intent().putExtra("key_url", "http://127.0.0.1/static/find/onlinework?onlineHomeworkId=h1&studentId=s1")
                        .putExtra("student_id", "s1")).setup().get();
        H5BridgeWebView page = practice.findViewById(R.id.webview);
        page.setCanCallJsMethod(true);
        // a layout pass on a 1080x1920 screen: the head bar hidden once laid out, the page takes the whole screen
        waitFor(() -> practice.findViewById(R.id.define_head_bar_layout).getVisibility() == View.GONE);
        MainActivityTest.layOut(practice);
        View web = practice.findViewById(R.id.root_view);
        // A top of 0 and the parent's full height show that nothing sits above the page once the
        // head bar is gone.
        assertTrue(web.getTop() == 0 && web.getHeight() == ((View) web.getParent()).getHeight() && web.getHeight() > 1500);

        // the page asks for a picture (bridge type 32) and the album's camera tile is tapped
        ((H5BridgeWebView.BridgeOfH5AndApp) shadowOf(page).getJavascriptInterface("app")).passDataToApp(32, "{\"userinfo\":\"topic-3\"}");
        EventBusHelper.post(new EditPostTakePicMessage());
        // Robolectric runs no camera, so the capture intent is only recorded; its EXTRA_OUTPUT Uri
        // tells the test where the photo must be.
        ShadowActivity.IntentForResult camera = shadowOf(practice).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 16x16 JPEG is written into the image store directory under the Uri's last path
        // segment, so the file exists when the result below is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getImageStoreDirectory(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the activity has to rely on the output file written
        // above.
        shadowOf(practice).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the queue starts its upload service, as Android would
        Intent[] start = new Intent[1];
        // The one-element array carries the intent out of the lambda. getNextStartedService
        // consumes each started service, so any service started ahead of the upload service is
        // dropped while polling.
        waitFor(() -> (start[0] = shadowOf(practice.getApplication()).getNextStartedService()) != null
                && ImageUploadTaskService.class.getName().equals(start[0].getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is created and given
        // one start command with start id 1.
        Robolectric.buildService(ImageUploadTaskService.class, start[0]).create().startCommand(0, 1);
        // The page is answered through javascript URLs; the test waits for one containing
        // "state":2.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("\"state\":2"));
        // The group captures the imgKey value between its quotes, up to the next quote.
        Matcher key = Pattern.compile("\"imgKey\":\"([^\"]+)\"").matcher(shadowOf(page).getLastLoadedUrl());
        // "topic-3" is the userinfo sent with the picture request, which ties this callback to
        // that request.
        assertTrue(key.find() && shadowOf(page).getLastLoadedUrl().contains("topic-3"));
        // The captured key must be one the stub server recorded as uploaded.
        assertTrue(J5TestSupport.uploaded(key.group(1)));
    }
}
