/*
 * Against the J5TestSupport stub server, each test logs in and uses openLabel to open the feedback
 * list and tap a label by index, reaching the edit screen. One test types a description, picks an
 * 8x8 PNG through the upload menu, submits, and checks the stored text and that the image key was
 * uploaded. The other taps the label's help bubble and checks that the bubble hides and the help
 * activity starts. openLabel also lays out the list and checks its header hint before tapping.
 */
package com.midero.homeschool.feedbackcenter.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FAQFeedbackEditActTest {

    @Test
    public void sendsFeedbackWithAPickedImage() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000811", "secret1", 25);
        // Index 0 is the first label in the first category row.
        FAQFeedbackEditAct edit = openLabel(0);
        ((TextView) edit.findViewById(R.id.faq_des_txt_input_view)).setText("截图里的按钮点不动");

        edit.findViewById(R.id.faq_upload_image_item_view).performClick();
        // The dialog is waited for until it exists and has its menu list, so the row tap below
        // finds the view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view) != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view)).getChildAt(1).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Bitmap.compress writes a real 8x8 PNG into the activity's cache directory.
        File image = new File(edit.getCacheDir(), "shot.png");
        // try-with-resources closes the stream before the file's URI is returned as the pick
        // result.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        View commit = edit.findViewById(R.id.btn_commit_view);
        waitFor(commit::isEnabled);
        commit.performClick();
        // The server's feedback list fills asynchronously; only its first entry is checked
        // afterwards.
        waitFor(() -> !J5TestSupport.feedback().isEmpty());
        assertEquals("截图里的按钮点不动", J5TestSupport.feedback().get(0).get("input_text").getAsString());
        // input_image_key must name something the stub server reports as uploaded.
        assertTrue(J5TestSupport.uploaded(J5TestSupport.feedback().get(0).get("input_image_key").getAsString()));
    }

    @Test
    public void labelHelpBubbleShowsAndOpensTheHelpPage() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000812", "secret1", 25);
        // This test uses the label at index 2.
        FAQFeedbackEditAct edit = openLabel(2);
        View close = edit.findViewById(R.id.bubblelayout_close_view);
        // The close view gaining a click listener is taken as the sign that the bubble is set up,
        // so the tap below is not lost.
        waitFor(close::hasOnClickListeners);
        edit.findViewById(R.id.label_help_bubble_txt_view).performClick();
        // One tap on the bubble text both hides the bubble view and starts the help activity.
        assertEquals(View.GONE, edit.findViewById(R.id.label_help_bubble_view).getVisibility());
        assertEquals(FAQFeedbackHelpAct.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the feedback list and the edit screen of the label at that place. */
    private static FAQFeedbackEditAct openLabel(int index) throws Exception {
        // The bean carries inputType 1 and a productName, and no productId.
        FAQPreBean pre = new FAQPreBean();
        pre.inputType = 1;
        pre.productName = "同步学习";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FAQFeedbackAct.class).putExtra("__DATA", pre);
        FAQFeedbackAct list = Robolectric.buildActivity(FAQFeedbackAct.class, start).setup().get();
        ViewGroup root = list.findViewById(R.id.feedback_content_root_view);
        // Labels arrive asynchronously, and the root's first child holds the category row tapped
        // below.
        waitFor(() -> root.getChildCount() > 0);
        // The list is laid out so that assertShows can check the text the header displays.
        MainActivityTest.layOut(list);
        J5ClassTestSupport.assertShows(list.findViewById(R.id.define_head_bar_layout), list.getString(R.string.feedback_content_hint_str));
        ((ViewGroup) root.getChildAt(0).findViewById(R.id.category_item_layout_view)).getChildAt(index).performClick();
        return Robolectric.buildActivity(FAQFeedbackEditAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
