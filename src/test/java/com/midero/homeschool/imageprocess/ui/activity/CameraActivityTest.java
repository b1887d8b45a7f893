/*
 * Robolectric tests of the photo-to-wrong-question flow. The first writes a white PNG to the cache
 * and opens the camera screen. There it checks that the shutter starts the crop screen and that a
 * gallery pick, fed back as a result, starts the crop screen too. The test then builds each next
 * screen from the intent the previous one started: crop, then processor, then the save screen. The
 * images the save screen receives must exist as non-empty files. Robolectric records each start in
 * both a plain queue and a for-result queue, so the test drains both after each start; otherwise a
 * later peek would see a stale entry. The second test refuses the camera permission and expects
 * the screen to finish.
 */
package com.midero.homeschool.imageprocess.ui.activity;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.homeschool.R;
import com.midero.homeschool.discovery.ui.activity.SaveWrongTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Wrong question by photo: the shutter's picture goes to the crop screen; a picture from the gallery is cropped, turned black and white and handed to the save screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void pickedPhotoIsCroppedProcessedAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen is built, so it opens the preview instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A 60 by 40 white PNG in the cache dir stands in for the gallery picture; its Uri is
        // returned as the pick result below.
        File photo = new File(app.getCacheDir(), "question.png");
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs 100 ms of main-looper tasks so the camera setup posted at start has happened before
        // the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the shutter: the preview's picture goes to the crop screen
        camera.findViewById(R.id.btnTakePicture).performClick();
        assertTrue(waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null));
        assertEquals(ImageCropActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        shadowOf(camera).getNextStartedActivityForResult(); // the same start, also among those for a result
        // The gallery button is tapped right after the shutter, so its debounce delays it; the
        // wait below covers that.
        camera.findViewById(R.id.toGallery).performClick();
        // the buttons are debounced: the click goes through once the taps rest
        assertTrue(waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(camera).getNextStartedActivity(); // the pick, also among the started ones
        // Feeds the pick back as a successful result carrying the file's Uri, which makes the
        // camera screen start the crop screen.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null));

        Intent toCrop = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), toCrop.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        // Lets the crop screen's posted work run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the screen is drawn once: the crop box comes with the first drawing
        View screen = crop.getWindow().getDecorView();
        // Drawing into an off-screen bitmap of the window's size triggers the first draw, which
        // the crop box comes with; without it the next step has no box.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.toNextStep).performClick();
        assertTrue(waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null));

        Intent toProcess = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageProcessorActivity.class.getName(), toProcess.getComponent().getClassName());
        ImageProcessorActivity processor = Robolectric.buildActivity(ImageProcessorActivity.class, toProcess).setup().get();
        ViewGroup imageLayout = processor.findViewById(R.id.imageViewLayout);
        // The processor adds its image view asynchronously; exactly one child means the processed
        // image is in place before saving.
        assertTrue(waitFor(() -> imageLayout.getChildCount() == 1));
        processor.findViewById(R.id.saveBtn).performClick();

        assertTrue(waitFor(() -> shadowOf(processor).peekNextStartedActivity() != null));
        Intent toSave = shadowOf(processor).getNextStartedActivity();
        assertEquals(SaveWrongTopicActivity.class.getName(), toSave.getComponent().getClassName());
        // The save screen receives a JSON string under "__DATA" naming the black-and-white and
        // original cropped image files.
        JsonObject result = JsonParser.parseString(toSave.getStringExtra("__DATA")).getAsJsonObject();
        assertTrue(new File(result.get("bwImgUrl").getAsString()).length() > 0);
        assertTrue(new File(result.get("oriCropImgUrl").getAsString()).length() > 0);
        // the camera flow closes behind the save screen
        assertTrue(camera.isFinishing() && crop.isFinishing() && processor.isFinishing());
        assertNotNull(result);
    }

    @Test
    public void refusedCameraPermissionClosesTheCamera() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        // Building the screen without the permission makes it request CAMERA; the test answers
        // that recorded request.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Replies with the request's own code and a denial, as the system would after a refusal.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        // Destroys the activity so its camera work does not outlive the test.
        controller.destroy();
    }
}
