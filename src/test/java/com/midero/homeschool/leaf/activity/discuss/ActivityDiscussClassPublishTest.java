/*
 * A head teacher adds a picture to a new class topic through the gallery and publishes it. The
 * class discussion tab then lists the topic with its picture mark. Clicking the first grid entry
 * opens a choice dialog, which starts a pick intent. A small file written to the cache is fed back
 * as the pick result, and the title and text are filled in before publishing.
 */
package com.midero.homeschool.leaf.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A head teacher picks a picture from the gallery, and the topic is published with the uploaded picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityDiscussClassPublishTest {

    @Test
    public void pictureIsUploadedWithTheTopic() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000781", "褚老师");
        P1TestSupport.createClass("四年级一班");
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));

        ActivityDiscussClassPublish publish = Robolectric.buildActivity(ActivityDiscussClassPublish.class).setup().get();
        GridView pictures = publish.findViewById(R.id.gridview_choose_pic);
        // populateItems creates the grid's child views, so the first entry can be clicked.
        shadowOf(pictures).populateItems();
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        assertTrue(P1TestSupport.waitFor(() -> publish.getSupportFragmentManager().findFragmentByTag("Dialog_change_user_head") != null));
        DialogFragment choose = (DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("Dialog_change_user_head");
        choose.getDialog().findViewById(R.id.text_select_phones).performClick();
        // The gallery pick is started for a result, so the test can answer it with a picture.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The file goes in the activity's cache directory, and its bytes are fixed test content.
        File photo = new File(publish.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        out.close();
        // The result is delivered for the same intent that was started, with the file's Uri as its
        // data.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid grows to two entries once the picked picture has been taken in.
        assertTrue(P1TestSupport.waitFor(() -> pictures.getAdapter().getCount() == 2));

        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("运动会");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("运动会的照片");
        publish.findViewById(R.id.text_right).performClick();
        // The success toast appears only after the publish has finished.
        assertTrue(P1TestSupport.waitFor(() -> "发布班级话题成功".equals(ShadowToast.getTextOfLatestToast())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discuss).performClick();
        ListView topics = P1TestSupport.listOf(main, FragmentDiscussClass.class);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(topics, R.id.text_titile, "运动会") != null));
        // The topic's row shows the mark for a topic that carries a picture.
        assertEquals(View.VISIBLE, P1TestSupport.rowWith(topics, R.id.text_titile, "运动会").findViewById(R.id.iamge_has_iamge).getVisibility());
    }
}
