/*
 * Robolectric tests of completing a new account's profile against the stub server. Each test logs
 * in an account created with user type 0 and opens the profile screen. chooseRole then taps a role
 * card and accepts its warning dialog. The teacher test fills the name and picks the first class
 * and subject. It expects MainActivity to start and checks the fields the server saved. The parent
 * test picks two subjects in the multi-choice dialog and checks the saved list.
 */
package com.midero.homeschool.launch.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static com.midero.homeschool.main.ui.activity.SettingActivityTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts the stub server itself, since there is no setUp here.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoPerfectionActivityTest {

    @Test
    public void aNewUserBecomesATeacherWithNameClassAndSubject() throws Exception {
        J5TestSupport.startServer();
        // The account exists with user type 0 before the profile screen opens; the teacher test
        // then expects 75 after saving.
        J5TestSupport.login("13900000601", "secret1", 0);

        // The class row's label must read as the teaching class once the teacher card is chosen.
        PersonInfoPerfectionActivity activity = chooseRole(R.id.card_teacher);
        assertEquals(activity.getString(R.string.teach_class), ((TextView) activity.findViewById(R.id.tv_class_label)).getText().toString());
        // a layout pass: the class row shows its label, 确定 its word, each with a size
        layOut(activity);
        assertEquals(activity.getString(R.string.teach_class), words(activity.findViewById(R.id.rl_class)));
        assertEquals("确定", words(activity.findViewById(R.id.btn_ok)));
        assertTrue(activity.findViewById(R.id.rl_class).getHeight() > 0 && activity.findViewById(R.id.btn_ok).getHeight() > 0);

        ((TextView) activity.findViewById(R.id.et_name)).setText("李老师");
        // chooseFirstOption picks the first entry from a row's option list; for the teacher these
        // give grade 1 and the subject "语文" checked below.
        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_class));
        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_subject));
        activity.findViewById(R.id.btn_ok).performClick();

        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The saved user is read from the stub server, not from the screen.
        JsonObject saved = J5TestSupport.user("13900000601");
        assertEquals("李老师", saved.get("name").getAsString());
        assertEquals(75, saved.get("user_type").getAsInt());
        assertEquals(1, saved.get("grade").getAsInt());
        assertEquals("语文", saved.get("subject_type").getAsJsonArray().get(0).getAsString());
    }

    @Test
    public void aNewParentFollowsTwoSubjects() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000602", "secret1", 0);
        PersonInfoPerfectionActivity activity = chooseRole(R.id.card_parent);
        ((TextView) activity.findViewById(R.id.et_name)).setText("李爸爸");
        J5TestSupport.chooseFirstOption(activity.findViewById(R.id.rl_class));
        // a parent picks several subjects, which the app sends joined with ";"
        Dialog grades = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.rl_subject).performClick();
        // The subjects dialog is a new one, told apart from the grades dialog by identity, and
        // must be showing before its options are tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != grades && ShadowDialog.getLatestDialog().isShowing());
        Dialog subjects = ShadowDialog.getLatestDialog();
        RecyclerView options = subjects.findViewById(R.id.lv_options);
        // The RecyclerView is measured and laid out by hand at 900 by 900 so its first two option
        // rows exist as children to tap.
        options.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 900, 900);
        // Tapping the first two options picks two subjects; both stay chosen until OK closes the
        // dialog.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        subjects.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !subjects.isShowing());
        activity.findViewById(R.id.btn_ok).performClick();

        // The save is asynchronous, so this waits for a non-empty subject list on the server.
        waitFor(() -> J5TestSupport.user("13900000602").get("subject_type").getAsJsonArray().size() > 0);
        // The two subjects come back as a JSON array in the order picked.
        assertEquals("[\"语文\",\"数学\"]", J5TestSupport.user("13900000602").get("subject_type").toString());
    }

    /** The profile screen with that role's card chosen and its warning accepted. */
    private static PersonInfoPerfectionActivity chooseRole(int card) throws Exception {
        PersonInfoPerfectionActivity activity = Robolectric.buildActivity(PersonInfoPerfectionActivity.class).setup().get();
        // Waits until the card has a click listener, set when the screen has finished starting.
        waitFor(() -> activity.findViewById(card).hasOnClickListeners());
        layOut(activity); // the role card has its size and words
        assertTrue(activity.findViewById(card).getHeight() > 0 && words(activity.findViewById(card)).startsWith("我是"));
        activity.findViewById(card).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Accepting the role warning is what reveals the name field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The name field must be both present and shown before the tests type into it.
        waitFor(() -> activity.findViewById(R.id.et_name) != null && activity.findViewById(R.id.et_name).isShown());
        return activity;
    }
}
