/*
 * Checks the account info screen against the server. In the first test, renaming through a dialog
 * refuses an empty name and then keeps a new one. In the second, a photo taken with the camera
 * becomes the avatar. The photo test acts as the camera app: it writes known bytes through the
 * output content URI the screen hands out, delivers an OK result, and downloads the stored avatar
 * to compare the bytes. Both tests end with a fresh login, and the new name or avatar URL is read
 * from the account info after that login.
 */
package com.midero.homeschool.leaf.activity.setting;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user renames himself in his account info (an empty name refused), or takes a photo for his avatar; the server keeps the new name or avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityAccountInfoTest {

    @Test
    public void nameIsChangedAndKept() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000781", "陈家长");
        ActivityAccountInfo screen = Robolectric.buildActivity(ActivityAccountInfo.class).setup().get();
        layOut(screen);
        // Before any change, the name row shows the name given at registration.
        P1TestSupport.assertShows(screen.findViewById(R.id.layout_name), "陈家长");
        screen.findViewById(R.id.layout_name).performClick();
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edittext_input) != null));
        Dialog rename = ShadowDialog.getLatestDialog();
        // Pressing OK with the input untouched must be refused at once with an empty-name toast.
        rename.findViewById(R.id.ok).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.edittext_input)).setText("陈爸爸");
        rename.findViewById(R.id.ok).performClick();
        TextView name = screen.findViewById(R.id.user_name);
        // The wait covers the rename request's round trip before the screen's name text changes.
        assertTrue(P1TestSupport.waitFor(() -> "陈爸爸".equals(name.getText().toString())));

        P1TestSupport.login("13800000781");
        // The name is read from the account after the fresh login, not from the screen.
        assertEquals("陈爸爸", AccountCenter.GetInstance().GetCurAccount().AccountInfo().RealName());
    }

    @Test
    public void aPhotoTakenWithTheCameraBecomesTheAvatar() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000782", "陈家长");
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<ActivityAccountInfo> c = Robolectric.buildActivity(ActivityAccountInfo.class).setup();
        ActivityAccountInfo screen = c.get();
        screen.findViewById(R.id.linear_user_info).performClick();
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_take_phone) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_take_phone).performClick();
        // The take-photo click starts the camera for a result, and its intent is captured rather
        // than run.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // as the camera app: Android 7 and later let it write its photo only to a content address it is granted
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // Without the write-grant flag, the camera app could not write to the content URI.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        byte[] photo = {1, 2, 3, 4};
        // The photo bytes are written through the screen's content resolver, as the camera app
        // would write them.
        OutputStream out = screen.getContentResolver().openOutputStream(output);
        out.write(photo);
        out.close();
        // The result carries no data intent, so the screen has to read the photo from the output
        // URI it chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // uploaded, set as the avatar and shown
        assertTrue(P1TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.head_imageview)).getDrawable() != null));

        P1TestSupport.login("13800000782");
        // The URL is read after the fresh login, so the download returns what the server stored.
        String url = AccountCenter.GetInstance().GetCurAccount().AccountInfo().CustomIconFileUrl();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        // Reading one byte at a time until read returns -1 copies the whole stream.
        for (int n; (n = in.read()) >= 0; ) {
            kept.write(n);
        }
        in.close();
        // The four written bytes must come back unchanged.
        assertArrayEquals(photo, kept.toByteArray());
        c.pause().stop().destroy();
    }
}
