/*
 * Drives the class post editor through a camera capture and checks that the sent post carries an
 * uploaded image attachment. A teacher signs up, creates a class and opens it. The editor then
 * gets the camera-tile event on the event bus and starts an image-capture activity for a result.
 * The test writes a small JPEG where that capture points, returns RESULT_OK, presses send, and
 * reads the class's sent attachment to check its type and that its key was uploaded.
 */
package com.midero.homeschool.cls.fragment;

import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.activity.ClassPostSendActivity;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's photo (its own class: the app makes its picture folder once, under the first test's files). */
@RunWith(RobolectricTestRunner.class)
public class ClassPostSendFragmentTest {

    @Test
    public void teacherPublishesAPhotoTakenWithTheCamera() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000964", "严老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "七小", "五年级4班");
        J5ClassTestSupport.openClassTab("五年级4班");

        ClassPostSendActivity send = J5ClassTestSupport.openEditor(clazz).get();
        // the gallery board's camera tile
        EventBusHelper.post(new EditPostTakePicMessage());
        // This is a one-element array so the polling lambda can keep the intent it found. Each
        // poll takes the next started-for-result intent, so intents other than image capture are
        // passed over.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        J5TestSupport.waitFor(() -> (started[0] = shadowOf(send).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(started[0].intent.getAction()));
        ShadowActivity.IntentForResult camera = started[0];
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written into the picture store directory under the output URI's last path
        // segment, so a real, decodable image sits behind the result.
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getImageStoreDirectory(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same capture intent comes back with RESULT_OK and no data intent, as a camera does
        // after writing to EXTRA_OUTPUT.
        shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(send.findViewById(R.id.define_btn_ok));

        JsonObject att = J5ClassTestSupport.sentAttachment(teacher, clazz.get("oid").getAsString());
        assertEquals("img", att.get("type").getAsString());
        // The attachment's data.key must name a stored upload, which shows the photo went through
        // the upload step and was not only referenced in the post.
        assertTrue(J5TestSupport.uploaded(att.getAsJsonObject("data").get("key").getAsString()));
    }
}
