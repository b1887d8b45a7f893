package com.midero.homeschool.homework.online.service;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.homework.online.util.ImageUploadTask;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskServiceTest {

    @Test
    public void queuedAnswerPhotosReachTheImageStoreOneAfterAnother() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.uploadsToServer();
        J5TestSupport.login("13900000995", null, 25);
        Activity practice = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSchool app = (HomeSchool) RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        app.queue.add(new ImageUploadTask(practice, photo.getPath(), "hw/answer-1.png"));
        app.queue.add(new ImageUploadTask(practice, photo.getPath(), "hw/answer-2.png"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadTaskService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ImageUploadTaskService.class, start).create().startCommand(0, 1);
        waitFor(() -> J5TestSupport.uploaded("hw/answer-1.png") && J5TestSupport.uploaded("hw/answer-2.png"));
        assertEquals(0, app.queue.size());
    }
}
