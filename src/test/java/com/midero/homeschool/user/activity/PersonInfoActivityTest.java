/*
 * Covers the personal info screen of a logged-in parent. Choosing the followed class saves grade 1
 * in the server. A class dialog that is open when the activity is recreated is shown again by the
 * new instance. A portrait picked from the gallery goes through the crop screen and is uploaded.
 * For the portrait, the test itself plays the gallery and the crop app: it hands results back
 * through Robolectric's shadow activity, and writeThrough writes the cropped bytes into the output
 * address the way a separate app would.
 */
package com.midero.homeschool.user.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void aParentChangesTheClassFollowedAndItIsSaved() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000802", "secret1", 25);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.parent_label_str), ((TextView) activity.findViewById(R.id.tv_role)).getText().toString());

        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_follow_class));
        // The label is set on screen right after the choice, while the server's grade is polled
        // because it comes from a request.
        assertEquals("一年级", ((TextView) activity.findViewById(R.id.tv_follow_class)).getText().toString());
        waitFor(() -> J5TestSupport.user("13900000802").get("grade").getAsInt() == 1);
    }

    @Test
    public void theClassDialogShownWhenTheScreenIsRecreatedShowsAgain() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000804", "secret1", 25);
        ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        screen.get().findViewById(R.id.rl_follow_class).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog before = ShadowDialog.getLatestDialog();
        // recreate destroys the activity and builds a new one from its saved state, so the dialog
        // held in before belongs to the old instance.
        screen.recreate(); // as after a rotation
        // A different latest dialog means the new instance has shown its own; the lines that
        // follow check that it is visible and carries the OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }

    @Test
    public void aPickedPictureIsCroppedAndUploadedAsThePortrait() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000806", "secret1", 25);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // the app's folders on this test's storage, as one run of the app has them (they are kept from the first test of the class)
        SystemConst.INSTANCE.initPaths(activity);
        SystemConst.initDir(activity);
        // The login user is kept so the end of the test can tell that the app replaced its saved
        // user after the upload.
        User before = UserBiz.getInstance().getLoginUser(activity);
        activity.findViewById(R.id.rl_photo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view)).getChildAt(1).performClick();
        // the gallery hands back a picture of the phone's media store
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait.jpg");
        // Inserting into the media store yields a real content Uri that the app can open, as a
        // gallery's result would carry.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        // The result is handed to the very intent the app started, so it arrives under the request
        // the app made.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // the crop screen writes its picture where the app asks
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        writeThrough(activity, crop, new byte[]{5, 6, 7, 8});
        // The crop result carries no data intent; the app has to read the picture from the output
        // Uri it chose.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The portrait key appears on the server's account only after the profile update; uploaded
        // then checks that an object was stored under that key.
        waitFor(() -> J5TestSupport.user("13900000806").has("portrait_key"));
        assertTrue(J5TestSupport.uploaded(J5TestSupport.user("13900000806").get("portrait_key").getAsString()));
        waitFor(() -> UserBiz.getInstance().getLoginUser(activity) != before);
    }

    /** As the crop app: Android 7 and later let another app write only to a content address it is granted. */
    private static void writeThrough(Activity activity, Intent intent, byte[] bytes) throws Exception {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // The write-grant flag must be on the intent for another app to open this Uri;
        // try-with-resources closes the stream so all bytes are written before the result is sent.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(bytes);
        }
    }
}
